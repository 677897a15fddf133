/*
 * Starts the app in Robolectric as a user would: the stub server, then SplashActivity, then the
 * screen it leads to. If that screen is the FirstActivity pager, its last page is opened and
 * tapped to move on. Each screen's class name and texts are printed rather than asserted.
 */
package jz.jzdb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jz.jzdb.activity.FirstActivity;
import jz.jzdb.activity.SplashActivity;
import welravia.jzdb.R;

/**
 * Starts the app as a user opens it: the replacement server, MyApplication, then the launcher
 * screen SplashActivity and the screens it leads to. Prints each screen and its texts.
 * Run with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called directly because this class has no @Before that starts the server.
        Screens.server();
        Activity screen = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        show(screen);
        // Leaves the splash screen 3000 ms of idle time before its next screen is taken.
        Screens.idleFor(3000);
        screen = Screens.next(screen);
        show(screen);
        if (screen instanceof FirstActivity) {
            Screens.idleFor(100);
            android.support.v4.view.ViewPager pager = screen.findViewById(R.id.guidmain_vpg);
            // Jumps to item 2 without animation.
            pager.setCurrentItem(2, false);
            Screens.idleFor(100);
            // The last child of the pager is taken as the page just shown, and its image view is
            // the one tapped.
            View last = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.guidvpgchild_img);
            last.performClick();
            screen = Screens.next(screen);
        }
        // Gives the final screen 2000 ms to load before its texts are printed.
        Screens.idleFor(2000);
        show(screen);
    }

    private static void show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("  " + Screens.texts(screen));
    }
}
