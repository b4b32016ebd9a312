/*
 * Walks the app's start from SplashActivity one screen at a time. Each started intent is taken
 * from the shadow application and built into a resumed activity, whose texts are printed whenever
 * they change. The guide screen is paged to its end and its button clicked so the start goes on
 * past it. The main looper's clock advances in 100 ms steps while the thread sleeps a quarter as
 * long in real time.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.jg.ted.R;

import java.time.Duration;

import login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as its user sees it, run by .ci/start against a server replacement already running
 * (-Dted.server): the first-run guide, the splash countdown, then MainActivity with its home tab.
 * Each screen's texts are printed as it shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO");
        Activity screen = show(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 0);
        // At most four screens follow the splash, and the walk stops as soon as a screen starts
        // none.
        for (int shown = 1; screen != null && shown < 5; shown++) {
            // Taking the next started intent removes it from the queue; the guide takes it again
            // after its button, since that click is what starts the next screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (screen.getClass().getSimpleName().equals("WelcomeGuideActivity")) {
                ViewPager pager = screen.findViewById(R.id.vp_guide);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                idle(200);
                screen.findViewById(R.id.btn_login).performClick();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The pause depends on the screen before: the one after the splash gets 0, which still
            // runs one 100 ms step, and every later one gets 3000.
            screen = next == null ? null : show(next, screen.getClass() == SplashActivity.class ? 0 : 3000);
        }
    }

    private static Activity show(Intent intent, int settleMillis) {
        Activity activity = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        String last = "";
        // A splash is stepped until it finishes, with no upper bound; any other screen runs from t
        // = 0 to settleMillis, so 3000 gives 31 steps unless it finishes first.
        for (int t = 0; t <= settleMillis || (activity instanceof SplashActivity && !activity.isFinishing()); t += 100) {
            idle(100);
            String now = AppTest.texts(activity.getWindow().getDecorView());
            if (!now.equals(last)) {
                System.out.print(now.isEmpty() ? "(no text)\n" : now);
                System.out.println("--");
                last = now;
            }
            if (activity.isFinishing() && !(activity instanceof SplashActivity)) {
                break;
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            // Needs an explicit intent: an implicit one has no component, and getComponent returns
            // null.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // Integer division: 100 ms of looper time gives 25 ms of real sleep, so background
            // threads can answer.
            Thread.sleep(millis / 4);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
