/*
 * Drives the app's activities under Robolectric as a user and the system would. It launches
 * screens fully set up, follows the intent a screen started to the screen it names, and pumps the
 * main looper until background replies arrive. All screens share the app's preferences through
 * SPUtils, so what loginAs and menu write is read by every later launch in the same test.
 * holdCalls and replies are used as a pair around a launch, because the latch blocks the single
 * pool until replies releases it. texts flattens the visible view tree into one string.
 */
package jz.jzdb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jz.jzdb.utils.ThreadManager;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens as the system starts them, against the replacement server. */
public class Screens {

    public static void server() {
        StubServer.start();
    }

    /** Saves a login of a seeded user (1001 seller01, 1002 buyer002, 1003 newuser03) as LoginActivity does. */
    public static void loginAs(int userId) {
        // The preference keys are written directly, so no network call or login screen is
        // involved; payPsw is written as 0 only for id 1003 and as 1 for every other id.
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        jz.jzdb.utils.SPUtils.put(c, "userId", userId);
        jz.jzdb.utils.SPUtils.put(c, "loginState", true);
        jz.jzdb.utils.SPUtils.put(c, "payPsw", userId == 1003 ? 0 : 1);
    }

    /** Logs in on the login screen as a user types it; returns it once the reply, and the IM login's, has come. */
    public static jz.jzdb.activity.LoginActivity logIn(Intent intent, String account, String password) throws Exception {
        // Clearing the toast history first means the wait below cannot stop early on a toast left
        // over from an earlier step.
        ShadowToast.reset();
        final jz.jzdb.activity.LoginActivity login = launch(jz.jzdb.activity.LoginActivity.class, intent);
        ((TextView) login.findViewById(welravia.jzdb.R.id.login_username)).setText(account);
        ((TextView) login.findViewById(welravia.jzdb.R.id.login_password)).setText(password);
        login.findViewById(welravia.jzdb.R.id.login_login_btn).performClick();
        // Stops on either outcome: the screen finishing after a good login, or any toast such as
        // an error; until fails after its 500 tries.
        until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // A further 10 ms of looper time lets callbacks posted after the first reply run before
        // the screen is handed back.
        idleFor(10);
        return login;
    }

    /** A later run of the app, as a user opens it: the splash screen, then the menu. */
    public static jz.jzdb.activity.MenuActivity menu() throws Exception {
        // With the first-entry flag present and false, the splash goes to the menu instead of the
        // guide pager (StartTest exercises the other branch).
        jz.jzdb.utils.SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "isFirstEntity", false);
        Activity splash = launch(jz.jzdb.activity.SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // 3000 ms of looper time lets the splash's delayed start of the next screen fire; next
        // fails if it started none.
        idleFor(3000);
        return (jz.jzdb.activity.MenuActivity) next(splash);
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // is on screen with its views attached.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen's lifecycle as the system runs it: recreate() on rotation, pause().stop().destroy() once it is left. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T a) {
        // Reads the shadow's private controller field by reflection, hence the unchecked cast; it
        // lets a test drive the same instance through later lifecycle steps.
        return (ActivityController<T>) ReflectionHelpers.getField(shadowOf(a), "controller");
    }

    /** A slow network: the app's calls, which go one by one through its single pool, wait for replies(hold). */
    public static CountDownLatch holdCalls() {
        // The count of one keeps the task below blocked until replies counts it down.
        CountDownLatch hold = new CountDownLatch(1);
        // Because the pool runs its tasks one by one, every app call submitted after this blocker
        // waits behind it; the one-minute timeout bounds the block if replies is never called.
        ThreadManager.getSinglePool().submit(() -> hold.await(1, TimeUnit.MINUTES));
        return hold;
    }

    /** Lets the held calls go and runs their replies. */
    public static void replies(CountDownLatch hold) throws Exception {
        hold.countDown();
        // Waiting on an empty task's future returns only once every task queued ahead of it, the
        // held calls included, has run.
        ThreadManager.getSinglePool().submit(() -> { }).get();
        // The calls' replies come back through the main looper, so it is idled briefly to deliver
        // them.
        idleFor(10);
    }

    /** Launches the screen that `from` started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        // The class is loaded from the intent's component name, so only intents naming their
        // target class can be followed.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(c, intent);
    }

    /** Runs the main looper, with the replies of the background calls, until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Up to 500 tries with a 20 ms real sleep between, so it gives up after roughly ten
        // seconds plus the time the idling and checks take.
        for (int i = 0; i < 500; i++) {
            // idle() runs everything already due on the main looper; background threads keep
            // working during the sleep, and what they post is run on the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs whatever comes due, so delayed posts
        // such as the splash's timer fire without real waiting.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts that the screen shows. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Starting at the decor view covers the whole window tree of the activity.
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view is skipped with its whole subtree, even children that are
        // themselves visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so each " | " entry is a shown, non-empty text, in depth-first
        // tree order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
