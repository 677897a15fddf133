/*
 * Shows a full-screen guide of three image pages, then moves on to MenuActivity. initView inflates
 * one page per drawable, sizes each image to the screen in pixels, and hands the list to
 * myPagerAdapter. myOnPageChangeListener records the scroll state and highlights the matching dot
 * on each page change. The user leaves either by tapping the third image, whose listener the
 * adapter attaches, or by dragging while the third page is showing; both paths open the menu and
 * finish this activity.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.utils.BaseUtils;

public class FirstActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * imageIds, textViews and the inflate loop all assume exactly three pages, so changing the
	 * page count means changing all three together.
	 */
	private int[] imageIds;
	private List<TextView>textViews;
	private TextView point1_tv,point2_tv,point3_tv;
	private List<View>viewArray;
	private Context context;
	/**
	 * Holds the last state from onPageScrollStateChanged, which onPageScrolled reads to tell a
	 * user drag from the pager settling.
	 */
	private int scrollState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the guide also covers the status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
       		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_first);
		initView();
		initEvent();
	}
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.guidmain_vpg);
        textViews=new ArrayList<TextView>();
        viewArray=new ArrayList<View>();
        point1_tv=(TextView)findViewById(R.id.guidpoint1_tv);
        point2_tv=(TextView)findViewById(R.id.guidpoint2_tv);
        point3_tv=(TextView)findViewById(R.id.guidpoint3_tv);

        textViews.add(point1_tv);
        textViews.add(point2_tv);
        textViews.add(point3_tv);


        imageIds= new int[3];
        imageIds[0]= R.drawable.m1;
        imageIds[1]= R.drawable.m2;
        imageIds[2]= R.drawable.m3;

        	   LayoutInflater inflater=(LayoutInflater)getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
        	   DisplayMetrics metric = new DisplayMetrics();
	        	   getWindowManager().getDefaultDisplay().getMetrics(metric);
         // Each page image gets the display's full pixel size; for example, a 1080x1920 display
         // gives every image 1080 by 1920.
         int width = metric.widthPixels;
	     int height= metric.heightPixels;
	     for(int i=0;i<3;i++){
	    	 View view=inflater.inflate(R.layout.guid_vpgchild, null);

	    	 ImageView imageView=(ImageView)view.findViewById(R.id.guidvpgchild_img);
	    	 
	    	 imageView.setLayoutParams( new LinearLayout.LayoutParams(width,height));
	    	 imageView.setImageBitmap(BaseUtils.readBitMap(this, imageIds[i]));
		   viewArray.add(view);
	     }
        viewPager.setAdapter(new myPagerAdapter(viewArray));
        viewPager.setOnPageChangeListener(new myOnPageChangeListener());
	   
	}
	private void initEvent() {
		context = this;
	}
	/**
     * 点击事件
     */
    private final class myClicklistener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
         openActivity(MenuActivity.class);
         finish();
        }
    };
    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener{

     

		@Override
        public void onPageScrollStateChanged(int state) {
			
			scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	
        	// onPageScrolled fires many times during one drag, so isFinishing stops a second open
        	// once finish has run. Position is the leftmost visible page, so it stays 2 only while
        	// the third page fills the screen or is pulled past the end. Dragging back toward page
        	// two turns it into 1.
        	if(position == 2 && scrollState == ViewPager.SCROLL_STATE_DRAGGING && !isFinishing()){
        			openActivity(MenuActivity.class);
        			finish();

        	}
        }

        @Override
        public void onPageSelected(int position) {
     	   // Exactly one dot gets new_qh_y and the rest get new_qh_y_h; for example, position 1
     	   // lights the second dot.
     	   for(int i=0;i<textViews.size();i++){
     		   if(i==position){
     			   textViews.get(i).setBackgroundResource(R.drawable.new_qh_y); 
     		   }else{
     			   textViews.get(i).setBackgroundResource(R.drawable.new_qh_y_h);
     			   }
     	   }
        }
       
   }
	/**
    * 滑动页面
    */
   private class myPagerAdapter extends PagerAdapter{
   	private List<View> vwArray;
   	/**
   	 * The adapter keeps the list it is given, so each page View is built once and only added to or
   	 * removed from the container afterwards.
   	 */
   	public myPagerAdapter(List<View> viewArray) {
   		this.vwArray = viewArray;
   	}
   	@Override
   	public int getCount() {
   		
   		return vwArray.size();
   	}
   	@Override
   	public boolean isViewFromObject(View view, Object object) {
   	
   		// instantiateItem returns the page View itself as the key, so comparing the view with the
   		// key is enough.
   		return view.equals(object);
   	}
   	@Override
   	public void destroyItem(ViewGroup container, int position, Object object) {
   		// This only detaches the page. The View stays in vwArray and is added back when the pager
   		// needs that position again.
   		container.removeView(vwArray.get(position));
   	}
		/**
		 * 这个方法用来告诉ViewPager真实的数据填充项position的对象,他返回了一个Object，但是没有要求我们必须使用一个View。
		 * 我们可以把一个View当作一个Object使用,也可以把一个Fragment当作一个Object来使用。
		 */
		  @Override
		  public Object instantiateItem(ViewGroup container, int position) {
			  container.addView(vwArray.get(position));
		  			View myView = vwArray.get(position);
		  			// Only the last page gets the tap-to-enter listener, and it is set again each
		  			// time that page is added, replacing the earlier one.
		  			if(position==2){
		  				ImageView image=(ImageView) myView.findViewById(R.id.guidvpgchild_img);
		  				image.setOnClickListener(new myClicklistener());
		  			}

			return myView;
		   }
		  @Override
		  public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so the pager keeps its existing pages when
			// notifyDataSetChanged is called.
			return super.getItemPosition(object);
		  }
   }
   @Override
	protected void onDestroy() {
		super.onDestroy();
		// This is only a request to the VM to collect garbage, such as the page bitmaps left once
		// the guide closes.
		System.gc();
	}
}
