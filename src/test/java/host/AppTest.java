package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TrainingServer;

/**
 * Base of the job tests: a fresh training-server replacement on a free port of this machine for each
 * test, the app pointed at it through the ted.server setting (and the image loaders through the HTTP proxy
 * setting), and the user's permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TrainingServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = TrainingServer.start(0);
        System.setProperty("ted.server", server.url());
        // The image loaders fetch stored pictures with their own HTTP: this machine's server answers for them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(server.url()).getPort()));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
                "android.permission.CALL_PHONE");
    }

    @After
    public void stopServer() {
        server.holdFiles(false);
        settle();
        server.stop();
        System.clearProperty("ted.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper and its clock, letting the app's background requests answer, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets every request under way answer and its reply be handled. */
    protected void settle() {
        waitFor(() -> okHttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() + okHttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the view shows every one of the words: each answer that a check reads has come. */
    protected void see(View root, String... words) {
        try {
            waitFor(() -> java.util.Arrays.stream(words).allMatch(texts(root)::contains));
        } catch (AssertionError e) {
            throw new AssertionError("missing " + String.join(", ", words) + " in\n" + texts(root));
        }
    }

    /** Logs in through the app's own log-in screen, as the user would, and waits for the local user. */
    protected void loginAs(String phone, String password) {
        login.LoginActivity screen = launch(login.LoginActivity.class);
        ((TextView) screen.findViewById(com.jg.ted.R.id.activity_login_name)).setText(phone);
        ((TextView) screen.findViewById(com.jg.ted.R.id.activity_login_psw)).setText(password);
        screen.findViewById(com.jg.ted.R.id.activity_login_txt).performClick();
        waitFor(() -> phone.equals(com.jg.ted.utils.GetUserInfo.getPhoneNumber()));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Every text the screen shows, one line each: what a user reads on it. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root whose text is exactly this, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each word shows on one line of its own view: the view is wide enough to read it. */
    public static void assertOneLine(View root, String... words) {
        for (String word : words) {
            TextView view = (TextView) find(root, word);
            assertTrue("no " + word + " in\n" + texts(root), view != null);
            assertEquals(word, 1, view.getLineCount());
        }
    }

    /** The first view under root of this type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Touches the screen at the centre of this view, as a finger would: the window decides which view
     * takes the touch, so a row whose clickable part does not cover its title does not open.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("not on screen: " + view, view.isShown() && view.getGlobalVisibleRect(shown));
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(press);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Taps the shown view whose text is exactly this. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text + " in\n" + texts(root), view != null);
        tap(view);
    }

    /** Scrolls the view into sight as a user would, lets the screen draw until it shows whole, then taps it. */
    protected void tapInSight(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View screen = view.getRootView();
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        android.graphics.Rect sight = new android.graphics.Rect();
        waitFor(() -> {
            screen.draw(frame);
            return view.getGlobalVisibleRect(sight) && sight.width() == view.getWidth();
        });
        tap(view);
    }

    /** Taps the view whose text is exactly this, once scrolled into sight. */
    protected void tapInSight(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text + " in\n" + texts(root), view != null);
        tapInSight(view);
    }

    protected String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
