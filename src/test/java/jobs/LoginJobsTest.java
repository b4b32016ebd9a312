package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jg.ted.R;

import host.AppTest;
import login.MainActivity;
import login.SplashActivity;
import login.WelcomeGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginJobsTest extends AppTest {

    /** Job 1: the first start shows the guide; the guide's button leads to the splash countdown, then home. */
    @Test
    public void startShowsGuideThenSplashThenMain() {
        SplashActivity first = launch(SplashActivity.class);
        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup();
        guide.get().findViewById(R.id.vp_guide);
        guide.pause();

        SplashActivity splash = launch(SplashActivity.class);
        TextView skip = splash.findViewById(R.id.tv_jump);
        waitFor(() -> skip.getText().toString().startsWith("跳过"));
        waitFor(() -> splash.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Job 2: a known phone and password log in and keep the user; a wrong password keeps nobody. */
    @Test
    public void loginWithPhoneAndPassword() {
        login.LoginActivity screen = launch(login.LoginActivity.class);
        ((TextView) screen.findViewById(R.id.activity_login_name)).setText("13800000001");
        ((TextView) screen.findViewById(R.id.activity_login_psw)).setText("654321");
        screen.findViewById(R.id.activity_login_txt).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(com.jg.ted.utils.GetUserInfo.getUserIdIsNull());

        loginAs("13800000001", "123456");
        assertEquals("13800000001", com.jg.ted.utils.GetUserInfo.getPhoneNumber());
    }
}
