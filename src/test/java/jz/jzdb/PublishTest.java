/*
 * Drives the publish flow end to end under Robolectric against the service that Screens.server
 * sets up before each test. Screens are opened by clicking, and the activity each click starts is
 * taken with Screens.next. Results are checked on screen and also by asking the service directly
 * through call. The job tests walk whole paths: publish, rotate, edit and manage posts. The rule
 * tests pin the picker's counting and the post screen's two modes. The helpers feed activity
 * results back by hand, register a fake media store for the picker and seed the LitePal category
 * cache; all publishing tests share SELLER, so titles carry a mark from seller.
 */
package jz.jzdb;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.MyPushActivity;
import jz.jzdb.activity.PostTradeActivity;
import jz.jzdb.activity.PruductDetailActivity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.mult_image.MultiImageSelectorActivity;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.WebServiceUtil;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * The endpoint that call sends every item method to: publish, list, delete and the category
     * query.
     */
    static final String ITEM = "https://api.example:518/item.asmx";
    /**
     * The user that the publishing tests log in as and filter lists by; the paging test expects
     * more than 40 of this user's items on the service.
     */
    static final int SELLER = 1001;

    @Before
    public void server() {
        Screens.server();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void publishFromTheMenuShowsTheItemInMyPostsAndTheProductList() throws Exception {
        // The mark goes into the title so the service query at the end can find this item with
        // "q=" plus the title.
        long mark = seller();
        MenuActivity menu = Screens.menu();
        menu.findViewById(R.id.menu_publish_btn).performClick();
        PostTradeActivity post = (PostTradeActivity) Screens.next(menu);
        // The five files are registered in the fake media store before the picker opens, because
        // the picker lists what that store returns.
        photos(5);
        // picker first checks the request's extras: camera shown, multi mode 1 and a limit of 5.
        MultiImageSelectorActivity picker = picker(post);
        // Position 0 is the camera cell, so positions 1 to 5 are the five photos.
        for (int i = 1; i <= 5; i++) {
            tap(picker, i);
        }
        picker.findViewById(R.id.commit).performClick();
        // After the picker's result is fed back, the post screen must stay open and its grid must
        // show one delete icon per chosen image, five here.
        returnTo(post, picker);
        assertFalse(post.isFinishing());
        assertEquals(5, shown(post, R.id.item_grida_del));

        String title = "发布测试 " + mark;
        type(post, R.id.posttrade_title_ed, title);
        type(post, R.id.posttrade_detail_ed, "九成新，送原装充电器");
        type(post, R.id.posttrade_price_ed, "1200");
        // The trailing points in "1999." and, below, "12." check that a number ending in a point
        // is taken: the record stores 1999.0 and the form shows "12元".
        type(post, R.id.posttrade_marketprice_ed, "1999.");
        post.findViewById(R.id.post_type_layout).performClick();
        Bundle category = new Bundle();
        category.putString("categoryId", "42");
        category.putString("categoryNames", "手机通讯");
        category.putString("categoryName", "手机");
        // answer asserts that the category screen was started with request code 291, then returns
        // the bundle; the form then reads "手机通讯/手机".
        answer(post, 291, new Intent().putExtra("category", category));
        post.findViewById(R.id.post_isnew_layout).performClick();
        // Each dialog is found by its fragment tag once its view exists; tapping an option closes
        // it and writes the choice into the form.
        dialog(post, "IsNew").findViewById(R.id.dialog_nonew).performClick();
        post.findViewById(R.id.post_buytype_layout).performClick();
        dialog(post, "mDialogFragmentBuyType").findViewById(R.id.dialog_express).performClick();
        post.findViewById(R.id.post_getmoney_layout).performClick();
        View freight = dialog(post, "mDialogFragmentFreight");
        ((EditText) freight.findViewById(R.id.dialog_fragment_fright)).setText("12.");
        freight.findViewById(R.id.dialog_fright_sure).performClick();
        // The count starts at 1, so two taps give 3, which is checked in number_edit and later as
        // "number":3 in the stored record.
        post.findViewById(R.id.number_add).performClick();
        post.findViewById(R.id.number_add).performClick();
        // The checks expect Screens.texts to put " | " after each text, so "12元 | " matches the
        // freight text as a whole.
        String shown = Screens.texts(post);
        assertTrue(shown, shown.contains("手机通讯/手机 | ") && shown.contains("二手 | ") && shown.contains("线上交易 | ")
                && shown.contains("12元 | ") && shown.contains("广东 深圳 南山区 | "));
        assertEquals("3", ((EditText) post.findViewById(R.id.number_edit)).getText().toString());

        post.findViewById(R.id.post_trade_bt).performClick();
        // The screen finishes only after the service accepts the item; then the success toast
        // shows and my posts is started.
        Screens.until(() -> post.isFinishing());
        assertEquals("恭喜您，发布成功!", ShadowToast.getTextOfLatestToast());
        MyPushActivity mine = (MyPushActivity) Screens.next(post);
        Screens.until(() -> Screens.texts(mine).contains(title));
        assertTrue(Screens.texts(mine).contains("￥1200.00 | "));

        // The query by this run's title returns only the new item, whose fields are matched in the
        // raw JSON.
        String stored = call("productList", "userId", 0, "page", 1, "size", 20, "param", "q=" + title, "field", "id");
        assertTrue(stored, stored.contains("\"userId\":" + SELLER) && stored.contains("\"categoryId\":42")
                && stored.contains("\"isNew\":\"二手\"") && stored.contains("\"tradeType\":\"线上交易\"")
                && stored.contains("\"freightPrice\":12.0") && stored.contains("\"number\":3")
                && stored.contains("\"marketPrice\":1999.0") && stored.contains("\"area\":\"广东 深圳 南山区\""));
        // imgList joins the images with ";" and ends with one; String.split drops the trailing
        // empty part, so "a;b;c;d;e;" gives 5.
        assertEquals(5, stored.split("\"imgList\":\"")[1].split("\"")[0].split(";").length);
    }

    @Test
    public void theFormsOpenDialogsShowTheirValuesAgainAfterARotation() throws Exception {
        seller();
        MenuActivity menu = Screens.menu();
        menu.findViewById(R.id.menu_publish_btn).performClick();
        PostTradeActivity post = (PostTradeActivity) Screens.next(menu);
        post.findViewById(R.id.post_isnew_layout).performClick();
        dialog(post, "IsNew").findViewById(R.id.dialog_nonew).performClick();
        post.findViewById(R.id.post_buytype_layout).performClick();
        dialog(post, "mDialogFragmentBuyType").findViewById(R.id.dialog_express).performClick();
        post.findViewById(R.id.post_getmoney_layout).performClick();
        ((EditText) dialog(post, "mDialogFragmentFreight").findViewById(R.id.dialog_fragment_fright)).setText("12.");
        dialog(post, "mDialogFragmentFreight").findViewById(R.id.dialog_fright_sure).performClick();
        // Opening the three dialogs again after choosing means they are showing, with their saved
        // choices, when the activity is recreated.
        post.findViewById(R.id.post_isnew_layout).performClick();
        post.findViewById(R.id.post_buytype_layout).performClick();
        post.findViewById(R.id.post_getmoney_layout).performClick();
        // The recreated instance is a new activity, so the dialogs are looked up in its own
        // fragment manager.
        PostTradeActivity turned = Screens.controller(post).recreate().get();
        assertTrue(dialog(turned, "IsNew").findViewById(R.id.dialog_nonew).isSelected());
        assertTrue(dialog(turned, "mDialogFragmentBuyType").findViewById(R.id.dialog_express).isSelected());
        // The freight typed as "12." comes back as "12".
        assertEquals("12", ((EditText) dialog(turned, "mDialogFragmentFreight").findViewById(R.id.dialog_fragment_fright)).getText().toString());
        dialog(turned, "IsNew").findViewById(R.id.dialog_isnew).performClick(); // a choice in a restored dialog is taken
        dialog(turned, "mDialogFragmentBuyType").findViewById(R.id.dialog_rosebery).performClick();
        dialog(turned, "mDialogFragmentFreight").findViewById(R.id.dialog_fright_sure).performClick();
        // Gives the dismissals time to run before checking that none of the tagged fragments is
        // left.
        Screens.idleFor(10);
        assertNull(turned.getFragmentManager().findFragmentByTag("IsNew"));
        assertNull(turned.getFragmentManager().findFragmentByTag("mDialogFragmentBuyType"));
        assertNull(turned.getFragmentManager().findFragmentByTag("mDialogFragmentFreight"));
    }

    @Test
    public void editFromMyPostsLoadsTheItemAndSavesTheChanges() throws Exception {
        String title = "编辑测试 " + seller();
        // publish sends category 43 with a face-to-face trade, new, 2 pieces, price 199.0 and one
        // image.
        publish(title, 43);
        // The cache is saved in reverse order, so "手机通讯/对讲机" appears only if the screen looks up
        // the category by server id and not by LitePal row id.
        categories();
        MyPushActivity mine = myPosts(Screens.menu());
        Screens.until(() -> Screens.texts(mine).contains(title));
        more(mine, 0).findViewById(R.id.more_update).performClick();
        PostTradeActivity post = (PostTradeActivity) Screens.next(mine);
        // opened consumes the started intents; in edit mode the picker must not be among them.
        assertFalse(opened(post, MultiImageSelectorActivity.class));
        Screens.until(() -> Screens.texts(post).contains(title));
        String shown = Screens.texts(post);
        assertTrue(shown, shown.contains("手机通讯/对讲机 | ") && shown.contains("全新 | ") && shown.contains("当面交易 | ")
                && shown.contains("北京市 朝阳区 | ") && shown.contains("199.0 | "));
        // A face-to-face trade hides the freight row.
        assertEquals(View.GONE, post.findViewById(R.id.post_getmoney_layout).getVisibility());
        assertEquals(1, shown(post, R.id.item_grida_del));
        assertEquals("2", ((EditText) post.findViewById(R.id.number_edit)).getText().toString());

        type(post, R.id.posttrade_title_ed, title + " 降价");
        type(post, R.id.posttrade_price_ed, "150");
        post.findViewById(R.id.post_trade_bt).performClick();
        Screens.until(() -> post.isFinishing());
        assertEquals("恭喜您，修改成功!", ShadowToast.getTextOfLatestToast());
        String stored = call("productList", "userId", 0, "page", 1, "size", 20, "param", "q=" + title, "field", "id");
        // "},{" would appear only with a second row, so the edit changed the item instead of
        // adding one.
        assertTrue(stored, stored.contains(title + " 降价") && stored.contains("\"price\":150.0")
                && stored.contains("\"categoryId\":43") && !stored.contains("},{"));

        call("deleteProduct", "id", firstId(), "user", SELLER); // meanwhile deleted on another device
        more(mine, 0).findViewById(R.id.more_update).performClick();
        Screens.next(mine);
        // Opening the edit of an item that is gone from the service ends in the toast "初始化数据失败".
        Screens.until(() -> "初始化数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myPostsDeletesOnTheServerPutsOnTopSharesAndOpensTheProduct() throws Exception {
        long mark = seller();
        publish("旧台灯 " + mark, 9);
        MyPushActivity mine = myPosts(Screens.menu());
        Screens.until(() -> Screens.texts(mine).contains("旧台灯 " + mark));
        // The second item is published after the list has loaded, so it can appear only through
        // the refresh below.
        assertFalse(Screens.texts(mine).contains("旧书桌 " + mark));
        publish("旧书桌 " + mark, 10);
        mine.onRefresh(); // pulled down
        Screens.until(() -> Screens.texts(mine).contains("旧书桌 " + mark));
        String shown = Screens.texts(mine);
        // Newest first: the desk comes before the lamp; a fresh item shows zero views, favourites
        // and messages and 179 days left.
        assertTrue(shown, shown.indexOf("旧书桌") < shown.indexOf("旧台灯") && shown.contains("0 浏览 | 0 收藏 | 0 留言 | 179天后失效"));

        rows(mine).getChildAt(0).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(PruductDetailActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 is the newest item, the same one whose id firstId reads from the list sorted by
        // id.
        assertEquals(firstId(), open.getExtras().getInt("productId"));

        // Putting row 1 on top, once confirmed, renews its term from 179 to 180 days.
        rows(mine).getChildAt(1).findViewById(R.id.my_push_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_enter_d).performClick();
        Screens.until(() -> ((TextView) rows(mine).getChildAt(1).findViewById(R.id.my_push_yxq)).getText().equals("180天后失效"));
        // Scrolling the row out and back makes the adapter bind it again, and its time text must
        // still read empty afterwards.
        rows(mine).scrollToPosition(rows(mine).getAdapter().getItemCount() - 1); // down the list and back up
        Screens.idleFor(50);
        rows(mine).scrollToPosition(0);
        Screens.idleFor(50);
        assertEquals("", ((TextView) rows(mine).getChildAt(1).findViewById(R.id.my_push_time)).getText().toString());

        more(mine, 0).findViewById(R.id.more_share).performClick();
        Intent share = shadowOf(mine).getNextStartedActivity();
        // Sharing wraps the send in a chooser whose title is the item's title.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("旧书桌 " + mark, share.getStringExtra(Intent.EXTRA_TITLE));

        more(mine, 0).findViewById(R.id.more_delete).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定删除商品", ((TextView) confirm.findViewById(R.id.more_hint)).getText().toString());
        confirm.findViewById(R.id.more_enter_d).performClick();
        // The row leaves only after the service delete; the query after it confirms that the lamp
        // remains and the desk is gone.
        Screens.until(() -> !Screens.texts(mine).contains("旧书桌 " + mark));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(mine).contains("旧台灯 " + mark));
        String stored = call("productList", "userId", SELLER, "page", 1, "size", 20, "param", "sort=id", "field", "id");
        assertTrue(stored, stored.contains("旧台灯 " + mark) && !stored.contains("旧书桌 " + mark));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void pickerCountsUpToTheLimitAndKeepsTheDefaultList() throws Exception {
        ArrayList<String> photos = photos(3);
        MyPushActivity host = Screens.launch(MyPushActivity.class, new Intent());
        // Going by the extras that picker checks: camera shown, multi mode 1, a limit of 2, and
        // photos[0] ticked by default.
        ImageLoderUtils.gotoChoseImage(host, true, 1, 2, new ArrayList<String>(photos.subList(0, 1)));
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) Screens.next(host);
        GridView grid = picker.findViewById(R.id.grid);
        assertEquals(4, grid.getAdapter().getCount()); // camera + 3 photos
        // With the camera first, position p is photos[p-1]; tap 2 adds photos[1] next to the
        // default, and tap 3 would be a third, over the limit of 2.
        tap(picker, 2);
        tap(picker, 3);
        assertEquals("已经达到最多选择数量", ShadowToast.getTextOfLatestToast());
        tap(picker, 1); // unticks the default
        tap(picker, 3);
        tap(picker, 0);
        assertEquals("已经达到最多选择数量", ShadowToast.getTextOfLatestToast()); // no camera at the limit
        picker.findViewById(R.id.commit).performClick();
        // The result holds the ticked paths in the order they were ticked, without the unticked
        // default.
        assertEquals(Arrays.asList(photos.get(1), photos.get(2)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void pickerInSingleModeReturnsTheFirstTapAndCanTakeAPhoto() throws Exception {
        ArrayList<String> photos = photos(2);
        MyPushActivity host = Screens.launch(MyPushActivity.class, new Intent());
        // Camera off and single mode 0: there is no commit button, the grid holds only the two
        // photos, and the first tap finishes the picker with that photo.
        ImageLoderUtils.gotoChoseImage(host, false, 0, 1, null);
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) Screens.next(host);
        assertEquals(View.GONE, picker.findViewById(R.id.commit).getVisibility());
        assertEquals(2, ((GridView) picker.findViewById(R.id.grid)).getAdapter().getCount());
        tap(picker, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(photos.get(1)), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));

        ImageLoderUtils.gotoChoseImage(host, true, 0, 1, null);
        MultiImageSelectorActivity camera = (MultiImageSelectorActivity) Screens.next(host);
        // Position 0 is the camera cell here; tapping it starts the capture intent, and the grid
        // counts 3.
        tap(camera, 0);
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(3, ((GridView) camera.findViewById(R.id.grid)).getAdapter().getCount());
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The capture's row is inserted into the fake store, which names it after the path count,
        // 2 here, so the result is IMG_2.jpg.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/IMG_2.jpg"),
                shadowOf(camera).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void newModeOpensThePickerAndClosesWhenItIsLeftEditModeDoesNot() throws Exception {
        publish("模式测试 " + seller(), 42);
        categories();
        // gid 0 means a new item, so the screen opens the picker at once.
        PostTradeActivity post = Screens.launch(PostTradeActivity.class, new Intent().putExtra("gid", 0));
        MultiImageSelectorActivity picker = picker(post);
        picker.findViewById(R.id.btn_back).performClick();
        returnTo(post, picker);
        // Leaving the picker without a choice closes the new post screen as well.
        assertTrue(post.isFinishing());

        // A real gid makes the screen load that item instead of opening the picker.
        PostTradeActivity edit = Screens.launch(PostTradeActivity.class, new Intent().putExtra("gid", firstId()));
        assertFalse(opened(edit, MultiImageSelectorActivity.class));
        Screens.until(() -> ((EditText) edit.findViewById(R.id.posttrade_title_ed)).getText().length() > 0);
        // Deleting the only image and then posting must be refused with a toast while the screen
        // stays open.
        edit.findViewById(R.id.recycler_GridView).findViewById(R.id.item_grida_del).performClick();
        edit.findViewById(R.id.post_trade_bt).performClick();
        assertEquals("请选择至少一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void myPostsOfAUserWithoutItemsShowsTheEmptyHint() throws Exception {
        Screens.loginAs(1003); // a new user; no test here posts as 1003
        MyPushActivity none = Screens.launch(MyPushActivity.class, new Intent());
        Screens.until(() -> Screens.texts(none).contains("您还没有发布的宝贝"));
        // With no items the list container is hidden and the hint is shown in its place.
        assertEquals(View.GONE, none.findViewById(R.id.main_swipelayout).getVisibility());

        none.findViewById(R.id.empty_hint).performClick(); // retries
        Screens.until(() -> Screens.texts(none).contains("您还没有发布的宝贝"));
    }

    @Test
    public void myPostsPageThroughEveryItemOnce() throws Exception {
        Screens.loginAs(SELLER);
        // A page of 1000 asks the service for all of the seller's items; that count is the total
        // the screen must reach.
        String all = call("productList", "userId", SELLER, "page", 1, "size", 1000, "param", "", "field", "id");
        int total = JsonUtils.getInstance().jsonToList(all, ProductEntity.class).size();
        assertTrue(total > 40);
        MyPushActivity mine = Screens.launch(MyPushActivity.class, new Intent());
        final RecyclerView rows = rows(mine);
        // Waits for the first page before scrolling, so the loop below starts from a filled list.
        Screens.until(() -> rows.getAdapter().getItemCount() > 1);
        // Each pass scrolls to the last row to load the next page, until all items plus the footer
        // row are present.
        Screens.until(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            Screens.idleFor(50);
            return rows.getAdapter().getItemCount() >= total + 1;
        });
        // The extra wait lets any further load arrive, so the exact count shows that no page was
        // appended twice.
        Screens.idleFor(500);
        assertEquals(total + 1, rows.getAdapter().getItemCount()); // every item once, and the footer
    }

    // ---------------------------------------------------------------- helpers

    private static void tab(MenuActivity menu, int index) {
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(index).performClick();
        Screens.idleFor(100);
    }

    private static MyPushActivity myPosts(MenuActivity menu) throws Exception {
        // Index 4 is the fifth child of the bottom bar, which holds the my-publish entry.
        tab(menu, 4);
        menu.findViewById(R.id.fragment_my_publish).performClick();
        return (MyPushActivity) Screens.next(menu);
    }

    private static boolean opened(Activity a, Class<?> screen) {
        // Drains started intents until one names the screen; intents read here are no longer
        // returned by later getNextStartedActivity calls.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /** Opens "more" of a row; gives the dialog's view. */
    private static View more(MyPushActivity mine, int row) {
        rows(mine).getChildAt(row).findViewById(R.id.my_push_more).performClick();
        // The dialog is taken as the latest shown one, so this must run straight after the click.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Logs in the seller; gives a mark that makes the titles of this test's own items unique. */
    private static long seller() {
        Screens.loginAs(SELLER);
        // The remainder keeps the mark to at most six digits.
        return System.nanoTime() % 1000000;
    }

    /** An item of the seller's, sent as PostTrade sends it (face to face, new, 2 pieces, one image). */
    private static void publish(String title, int category) {
        // Each image is Base64 text followed by ";", the form whose parts the first test counts.
        String img = Base64.encodeToString(png(), Base64.DEFAULT) + ";";
        // getNetStat of the reply must be "SUCCESS"; any other state fails the calling test at
        // once.
        assertEquals("SUCCESS", JsonUtils.getInstance().getNetStat(call("promulgate", "id", "0", "user", SELLER,
                "categoryId", "" + category, "title", title, "price", 199.0, "marketPrice", 299.0, "freight", 0.0, "img", img,
                "area", "北京市 朝阳区", "number", "2", "news", "全新", "inquiry", "否", "detail", title + " 详情", "trade", "当面交易")));
    }

    /**
     * The category cache that the category screens keep in LitePal, here saved in another order than the
     * server's ids, as LitePal's row ids are its own.
     */
    private static void categories() {
        // Only an empty cache is seeded, so a cache filled earlier keeps its order.
        if (DataSupport.count(TypeEntity.class) == 0) {
            List<TypeEntity> list = JsonUtils.getInstance().jsonToList(call("queryCategory"), TypeEntity.class);
            // Reversing the list makes LitePal's own row ids differ from the server's category
            // ids.
            Collections.reverse(list);
            DataSupport.saveAll(list);
        }
    }

    private static int firstId() {
        String list = call("productList", "userId", SELLER, "page", 1, "size", 20, "param", "sort=id", "field", "id");
        // getNetStat reads the "id" field from the seller's list sorted by id.
        return Integer.parseInt(JsonUtils.getInstance().getNetStat(list, "id"));
    }

    private static String call(String method, Object... kv) {
        ContentValues cv = new ContentValues();
        // kv is read as name, value pairs and each value is stored via toString, so an odd count
        // or a null value throws.
        for (int i = 0; i < kv.length; i += 2) {
            cv.put((String) kv[i], kv[i + 1].toString());
        }
        // String.valueOf turns a null reply into "null", so the contains checks fail instead of
        // throwing.
        return String.valueOf(WebServiceUtil.callWebservice(ITEM, method, cv));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 30 bitmap compressed to PNG gives a small valid image for uploads and for
        // the picker's files.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** n image files, listed (newest first) in the device's media store that the picker reads. */
    private static ArrayList<String> photos(int n) throws Exception {
        final ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            // Real files in the app's cache dir, so the picker has actual images to load.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            out.write(png());
            out.close();
            paths.add(f.getPath());
        }
        // the media store: a row per image; a new row (the camera's) gets the next file name
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
                for (int i = 0; i < paths.size(); i++) {
                    // The collection URI returns every path; an item URI returns only the path
                    // whose index equals its last segment.
                    if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.getLastPathSegment().equals("" + i)) {
                        c.addRow(new Object[] { paths.get(i) });
                    }
                }
                return c;
            }

            public Uri insert(Uri uri, ContentValues values) {
                // The new path is named after the current count, so with two photos it is
                // IMG_2.jpg, returned as item URI 2.
                paths.add("/sdcard/DCIM/Camera/IMG_" + paths.size() + ".jpg");
                return Uri.withAppendedPath(uri, "" + (paths.size() - 1));
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }

            public String getType(Uri uri) {
                return null;
            }
        });
        return paths;
    }

    private static MultiImageSelectorActivity picker(Activity from) throws Exception {
        // peek leaves the request in place, so returnTo can still take it afterwards.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(true, i.getBooleanExtra("show_camera", false));
        assertEquals(1, i.getIntExtra("select_count_mode", 0));
        assertEquals(5, i.getIntExtra("max_select_count", 0));
        return (MultiImageSelectorActivity) Screens.next(from);
    }

    private static void tap(MultiImageSelectorActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.grid);
        // performItemClick needs no view here; the position doubles as the id.
        grid.performItemClick(null, position, position);
    }

    /** The picker's answer reaches the screen that opened it, which then resumes. */
    private static void returnTo(Activity from, Activity picker) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Hands back exactly the code and intent the picker set as its result.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The opener is resumed explicitly, so it goes through onResume after the result, as on a
        // real return.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
        Screens.idleFor(100);
    }

    private static void answer(Activity from, int requestCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Makes sure the request being answered is the expected one, 291 for the category screen.
        assertEquals(requestCode, request.requestCode);
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static View dialog(Activity a, String tag) throws Exception {
        // Waits until the dialog is added and has made its view; before that getView returns null.
        Screens.until(() -> a.getFragmentManager().findFragmentByTag(tag) != null
                && a.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static int shown(Activity a, int id) {
        RecyclerView grid = a.findViewById(R.id.recycler_GridView);
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only children the RecyclerView has laid out are counted, so the count covers what is
            // on screen.
            n += grid.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }
}
