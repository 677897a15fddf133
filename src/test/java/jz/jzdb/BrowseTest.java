/*
 * Robolectric tests of the browsing screens against the stub server: home, categories, the
 * filtered and paged product list, search, the same-city tab, product detail, shop, big pictures
 * and favourites. The helpers read RecyclerView rows by building or laying out view holders, and
 * they open ExpandTabView drop-downs and pick ListView rows by name. They start a pull-to-refresh
 * through SwipeRefreshLayout's private listener. Most checks wait on a condition through
 * Screens.until, because the data arrives from background calls.
 */
package jz.jzdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jz.jzdb.activity.ActivityCityChose;
import jz.jzdb.activity.CategoryActivity;
import jz.jzdb.activity.CategoryListActivity;
import jz.jzdb.activity.HtmlWebViewActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.MyFavoActivity;
import jz.jzdb.activity.PruductDetailActivity;
import jz.jzdb.activity.RedPackageActivity;
import jz.jzdb.activity.SearchActivity;
import jz.jzdb.activity.ShopDetailActivity;
import jz.jzdb.activity.ShowBigPictrue;
import jz.jzdb.base.ACache;
import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.data.ProductData;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void server() {
        Screens.server();
    }

    // ------------------------------------------------------------------ helpers

    private static int count(Activity a, int listId) {
        // Returns 0 while the list has no adapter yet, so waits can poll before data arrives.
        RecyclerView.Adapter ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    /** The row at the position as the list binds it. */
    private static View row(Activity a, int listId, int position) {
        // Header and footer rows have negative view types.
        RecyclerView rv = a.findViewById(listId);
        RecyclerView.Adapter ad = rv.getAdapter();
        if (ad.getItemViewType(position) < 0) { // the list's own header or footer: lay it out
            // The list is laid out 480 px wide and up to 20000 px high, so that the holder at this
            // position is attached and can be found.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 480, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(position).itemView;
        }
        // Other rows get a fresh holder that is bound but never attached, so listeners set during
        // binding work while the list itself is unchanged.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(position));
        ad.bindViewHolder(h, position);
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of one view of every product row (footer rows have none). */
    private static List<String> column(Activity a, int listId, int textId) {
        // Rows with negative view types are skipped, so the result holds only product rows; its
        // size can be smaller than count.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        for (int i = 0; i < count(a, listId); i++) {
            if (ad.getItemViewType(i) >= 0) {
                out.add(text(row(a, listId, i), textId));
            }
        }
        return out;
    }

    /**
     * substring(1) drops the first character, the currency sign: "￥2999.00" becomes 2999.0.
     */
    private static List<Double> prices(Activity a, int listId) {
        List<Double> out = new ArrayList<>();
        for (String s : column(a, listId, R.id.item_hot_price)) {
            out.add(Double.parseDouble(s.substring(1)));
        }
        return out;
    }

    /**
     * An empty or one-row list returns false, so a wait on sorted also needs at least two prices.
     * For example, [3, 2, 1] with up false gives true.
     */
    private static boolean sorted(List<Double> l, boolean up) {
        for (int i = 1; i < l.size(); i++) {
            if (up ? l.get(i) < l.get(i - 1) : l.get(i) > l.get(i - 1)) {
                return false;
            }
        }
        return l.size() > 1;
    }

    /**
     * An empty list returns false, so "all rows match" also means there was at least one row.
     */
    private static boolean all(List<String> texts, String part) {
        for (String t : texts) {
            if (!t.contains(part)) {
                return false;
            }
        }
        return !texts.isEmpty();
    }

    private static void clickRow(Activity a, int listId, int position) {
        row(a, listId, position).performClick();
    }

    /** Scrolls the list to its last row, as the user does to load the next page. */
    private static void scrollToEnd(Activity a, int listId) {
        // Scrolls to the last adapter position, footer included, then idles 100 ms so the list can
        // react.
        RecyclerView rv = a.findViewById(listId);
        rv.scrollToPosition(count(a, listId) - 1);
        Screens.idleFor(100);
    }

    /** Pulls the list down, as SwipeRefreshLayout does at the end of the gesture, until the refresh ends. */
    private static void pull(Activity a, int id) throws Exception {
        final SwipeRefreshLayout s = a.findViewById(id);
        // The listener is read by reflection from SwipeRefreshLayout's private mListener field and
        // called the way the gesture would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Refreshing is set first, so the wait for !isRefreshing can only end when the screen
        // turns the spinner off.
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        Screens.idleFor(1000);
        Screens.until(() -> !s.isRefreshing());
    }

    /** Opens the drop-down of an ExpandTabView button and returns its panel. */
    private static View tab(Activity a, int expandId, int button) {
        ((ViewGroup) a.findViewById(expandId)).getChildAt(button).performClick();
        // The panel is the content of the latest popup window in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int size(View panel, int listId) {
        return ((ListView) panel.findViewById(listId)).getAdapter().getCount();
    }

    private static String name(View panel, int listId, int position) {
        Object item = ((ListView) panel.findViewById(listId)).getAdapter().getItem(position);
        // Category rows hold TypeEntity and area rows hold RegionInfo; any other item type would
        // fail this cast.
        return item instanceof TypeEntity ? ((TypeEntity) item).getCategoryName() : ((RegionInfo) item).getName();
    }

    /** Taps the row of a ListView whose text is the name. */
    private static void pick(View panel, int listId, String name) {
        ListView lv = panel.findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name(panel, listId, i).equals(name)) {
                // Clicks the view returned by getView for that row, so the row's own click
                // listener runs, not the ListView item click.
                lv.getAdapter().getView(i, null, lv).performClick();
                return;
            }
        }
        // Fails the test when no row has that name.
        throw new AssertionError("no row " + name);
    }

    private static Intent started(Activity a) {
        // Takes the next started intent off the queue, so a second call does not return it again;
        // it returns null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static CategoryListActivity list(Activity from) throws Exception {
        // Waits for either more than one row or the visible empty view, so a list with no results
        // also returns.
        final CategoryListActivity list = (CategoryListActivity) Screens.next(from);
        Screens.until(() -> count(list, R.id.category_list_recycleView) > 1
                || list.findViewById(R.id.empty_swipelayout).getVisibility() == View.VISIBLE);
        return list;
    }

    private static PruductDetailActivity detail(Intent intent) throws Exception {
        final PruductDetailActivity d = Screens.launch(PruductDetailActivity.class, intent);
        // Row 0, the head, is ready once its time text is no longer empty.
        Screens.until(() -> !text(head(d), R.id.product_detail_time_tv).isEmpty());
        return d;
    }

    private static View head(PruductDetailActivity d) {
        return row(d, R.id.product_detial_recycleview, 0);
    }

    private static Intent productIntent(int id) {
        Bundle b = new Bundle();
        b.putInt("productId", id);
        return new Intent(RuntimeEnvironment.getApplication(), PruductDetailActivity.class).putExtras(b);
    }

    private static MenuActivity cityTab() throws Exception {
        // Child 1 of the bottom bar is the same-city tab used by the filter tests.
        MenuActivity menu = Screens.menu();
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(1).performClick();
        Screens.idleFor(100);
        return menu;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeShowsBannersMenuBrandsAndHotProductsRefreshesAndTakesTheChosenCity() throws Exception {
        final MenuActivity menu = Screens.menu();
        final ViewPager banner = menu.findViewById(R.id.vp_shop_loop);
        // Waits until all sections are in: hot products, the 8 menu entries, the 6 brands and a
        // banner adapter with at least 2 pages.
        Screens.until(() -> count(menu, R.id.recycler_view1) > 0 && count(menu, R.id.recycler_menu_view) == 8
                && count(menu, R.id.recycler_view) == 6 && banner.getAdapter() != null && banner.getChildCount() >= 2);
        assertEquals(40, count(menu, R.id.recycler_view1));
        // The banner image must reach the image loader's disk cache.
        Screens.until(() -> ImageLoader.getInstance().getDiskCache().get("https://images.example:518/imgages/banner1.jpg") != null);
        assertTrue(Screens.texts(menu).contains("全部分类 | "));
        // The menu and brand data are also kept in ACache under these keys.
        ACache cache = ACache.get(menu.getApplicationContext());
        assertTrue(cache.getAsString("homeMenukey").contains("全部分类"));
        assertTrue(cache.getAsString("homeBrandkey").contains("周大福"));

        List<String> opened = new ArrayList<>();
        // Each banner page is tapped, and the screen it starts is recorded with its "id" extra or,
        // when that is absent, its title and url.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).findViewById(R.id.pra_vpgchild_img).performClick();
            Intent in = started(menu);
            opened.add(in.getComponent().getClassName() + " " + (in.hasExtra("id") ? in.getStringExtra("id")
                    : in.getStringExtra("title") + " " + in.getStringExtra("url")));
        }
        assertTrue(opened.toString(), opened.contains(RedPackageActivity.class.getName() + " 1")
                && opened.contains(HtmlWebViewActivity.class.getName() + " 鲸鲸 https://app.example:518/h5/about.htm"));

        pull(menu, R.id.fragment_main_swipelayout);

        menu.findViewById(R.id.fragment_home_city_layout).performClick();
        // The city chooser is started for a result with request code 17.
        org.robolectric.shadows.ShadowActivity.IntentForResult chose = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(17, chose.requestCode);
        ActivityCityChose cities = (ActivityCityChose) Screens.launch(ActivityCityChose.class, chose.intent);
        ListView lv = cities.findViewById(R.id.list_view);
        int gz = -1;
        // The loop keeps the last row that matches; if none matches, gz stays -1 and getView
        // fails.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            gz = "广州市".equals(lv.getAdapter().getItem(i)) ? i : gz;
        }
        lv.performItemClick(lv.getAdapter().getView(gz, null, lv), gz, gz);
        assertTrue(cities.isFinishing());
        // The chooser's code and intent are delivered back by hand, and the city label must change
        // to the chosen city.
        shadowOf(menu).receiveResult(chose.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广州市", text(menu.getWindow().getDecorView(), R.id.fragment_home_city));

        Screens.controller(menu).pause().stop().destroy(); // the banner stops scrolling with the screen
        // The banner's page is recorded after the menu is destroyed; 10000 ms of idle time must
        // not move it.
        int at = banner.getCurrentItem();
        Screens.idleFor(10000);
        assertEquals(at, banner.getCurrentItem());
    }

    @Test
    public void categoriesFetchTheTwoLevelTreeAndLeadToTheListOfTheChosenCategory() throws Exception {
        final MenuActivity menu = Screens.menu();
        Screens.until(() -> count(menu, R.id.recycler_menu_view) == 8);
        // Row 7 is the eighth and last menu entry.
        clickRow(menu, R.id.recycler_menu_view, 7);
        final CategoryActivity cat = (CategoryActivity) Screens.next(menu);
        final View page = cat.getWindow().getDecorView();
        Screens.until(() -> size(page, R.id.listView) > 0);
        assertEquals(11, size(page, R.id.listView));
        // The fetched tree is stored: 52 TypeEntity rows, 11 of them at the top level.
        assertEquals(52, DataSupport.count(TypeEntity.class));
        assertEquals("数码影音", name(page, R.id.listView, 0));
        assertEquals("摄像机", name(page, R.id.listView2, 0));

        pick(page, R.id.listView, "手机通讯");
        assertEquals(3, size(page, R.id.listView2));
        assertEquals("手机", name(page, R.id.listView2, 1));
        pick(page, R.id.listView2, "手机");
        CategoryListActivity list = list(cat);
        // The list opened from the second level carries categoryId 42.
        assertEquals(42, list.getIntent().getIntExtra("categoryId", 0));
        List<String> titles = column(list, R.id.category_list_recycleView, R.id.item_main_hot_title);
        assertTrue(titles.toString(), titles.contains("iPhone 13 128G 午夜色") && titles.contains("华为 Mate 40 Pro 8+256G"));
        assertFalse(titles.contains("MacBook Air M1 8+256G"));
        assertEquals("手机", ((TextView) ((ViewGroup) list.findViewById(R.id.product_expandtab_view)).getChildAt(1)).getText());
    }

    @Test
    public void aStoredCategoryTreeIsReadLocallyAndPickingReturnsTheCategory() throws Exception {
        // Three stored categories: two at the top level (parent 0) and one child of 901.
        DataSupport.saveAll(JsonUtils.getInstance().jsonToList("[{\"categoryId\":900,\"categoryName\":\"本地大类\",\"categoryParentId\":0},"
                + "{\"categoryId\":901,\"categoryName\":\"本地有子类\",\"categoryParentId\":0},"
                + "{\"categoryId\":902,\"categoryName\":\"本地子类\",\"categoryParentId\":901}]", TypeEntity.class));
        // The "key" extra of "1" makes the screen return the picked category as a result instead
        // of opening a list.
        Intent pickFor = new Intent().putExtra("key", "1");
        CategoryActivity cat = Screens.launch(CategoryActivity.class, pickFor);
        Screens.idleFor(500);
        View page = cat.getWindow().getDecorView();
        assertEquals(2, size(page, R.id.listView));
        // The count stays at 3, showing nothing new was fetched and stored.
        assertEquals(3, DataSupport.count(TypeEntity.class));
        pick(page, R.id.listView, "本地有子类");
        pick(page, R.id.listView2, "本地子类");
        Bundle got = shadowOf(cat).getResultIntent().getBundleExtra("category");
        assertEquals(Activity.RESULT_OK, shadowOf(cat).getResultCode());
        // Picking a child returns its own id, the parent's name as categoryNames and its own name
        // as categoryName.
        assertEquals("902 本地有子类 本地子类", got.getString("categoryId") + " " + got.getString("categoryNames") + " " + got.getString("categoryName"));

        cat = Screens.launch(CategoryActivity.class, pickFor);
        pick(cat.getWindow().getDecorView(), R.id.listView, "本地大类");
        got = shadowOf(cat).getResultIntent().getBundleExtra("category");
        assertEquals("900 本地大类", got.getString("categoryId") + " " + got.getString("categoryNames"));
        // A top-level category without children is returned at once, with no categoryName.
        assertNull(got.getString("categoryName"));
    }

    @Test
    public void storedCategoriesWithoutATopLevelOrWithoutChildrenLeaveTheMenusEmpty() throws Exception {
        // Only an orphan is stored here: its parent 901 does not exist yet.
        DataSupport.saveAll(JsonUtils.getInstance().jsonToList(
                "[{\"categoryId\":902,\"categoryName\":\"本地子类\",\"categoryParentId\":901}]", TypeEntity.class));
        // With no top-level category stored, the same-city category menu has no rows.
        assertEquals(0, size(tab(cityTab(), R.id.view_city_expand, 1), R.id.listView));

        // This save adds to the stored rows, so the orphan now has its parent: 901 shows one child
        // and 900 none.
        DataSupport.saveAll(JsonUtils.getInstance().jsonToList("[{\"categoryId\":900,\"categoryName\":\"本地大类\",\"categoryParentId\":0},"
                + "{\"categoryId\":901,\"categoryName\":\"本地有子类\",\"categoryParentId\":0}]", TypeEntity.class));
        // The same checks run on the category menus of the product list and of the same-city tab.
        View[] panels = { tab(Screens.launch(CategoryListActivity.class, new Intent()), R.id.product_expandtab_view, 1),
                tab(cityTab(), R.id.view_city_expand, 1) };
        for (View panel : panels) {
            pick(panel, R.id.listView, "本地有子类");
            assertEquals(1, size(panel, R.id.listView2));
            pick(panel, R.id.listView, "本地大类");
            assertEquals(0, size(panel, R.id.listView2));
        }
    }

    @Test
    public void theProductListFiltersByAreaCategoryAndSortOrderAndPages() throws Exception {
        final MenuActivity menu = Screens.menu();
        Screens.until(() -> count(menu, R.id.recycler_view1) > 0);
        menu.findViewById(R.id.home_more_data).performClick();
        final CategoryListActivity list = list(menu);
        final int rv = R.id.category_list_recycleView;
        // The first page comes to 21 rows.
        assertEquals(21, count(list, rv));
        pick(tab(list, R.id.product_expandtab_view, 2), R.id.view_expand_sort_listview, "价格最低");
        // The wait also needs the count back at 21, so the re-sorted first page has replaced the
        // old rows.
        Screens.until(() -> count(list, rv) == 21 && sorted(prices(list, rv), true));
        // Scrolls only until the second page comes, so that no third page is asked for before the check.
        Screens.until(() -> {
            if (count(list, rv) == 21) {
                scrollToEnd(list, rv);
            }
            return count(list, rv) > 21;
        });
        // The second page adds 20 rows, from 21 to 41, and the sort still holds across both pages.
        assertEquals(41, count(list, rv));
        assertTrue(sorted(prices(list, rv), true));

        ((RecyclerView) list.findViewById(rv)).scrollToPosition(0);
        pick(tab(list, R.id.product_expandtab_view, 2), R.id.view_expand_sort_listview, "价格最高");
        Screens.until(() -> count(list, rv) == 21 && sorted(prices(list, rv), false));
        // The tab button's text becomes the chosen sort.
        assertEquals("价格最高", ((TextView) ((ViewGroup) list.findViewById(R.id.product_expandtab_view)).getChildAt(2)).getText());

        final View area = tab(list, R.id.product_expandtab_view, 0);
        Screens.until(() -> size(area, R.id.listView) == 4);
        pick(area, R.id.listView, "广东省");
        pick(area, R.id.listView2, "深圳市");
        // After the area is picked, every row must be in the chosen city, and the price-high order
        // chosen earlier still holds.
        Screens.until(() -> all(column(list, rv, R.id.item_hot_area), "深圳"));
        assertTrue(sorted(prices(list, rv), false));

        final View category = tab(list, R.id.product_expandtab_view, 1);
        Screens.until(() -> size(category, R.id.listView) == 11);
        pick(category, R.id.listView, "手机通讯");
        pick(category, R.id.listView2, "手机");
        Screens.until(() -> column(list, rv, R.id.item_main_hot_title).contains("小米 12S Ultra 白色"));
        List<String> titles = column(list, rv, R.id.item_main_hot_title);
        // After the category is picked, the order and the missing title are checked while the sort
        // and area from earlier steps are still chosen.
        assertTrue(titles.toString(), titles.indexOf("iPhone 13 128G 午夜色") < titles.indexOf("小米 12S Ultra 白色"));
        assertFalse(titles.contains("华为 Mate 40 Pro 8+256G"));
    }

    @Test
    public void areaMenusOpenedWhileAnEarlierRequestRunsFillWhenTheRegionsCome() throws Exception {
        final MenuActivity menu = Screens.menu();
        Screens.until(() -> count(menu, R.id.recycler_view1) > 0);
        // Calls are held before the list opens, so its area menu is opened while the region
        // request is still open.
        CountDownLatch slow = Screens.holdCalls();
        menu.findViewById(R.id.home_more_data).performClick();
        regionsCome(slow, tab(Screens.next(menu), R.id.product_expandtab_view, 0));
        // A new hold for the same-city tab's area menu.
        slow = Screens.holdCalls();
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(1).performClick();
        Screens.idleFor(100);
        regionsCome(slow, tab(menu, R.id.view_city_expand, 0));
    }

    /** The open area menu lists the provinces and the first one's cities once the request is done. */
    private static void regionsCome(CountDownLatch slow, final View area) throws Exception {
        Screens.idleFor(100);
        // Releases the held calls only after the menu is open, so the menu must fill itself later.
        slow.countDown();
        Screens.until(() -> size(area, R.id.listView) == 4 && size(area, R.id.listView2) > 0);
    }

    @Test
    public void searchByAWordAHistoryRowOrAHotTagKeepsTheWordAndTheHistoryCanBeCleared() throws Exception {
        MenuActivity menu = Screens.menu();
        // The search call is made directly; the null argument is passed for its view parameter.
        menu.search(null);
        final SearchActivity search = (SearchActivity) Screens.next(menu);
        // Three history rows are there when the screen opens.
        assertEquals(3, count(search, R.id.search_listview));

        ((EditText) search.findViewById(R.id.search_content)).setText("佳能");
        search.findViewById(R.id.search_enter).performClick();
        final CategoryListActivity found = list(search);
        final int rv = R.id.category_list_recycleView;
        assertTrue(all(column(found, rv, R.id.item_main_hot_title), "佳能"));
        pick(tab(found, R.id.product_expandtab_view, 2), R.id.view_expand_sort_listview, "价格最高");
        Screens.until(() -> sorted(prices(found, rv), false));
        assertTrue(all(column(found, rv, R.id.item_main_hot_title), "佳能"));
        // The refresh must keep both the search word and the chosen order.
        pull(found, R.id.category_list_swipelayout);
        List<String> again = column(found, rv, R.id.item_main_hot_title);
        assertTrue(again.toString(), all(again, "佳能") && sorted(prices(found, rv), false));

        ((EditText) search.findViewById(R.id.search_content)).setText("全新未拆封");
        search.findViewById(R.id.search_enter).performClick();
        final CategoryListActivity paged = list(search);
        assertEquals(21, count(paged, rv));
        Screens.until(() -> { scrollToEnd(paged, rv); return count(paged, rv) > 21; });
        List<String> all = column(paged, rv, R.id.item_main_hot_title);
        // Comparing with a HashSet's size shows that no product repeats across the two pages.
        assertEquals(all.toString(), all.size(), new HashSet<>(all).size());

        // The hot tag is child 1 of child 0 in the flow layout.
        TextView bike = (TextView) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.mFlowLayout)).getChildAt(0)).getChildAt(1);
        assertEquals("自行车", bike.getText());
        bike.performClick();
        CategoryListActivity tag = list(search);
        assertTrue(tag.getIntent().getBooleanExtra("isSearch", false));
        assertEquals(java.util.Arrays.asList("捷安特 ATX 山地车"), column(tag, rv, R.id.item_main_hot_title));

        // Row 2 of the history is "佳能单反"; its list has no products and shows the empty hint.
        clickRow(search, R.id.search_listview, 2);
        CategoryListActivity history = list(search);
        assertEquals("佳能单反", history.getIntent().getStringExtra("categoryName"));
        assertEquals("无相关产品数据", text(history.getWindow().getDecorView(), R.id.empty_hint));

        // After the history is cleared, the list has no rows.
        search.findViewById(R.id.ll_clean_history).performClick();
        assertEquals(0, count(search, R.id.search_listview));
    }

    @Test
    public void sameCityListsTheSavedCityWithHotCategoriesAndFilters() throws Exception {
        // The saved city decides what the same-city tab lists.
        SPUtils.put(RuntimeEnvironment.getApplication(), "City", "深圳市");
        final MenuActivity menu = cityTab();
        final int rv = R.id.fragment_city_recyclervview;
        Screens.until(() -> count(menu, rv) > 0);
        assertTrue(all(column(menu, rv, R.id.item_hot_area), "深圳"));
        pick(tab(menu, R.id.view_city_expand, 2), R.id.view_expand_sort_listview, "价格最高");
        Screens.until(() -> sorted(prices(menu, rv), false));
        assertTrue(all(column(menu, rv, R.id.item_hot_area), "深圳"));
        pull(menu, R.id.fragment_city_swipelayout);
        assertTrue(sorted(prices(menu, rv), false) && all(column(menu, rv, R.id.item_hot_area), "深圳"));

        assertEquals(8, count(menu, R.id.view_city_recyclervview));
        // Row 0 of the hot categories starts a list for category 42, "手机".
        clickRow(menu, R.id.view_city_recyclervview, 0);
        Intent hot = started(menu);
        assertEquals("手机 42", hot.getStringExtra("categoryName") + " " + hot.getIntExtra("categoryId", 0));
        menu.findViewById(R.id.city_more_data).performClick();
        CategoryListActivity more = list(menu);
        // The "area" extra that the more-link passes has a leading space before the city name.
        assertEquals(" 深圳", more.getIntent().getStringExtra("area"));
        assertTrue(all(column(more, R.id.category_list_recycleView, R.id.item_hot_area), "深圳"));
    }

    @Test
    public void productDetailShowsTheProductTogglesTheFavouriteTakesAMessageAndOpensTheShop() throws Exception {
        Screens.loginAs(1003);
        // The saved province and city become the "area" stored with a new message, checked below.
        SPUtils.put(RuntimeEnvironment.getApplication(), "Province", "广东省");
        SPUtils.put(RuntimeEnvironment.getApplication(), "City", "深圳市");
        final MenuActivity menu = Screens.menu();
        Screens.until(() -> count(menu, R.id.recycler_view1) > 0);
        clickRow(menu, R.id.recycler_view1,
                column(menu, R.id.recycler_view1, R.id.item_main_hot_title).indexOf("iPhone 13 128G 午夜色"));
        Intent open = started(menu);
        final PruductDetailActivity d = detail(open);
        View head = head(d);
        assertEquals("iPhone 13 128G 午夜色 1/2 ￥2999.00 老张的小铺", text(head, R.id.product_detail_title) + " "
                + text(head, R.id.product_detail_current) + " " + text(head, R.id.product_detail_price) + " "
                + text(head, R.id.product_detail_username));
        Screens.until(() -> count(d, R.id.product_detial_recycleview) > 3);
        // Rows after the head are the comments, so their number is the count minus 1.
        final int comments = count(d, R.id.product_detial_recycleview) - 1;
        assertEquals("意向者留言（" + comments + "）", text(head(d), R.id.product_head_comment_num));
        assertEquals(View.VISIBLE, d.findViewById(R.id.product_detail_bottm).getVisibility());

        final TextView favo = d.findViewById(R.id.product_footer_favo_text);
        final String before = favo.getText().toString();
        d.findViewById(R.id.product_footer_favo).performClick();
        Screens.until(() -> !favo.getText().toString().equals(before));
        // A detail screen opened again shows the same favourite state, so the change reached the
        // server and was not only shown on screen.
        PruductDetailActivity reopened = detail(open);
        assertEquals(favo.getText().toString(), text(reopened.getWindow().getDecorView(), R.id.product_footer_favo_text));
        d.findViewById(R.id.product_footer_favo).performClick();
        Screens.until(() -> favo.getText().toString().equals(before));

        d.findViewById(R.id.product_footer_message).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.product_footer_message_lay).getVisibility());
        ((EditText) d.findViewById(R.id.product_detail_message_et)).setText("同城可以面交吗");
        assertEquals("提交", text(d.getWindow().getDecorView(), R.id.product_footer_sendMessage));
        d.findViewById(R.id.product_footer_sendMessage).performClick();
        // Sending adds exactly one row, so the count goes from comments + 1 to comments + 2.
        Screens.until(() -> count(d, R.id.product_detial_recycleview) == comments + 2);
        // The new message is the first row after the head, under the name "新用户".
        assertEquals("同城可以面交吗", text(row(d, R.id.product_detial_recycleview, 1), R.id.item_comment_content));
        assertEquals("新用户", text(row(d, R.id.product_detial_recycleview, 1), R.id.item_comment_username));
        final String[] reply = new String[1];
        // Reads the product's messages straight through ProductData with product id 1; the handler
        // keeps the reply as text.
        ProductData.getProductMessage(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = String.valueOf(msg.obj);
            }
        }, 1);
        Screens.until(() -> reply[0] != null);
        // The stored message joins the saved province and city into its area.
        assertTrue(reply[0], reply[0].contains("\"detail\":\"同城可以面交吗\",\"area\":\"广东省深圳市\""));

        head(d).findViewById(R.id.product_detail_person_layout).performClick();
        Intent shop = started(d);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1001, shop.getIntExtra("userId", 0));
    }

    @Test
    public void offlineTheEmptyProductHeadOpensNoShop() throws Exception {
        // Having no active network makes the screen offline, so the detail head stays empty.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        PruductDetailActivity d = Screens.launch(PruductDetailActivity.class, productIntent(1));
        head(d).findViewById(R.id.product_detail_person_layout).performClick();
        // With an empty head, tapping the seller opens nothing.
        assertNull(started(d));
    }

    @Test
    public void theShopShowsTheSellerCardAndProductsAndThePortraitOpensLarge() throws Exception {
        PruductDetailActivity d = detail(productIntent(2));
        d.findViewById(R.id.product_footer_shop).performClick();
        final ShopDetailActivity shop = (ShopDetailActivity) Screens.next(d);
        final View page = shop.getWindow().getDecorView();
        Screens.until(() -> text(page, R.id.show_detail_userNickName).length() > 0 && count(shop, R.id.shop_detail_recycleView) > 0);
        assertEquals("老张的小铺", text(page, R.id.show_detail_userNickName));
        // The last-login text is 10 characters long.
        assertEquals(10, text(page, R.id.show_detail_lastlogin_time).length());
        int all = Integer.parseInt(text(page, R.id.shop_detail_all_num));
        // The first page shows at most 20 products: with 35 in the shop the list has 20 rows, with
        // 7 it has 7.
        assertEquals(Math.min(20, all), count(shop, R.id.shop_detail_recycleView));
        assertTrue(column(shop, R.id.shop_detail_recycleView, R.id.item_main_hot_title).contains("华为 Mate 40 Pro 8+256G"));

        shop.findViewById(R.id.show_detail_ico).performClick();
        Intent big = started(shop);
        assertEquals(ShowBigPictrue.class.getName(), big.getComponent().getClassName());
        assertEquals("https://images.example:518/imgages/u1001.jpg", big.getStringArrayExtra("images")[0]);
        // The portrait opens ShowBigPictrue with the seller's picture first and islong true.
        assertTrue(big.getBooleanExtra("islong", false));
    }

    @Test
    public void picturesSwipeRotateAndSaveToTheDevice() throws Exception {
        final PruductDetailActivity d = detail(productIntent(4));
        final ViewPager images = head(d).findViewById(R.id.product_detail_viewpager);
        ((View) images.getAdapter().instantiateItem(images, 0)).performClick();
        final ShowBigPictrue big = (ShowBigPictrue) Screens.next(d);
        final ViewPager pager = big.findViewById(R.id.viewPager_show_bigPic);
        // Product 4 opens with 5 pages.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        Screens.idleFor(500);
        big.findViewById(R.id.head_right).performClick();
        Screens.idleFor(100);
        Fragment shown = null;
        for (Fragment f : ((FragmentActivity) big).getSupportFragmentManager().getFragments()) {
            // The fragment whose user-visible hint is set is taken as the shown page; if several
            // are set, the last one wins.
            shown = f.getUserVisibleHint() ? f : shown;
        }
        // Tapping head_right once turns the shown picture by 90 degrees.
        assertEquals(90f, shown.getView().findViewById(R.id.scale_pic_item).getRotation(), 0f);

        big.findViewById(R.id.download).performClick();
        Screens.idleFor(100);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The download must produce a non-empty file in the public pictures folder.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p4_2.jpg").length() > 0);

        ShadowToast.reset();
        // The page recreated after recreate must still have its picture, so that a second download
        // succeeds.
        ShowBigPictrue turned = Screens.controller(big).recreate().get(); // the page shown comes back with its picture
        turned.findViewById(R.id.download).performClick();
        Screens.idleFor(100);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myFavouritesListAndUntickingRemovesTheFavouriteEvenWhenTheRowIsBoundAgain() throws Exception {
        Screens.loginAs(1003);
        PruductDetailActivity d = detail(productIntent(7));
        final TextView favo = d.findViewById(R.id.product_footer_favo_text);
        // Product 7 is made a favourite first, unless its label already says so.
        if (!"已收藏".equals(favo.getText().toString())) {
            d.findViewById(R.id.product_footer_favo).performClick();
            Screens.until(() -> "已收藏".equals(favo.getText().toString()));
        }
        final MyFavoActivity mine = Screens.launch(MyFavoActivity.class, new Intent());
        final int rv = R.id.myfavo_recyclervview;
        Screens.until(() -> count(mine, rv) > 1);
        String title = "组装电脑 R5 5600 RX6600";
        int at = column(mine, rv, R.id.item_main_hot_title).indexOf(title);
        RecyclerView list = mine.findViewById(rv);
        // A separate holder is bound, so the checkbox's listener can run without the list being
        // laid out.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(at));
        list.getAdapter().bindViewHolder(h, at);
        CheckBox box = h.itemView.findViewById(R.id.item_favo_cb);
        assertTrue(box.isChecked());
        box.performClick();
        // The same holder is bound again after the tick is removed; the removal must survive this
        // second bind.
        list.getAdapter().bindViewHolder(h, at);

        pull(mine, R.id.myfavo_swipelayout);
        boolean empty = mine.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
        // After the refresh, either the list is empty with its no-favourites hint, or the product
        // is gone from it.
        assertTrue(empty ? text(mine.getWindow().getDecorView(), R.id.empty_hint).equals("您还未收藏任何商品")
                : !column(mine, rv, R.id.item_main_hot_title).contains(title));
        // Product 7's detail is loaded again, and its label now shows it is not a favourite.
        assertEquals("收藏商品", text(detail(productIntent(7)).getWindow().getDecorView(), R.id.product_footer_favo_text));
    }
}
