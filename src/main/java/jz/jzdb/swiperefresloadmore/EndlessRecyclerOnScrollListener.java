/*
 * Scroll listener that asks for the next page once the list reaches its last item, and pauses
 * image loading while the list moves. onScrolled compares the adapter's item count with the count
 * stored at the last load. A rise clears the loading flag. When the flag is clear and the last
 * item is fully visible, the listener bumps currentPage, calls onLoadMore and sets the flag again.
 * This gives one request per rise in count. resetPage restores the page counter and the stored
 * count for a refresh.
 */
package jz.jzdb.swiperefresloadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract  class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    /**
     * Item count seen when the last load finished. A new load is allowed only after the count
     * grows past it.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so the first scroll that sees any items only records the count and does not
     * load.
     */
    private boolean loading = true;
    private int currentPage = 1;
    private LinearLayoutManager mLinearLayoutManager;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private ImageLoader imageLoader;

    int totalItemCount;
    int visibleItemCount;
    int lastCompletelyVisiableItemPosition;
    public  EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager,ImageLoader imageLoader
                                            , boolean pauseOnScroll, boolean pauseOnFling){
        this.mLinearLayoutManager = linearLayoutManager;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.imageLoader = imageLoader;
    }
    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        lastCompletelyVisiableItemPosition =  mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example with 20 items, previousTotal 20 and loading false: scrolling until position 19
        // is fully visible makes 19 >= 19, so page 2 is requested. If the count then stays at 20,
        // no further request is made.
        if (!loading && visibleItemCount > 0 && (lastCompletelyVisiableItemPosition)
                >= totalItemCount-1) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A SCROLL_STATE_IDLE always resumes loading. The other two states pause or resume
        // depending on their flag.
        final ImageLoader imageLoader = this.imageLoader;
        if (imageLoader != null) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    imageLoader.resume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (pauseOnScroll) {
                        imageLoader.pause();
                    } else {
                        imageLoader.resume();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (pauseOnFling) {
                        imageLoader.pause();
                    } else {
                        imageLoader.resume();
                    }
                    break;
            }
        }
    }

        /**
         * The loading flag is left as it is. If it is still true, the next scroll that sees any
         * items clears it, because the count is compared against 0.
         */
        public void resetPage() {
        this.currentPage = 1;
        this.previousTotal = 0;
    }
}
