/*
 * Checks how the app starts: on a first run the splash leads to the guide pager and then to the
 * menu with its overlay, and on later runs straight to the menu. The guide's last page must open
 * the menu exactly once, whether tapped or dragged past. The menu's tabs must switch to their
 * fragments, and its buttons must open login, conversations or search while no one is logged in.
 * Each test launches from the splash through Screens and follows the intents the screens started;
 * the isFirstEntity preference, shared by the launches within one test, decides the splash's
 * branch.
 */
package jz.jzdb;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jz.jzdb.activity.FirstActivity;
import jz.jzdb.activity.LoginActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.SearchActivity;
import jz.jzdb.activity.SplashActivity;
import jz.jzdb.fragment.NewsFragment;
import jz.jzdb.fragment.PersonCenterFragment;
import jz.jzdb.fragment.SameCityFragment;
import jz.jzdb.utils.SPUtils;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        // Starts the StubServer before every test so the screens' calls are answered.
        Screens.server();
    }

    private Activity splashThenNext() throws Exception {
        // An ACTION_MAIN intent, as the launcher sends it.
        Activity splash = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash's delay is passed in looper time; Screens.next then launches whichever screen
        // the splash chose.
        Screens.idleFor(3000);
        return Screens.next(splash);
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMenuAndShowsTheSlideOnce() throws Exception {
        Activity first = splashThenNext();
        assertTrue(first instanceof FirstActivity);
        ViewPager pager = first.findViewById(R.id.guidmain_vpg);
        // Jumps without animation so index 2 is current at once; after the idle, the pager's last
        // child view is taken as that page's view.
        pager.setCurrentItem(2, false);
        Screens.idleFor(100);
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.guidvpgchild_img).performClick();
        Activity menu = Screens.next(first);
        assertTrue(menu instanceof MenuActivity);
        // On the first menu launch the guide overlay is shown, and four clicks on it must leave it
        // gone.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.guide_root).getVisibility());
        for (int i = 0; i < 4; i++) {
            menu.findViewById(R.id.guide_root).performClick();
        }
        assertEquals(View.GONE, menu.findViewById(R.id.guide_root).getVisibility());
        // After the guide, isFirstEntity exists in the preferences, which makes the next run skip
        // the guide.
        assertTrue(SPUtils.contains(menu, "isFirstEntity"));

        // A second splash in the same test reads the same preferences and goes straight to the
        // menu, whose layout then has no guide overlay view at all.
        Activity later = splashThenNext();
        assertTrue(later instanceof MenuActivity);
        assertEquals(null, later.findViewById(R.id.guide_root));
    }

    @Test
    public void aDragOnTheLastGuidePageOpensTheMenuOnce() throws Exception {
        Activity first = splashThenNext();
        ViewPager pager = first.findViewById(R.id.guidmain_vpg);
        pager.setCurrentItem(2, false);
        Screens.idleFor(100);
        // Event times start at the current uptime so the pager treats the moves as one gesture
        // following the down.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Seven moves, to x = 260, 220, …, 20 at times t+40 to t+280, each 40 px further left: a
        // drag past the last page.
        for (int x = 260; x > 0; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // The first intent started must be the menu.
        assertEquals(MenuActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // No second intent may follow, so the repeated move events did not start the menu twice.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void menuTabsSwitchAndItsButtonsAskForLoginWhenLoggedOut() throws Exception {
        // Set before the launch so the splash picks the menu over the guide.
        SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "isFirstEntity", false);
        MenuActivity menu = (MenuActivity) splashThenNext();
        ViewGroup bar = menu.findViewById(R.id.main_bottom_bar);
        // Entry i is checked after clicking bar child i+1; the null entry is the second clicked
        // child, whose fragment is not checked.
        Class<?>[] tabs = {SameCityFragment.class, null, NewsFragment.class, PersonCenterFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.getChildAt(i + 1).performClick();
            Screens.idleFor(100);
            if (tabs[i] != null) {
                // shown fails unless exactly one fragment is visible, so a tab switch must also
                // hide the previous tab.
                assertTrue(shown((FragmentActivity) menu).getClass() == tabs[i]);
            }
        }
        menu.findViewById(R.id.menu_publish_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Handler methods are called directly with a null view; while logged out, bank cards lead
        // to login too.
        menu.bankCard(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.openConvList(null);
        // Conversations open for a result; only the request code is compared.
        assertEquals(2184, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        // Search opens without asking for a login.
        menu.search(null);
        assertEquals(SearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment shown(FragmentActivity a) {
        Fragment visible = null;
        // Goes over every fragment the manager holds, hidden ones included; a second visible
        // fragment fails with the message, and none fails the not-null check.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertFalse("two tabs shown", visible != null);
                visible = f;
            }
        }
        assertNotNull(visible);
        return visible;
    }
}
