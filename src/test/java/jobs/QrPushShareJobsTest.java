/*
 * Drives the app under Robolectric against a test server through QR scanning, saving QR codes, the
 * web page entry, push messages, the version check with APK download, and sharing. Each test
 * clicks a view, takes the next started Intent, asserts its target and launches that screen
 * itself, so navigation is checked one hop at a time. A scan works by placing a bitmap in
 * CaptureFragment's static image field before a ScanActivity starts. Pushes and WeChat replies
 * enter through their SDKs' own delivery calls, and the service or activity they start is then run
 * by hand.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import belreTra.activity.QuestionDetailActivity;
import com.getui.demo.DemoIntentService;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.jg.ted.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import fenreFen.ChapterHelper;
import host.AppTest;
import login.MainActivity;
import login.MainTabActivity;
import share.fragment.ShareDialogFragment;
import utils.IntentMsg;
import utils.QrCodeUtils;
import version.DownloadVersionService;
import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;
import zendeDex.activity.QrCodeActivity;
import zendeDex.activity.QrCodeAppActivity;
import zendeDex.activity.QrCodeDetailsActivity;
import zendeDex.activity.ScanActivity;
import zendeDex.activity.WebActivity;
import zendeDex.adapter.FragmentAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QrPushShareJobsTest extends AppTest {

    /**
     * Runs after every test because CaptureFragment.image is static: a bitmap left there would be
     * decoded by the next ScanActivity in any later test.
     */
    @After
    public void noPicture() {
        CaptureFragment.image = null;
    }

    /** Job 106: scanning the app's class QR opens the class, its course QR the course. */
    @Test
    public void scanOpensClassOrCourse() {
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.ll_circle).performClick();
        // The circle tab builds its views after the click, so the scan entry is polled for rather
        // than looked up at once.
        waitFor(() -> main.findViewById(R.id.tv_richscan) != null);
        main.findViewById(R.id.tv_richscan).performClick();
        // Robolectric records a started activity without running it; this Intent is kept and
        // reused below to launch a fresh ScanActivity for each of the two scans.
        Intent scan = nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // Renders a type 1 share URL with a JSON id payload as a 300-pixel QR bitmap; ScanActivity
        // reads it as if the camera had seen it and must forward id 31 to the class screen.
        CaptureFragment.image = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(1, "{\"id\":31}"), 300);
        ScanActivity classScan = launch(ScanActivity.class, scan);
        // ScanActivity finishes itself after handing off the decoded code, so once it is finishing
        // the class screen's Intent has been recorded.
        waitFor(classScan::isFinishing);
        Intent opened = nextStarted();
        assertEquals(TDetail2Activity.class.getName(), opened.getComponent().getClassName());
        // The id travels as a string field of the serializable IntentMsg, so the text "31" is
        // compared, not a number.
        assertEquals("31", ((IntentMsg) opened.getSerializableExtra("IntentMsg")).Id);
        Activity cls = launch(TDetail2Activity.class, opened);
        waitFor(() -> texts(cls).contains("2024 信息技术研修班"));

        CaptureFragment.image = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(2, "{\"id\":11}"), 300);
        // A second, fresh ScanActivity from the same Intent; only the static image differs, now
        // type 2 with id 11, which must route to the course screen instead.
        ScanActivity courseScan = launch(ScanActivity.class, scan);
        waitFor(courseScan::isFinishing);
        opened = nextStarted();
        assertEquals(TDCourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", ((IntentMsg) opened.getSerializableExtra("IntentMsg")).Id);
    }

    /** Job 107: teacher and class QR codes list from the server, open in a card and save as codes the app's scanner reads; the app's own code shows in its tab and saves (also from the old duplicate screen). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void browseAndSaveQrCodes() {
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.ll_circle).performClick();
        waitFor(() -> main.findViewById(R.id.tv_qr_code) != null);
        main.findViewById(R.id.tv_qr_code).performClick();
        QrCodeActivity codes = launch(QrCodeActivity.class, nextStarted());
        waitFor(() -> texts(codes).contains("李华") && texts(codes).contains("新教师入职培训"));
        // Saved codes go into this folder, and the expected toast texts and file names below are
        // built from it.
        String picture = ChapterHelper.getHelper().getPicturePath();
        View tabs = codes.findViewById(R.id.tl_qrcode);
        // The tab strip's background must be a plain color, and the first tab's text color must
        // reach a contrast ratio of at least 3 against it.
        assertTrue(tabs.getBackground() instanceof ColorDrawable && ColorUtils.calculateContrast(
                ((TextView) find(tabs, "讲师二维码")).getCurrentTextColor(), ((ColorDrawable) tabs.getBackground()).getColor()) >= 3);
        tap(tabs, "应用二维码");
        // The app tab's picture is found as the ImageView sharing a parent with the save button;
        // its drawable must come from the bundled app_qrcode resource.
        ImageView appQr = find((View) codes.findViewById(R.id.bt_save).getParent(), ImageView.class);
        // A width above zero shows the page has been laid out after the tab switch.
        waitFor(() -> appQr.getWidth() > 0);
        assertTrue(appQr.isShown() && shadowOf(appQr.getDrawable()).getCreatedFromResId() == R.drawable.app_qrcode);
        tap(tabs, "讲师二维码");
        see(codes.getWindow().getDecorView(), "李华");

        RecyclerView teachers = codes.findViewById(R.id.vp_qrcode_list).findViewById(R.id.rv_main);
        teachers.findViewHolderForAdapterPosition(0).itemView.performClick();
        QrCodeDetailsActivity teacher = launch(QrCodeDetailsActivity.class, nextStarted());
        assertTrue(texts(teacher).contains("李华") && texts(teacher).contains("高级教师"));
        View qr = teacher.findViewById(R.id.iv_qr);
        // The width in pixels is compared with 160 dp: on a density of 2 the code must be at least
        // 320 pixels wide.
        assertTrue(qr.isShown() && qr.getWidth() >= 160 * qr.getResources().getDisplayMetrics().density);
        teacher.findViewById(R.id.bt_save).performClick();
        // The toast joins the folder and the file name with no separator added, so the expected
        // text is built the same way; the file name is the title, a dash and the id.
        waitFor(() -> ("保存成功,图片路径：" + picture + "李华-61.png").equals(ShadowToast.getTextOfLatestToast()));
        // The saved teacher file, scanned by the app's own scanner, must yield an Intent whose
        // data is exactly the type 3 share URL for id 61.
        assertEquals(Uri.parse(QrCodeUtils.createShareUrl(3, "{\"id\":61}")), scan(new File(picture, "李华-61.png")).getData());

        ViewPager pages = codes.findViewById(R.id.vp_qrcode_list);
        // Setting the page only schedules the fragment work; idling the main looper builds the
        // class page before its view is read.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View classes = ((FragmentAdapter) pages.getAdapter()).getItem(1).getView();
        ((RecyclerView) classes.findViewById(R.id.rv_main)).findViewHolderForAdapterPosition(1).itemView.performClick();
        QrCodeDetailsActivity cls = launch(QrCodeDetailsActivity.class, nextStarted());
        assertTrue(texts(cls).contains("新教师入职培训") && texts(cls).contains("教师发展中心"));
        cls.findViewById(R.id.bt_save).performClick();
        waitFor(() -> ("保存成功,图片路径：" + picture + "新教师入职培训-32.png").equals(ShadowToast.getTextOfLatestToast()));
        // A saved class code must scan back into the class screen with its id, 32 here, not merely
        // decode.
        Intent opened = scan(new File(picture, "新教师入职培训-32.png"));
        assertEquals(TDetail2Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("32", ((IntentMsg) opened.getSerializableExtra("IntentMsg")).Id);

        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.bt_save).performClick();
        // The app code's save toast is read straight after the click with no wait, so that save
        // must finish within the click.
        assertEquals("保存成功,图片路径：" + picture + "师培app.png", ShadowToast.getTextOfLatestToast());
        // Deleting the file first makes the check below prove that the other QrCodeAppActivity
        // screen writes it anew.
        assertTrue(new File(picture, "师培app.png").delete());
        // The screen's save handler is called directly with a null View.
        launch(QrCodeAppActivity.class).saveqr_code(null);
        assertTrue(new File(picture, "师培app.png").length() > 0);
    }

    /** What the app's scanner opens for a saved picture. */
    private Intent scan(File picture) {
        // Decodes the saved file back to a bitmap and feeds it through a plain ScanActivity
        // launch, returning whatever that scan opens.
        CaptureFragment.image = BitmapFactory.decodeFile(picture.getPath());
        ScanActivity scanner = launch(ScanActivity.class);
        waitFor(scanner::isFinishing);
        return nextStarted();
    }

    /** Job 108: the "万里行" entry opens its page in the web screen under its title. */
    @Test
    public void wanlixingWebPage() {
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.ll_circle).performClick();
        waitFor(() -> main.findViewById(R.id.tv_m_work) != null);
        main.findViewById(R.id.tv_m_work).performClick();
        WebActivity web = launch(WebActivity.class, nextStarted());
        assertTrue(texts(web).contains("万里行"));
        WebView page = web.findViewById(R.id.activity_web_view_web);
        // Robolectric does not render the page; the WebView shadow records the last URL passed to
        // it, which is what is checked.
        assertEquals("https://www.training-center.example/app/wanlixing/index.html", shadowOf(page).getLastLoadedUrl());
    }

    /** Job 109: a push reaches PushReceiver; in the background it opens MainTabActivity with the unwrapped message, in the foreground it opens nothing. */
    @Test
    public void pushReachesReceiver() {
        launch(MainTabActivity.class);
        // Drains every Intent recorded while the main tab started, so the one read after the push
        // is the push's own.
        while (nextStarted() != null) {
            continue;
        }
        // The message is JSON whose DetailJsonContent field holds another JSON text, escaped once
        // more.
        String msg = "{\"Id\":7,\"MsgType\":\"1\",\"MsgTitle\":\"新课上线\",\"DetailJsonContent\":\"{\\\"ProductId\\\":11}\"}";
        // Puts a launcher on top of the only running task, which is the background case the
        // receiver must detect.
        runningTask("com.android.launcher");
        // Gson turns the message into a quoted, escaped JSON string, wrapped as the value of
        // contentval; the receiver must unwrap it back to the exact text compared below.
        push("{\"contentval\":" + new Gson().toJson(msg) + "}");
        Intent opened = nextStarted();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(msg, opened.getStringExtra("PushMsg"));

        // With the app's own package on top the app counts as in the foreground, and the same
        // message, now unwrapped, must start nothing.
        runningTask(app.getPackageName());
        push(msg);
        assertNull(nextStarted());
    }

    /** Job 110: a newer version on the server offers an update whose APK downloads and opens the installer; with the newest installed the manual check says so. */
    @Test
    public void versionCheckAndDownload() {
        MainTabActivity main = launch(MainTabActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("新版本：修复已知问题，提升播放体验。"));
        ArrayList<View> update = new ArrayList<>();
        dialog.findViewsWithText(update, "更新", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the word; the first match is
        // clicked.
        update.get(0).performClick();
        Intent download = startedService(DownloadVersionService.class);
        assertEquals(server.url() + "/files/ted-2.0.0.apk", download.getStringExtra("url"));
        // Started services are recorded, not run, so the download service is built from the
        // captured Intent and started by hand.
        Robolectric.buildService(DownloadVersionService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // A one-element array carries the Intent out of the lambda; every poll consumes one
        // started Intent, so ones that are not ACTION_VIEW are dropped until the installer's
        // appears.
        waitFor(() -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);

        // Edits the package info Robolectric serves so the installed version equals the 2.0.0 that
        // the server offers, and the manual check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        main.findViewById(R.id.activity_main_tab_personal_layout).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_personal_new_version_check_layout) != null);
        main.findViewById(R.id.fragment_personal_new_version_check_layout).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 111: QQ (no app here) reports the failure; WeChat's "shared" reply earns the day's share gold once, its "cancelled" reply says so. */
    @Test
    public void shareToQqAndWeChat() {
        loginAs("13800000001", "123456");
        launch(MainActivity.class);
        QuestionDetailActivity detail = launch(QuestionDetailActivity.class, new Intent(app, QuestionDetailActivity.class).putExtra("id", 71));
        waitFor(() -> texts(detail).contains("如何在课堂上用好平板？"));
        detail.findViewById(R.id.iv_share).performClick();
        waitFor(() -> ShareDialogFragment.dialog.getView() != null);
        View sheet = ShareDialogFragment.dialog.getView();
        sheet.findViewById(R.id.tv_share_qq).performClick();
        // No QQ client is installed on the test device, and this toast is how that failure shows.
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());

        sheet.findViewById(R.id.tv_share_wx).performClick();
        weChatReplies(BaseResp.ErrCode.ERR_OK);
        // 205 is the starting balance plus one share reward.
        waitFor(() -> GetUserInfo.getUserMoney() == 205);
        weChatReplies(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        weChatReplies(BaseResp.ErrCode.ERR_OK);
        // Two seconds of idle time let any late reward request land; the balance still at 205
        // shows the second success of the day paid nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(205, GetUserInfo.getUserMoney());
    }

    /** WeChat answers the share through the SDK's own channel, which opens the app's WXEntryActivity. */
    private void weChatReplies(int errCode) {
        // Builds the reply WeChat would send back, packs it into the bundle the SDK's channel
        // carries, and lets the SDK start the app's entry screen.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Intent reply = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // WXEntryActivity must handle the reply during creation and finish at once.
        assertTrue(launch(WXEntryActivity.class, reply).isFinishing());
    }

    /** The next service the app started of the given type, skipping others. */
    private Intent startedService(Class<?> type) {
        // Takes started services in order and discards any of another type, so a matching service
        // recorded after others is still found; none at all fails the test.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    /**
     * Replaces the ActivityManager's task list with one task whose top and base activity lie in
     * pkg; the class name only needs to be inside that package.
     */
    private void runningTask(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Feeds the payload in through the push SDK and runs the intent service it starts. */
    private void push(String payload) {
        // Drains services recorded earlier so startedService below finds the one this push starts.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        PushManager.getInstance().deliver(app, payload.getBytes(StandardCharsets.UTF_8));
        Intent service = startedService(DemoIntentService.class);
        // The intent service is built and started by hand, then the main looper is idled so
        // anything it posts, such as starting a screen, happens before the caller checks.
        Robolectric.buildService(DemoIntentService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
