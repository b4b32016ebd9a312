/*
 * Drives the course screens as a user would and checks both the screens and the test server's
 * stored state. It covers viewing, collecting, sharing, buying with gold, unlocking with an auth
 * code, rating, opening and downloading chapters, and the live course screens. Helpers open a
 * course detail and wait for its catalogue, then find a row, or the innermost view, by its text.
 * store reaches into the TrainingServer's private store by reflection, so a test can ask whether a
 * collect, join or period mark was saved. Screens started by a tap are not run by themselves: each
 * test takes the next started intent and launches it when it needs that screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jg.ted.R;

import host.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TrainingServer;
import share.model.SharePlatModel;
import welleNex.activity.TDCourseDetailActivity;

/**
 * A tall screen lets the RecyclerView lay out more catalogue rows as children; row and
 * viewWithText only search views that are attached.
 */
@Config(qualifiers = "h900dp")
public class CourseJobsTest extends AppTest {

    /** Opens a course detail the way a course card does. */
    private TDCourseDetailActivity openCourse(int id, String title) {
        // The course detail reads its course from these three extras; DownloadJobsTest opens
        // course 11 with the same ones.
        Intent intent = new Intent(app, TDCourseDetailActivity.class).putExtra("coursetype", 0)
                .putExtra("Coursetitle", title).putExtra("courseId", id);
        TDCourseDetailActivity screen = launch(TDCourseDetailActivity.class, intent);
        // Returns only once the catalogue list exists and holds at least two children, so callers
        // can look up chapter rows straight away.
        waitFor(() -> catalogue(screen) != null && catalogue(screen).getChildCount() > 1);
        return screen;
    }

    private static RecyclerView catalogue(TDCourseDetailActivity screen) {
        return screen.findViewById(R.id.rv_courselist);
    }

    /** The catalogue row that shows the text. */
    private static View row(TDCourseDetailActivity screen, String text) {
        RecyclerView list = catalogue(screen);
        // Only the children attached right now are scanned, and the first whose texts contain the
        // text wins, so a shorter text can match a longer row title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every text in the catalogue, which shows what was laid out instead.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** The innermost view under root whose texts include the text. */
    private static View viewWithText(View root, String text) {
        // Goes depth first into the first visible child whose texts contain the text and returns
        // the deepest such view, for example list, then row, then its TextView. If no child
        // matches, root itself comes back, even when root holds no such text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && texts(child).contains(text)) {
                    return viewWithText(child, text);
                }
            }
        }
        return root;
    }

    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog was shown or the latest one is closed, so a
        // contains() check fails instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private Object store(String method, Object... args) {
        try {
            // Reads the private "store" field of the running TrainingServer, so a test checks what
            // the server saved and not just what the screen shows.
            java.lang.reflect.Field field = TrainingServer.class.getDeclaredField("store");
            field.setAccessible(true);
            Object store = field.get(server);
            for (java.lang.reflect.Method m : store.getClass().getDeclaredMethods()) {
                // A method is chosen by name and argument count only, and the first such declared
                // method is invoked; int arguments are boxed to Integer and unboxed again by
                // invoke.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(store, args);
                }
            }
            // No method with that name and count fails the test with the name; a reflective
            // failure, including an exception thrown inside the store method, is rethrown as a
            // RuntimeException.
            throw new AssertionError(method);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean marked(String kind, int user, int id) {
        // kind is one of the marks these tests use: "collect", "join" or "period". User ids pair
        // with the logins as 13800000001 with 1, 13800000002 with 2 and 13800000003 with 3.
        return (Boolean) store("has", kind, user, id);
    }

    /** Job 32: a course shows its intro, its catalogue of chapters and its ratings. */
    @Test
    public void viewCourse() {
        TDCourseDetailActivity screen = openCourse(11, "Java 程序设计入门");
        // Title, price label, intro, first chapter, two chapter rows, the rating count, one
        // comment and its author must all show on the screen.
        see(screen.getWindow().getDecorView(), "Java 程序设计入门", "免费", "从零开始学习 Java 编程。",
                "第一章 开始", "课程介绍（视频）", "课后练习（练习）", "（共1个评价）", "讲解清楚，例子实用。", "李老师");
        // The back arrow in the title bar closes the detail.
        tap(screen.findViewById(R.id.all_default_back_img));
        assertTrue(screen.isFinishing());
    }

    /** Job 33: a logged-in user collects a course and uncollects it again. */
    @Test
    public void collectAndUncollectCourse() {
        loginAs("13800000001", "123456");
        TDCourseDetailActivity screen = openCourse(11, "Java 程序设计入门");
        // The same icon toggles. The store is checked only after each toast, so the server has
        // answered before its mark is read.
        screen.findViewById(R.id.iv_collect).performClick();
        toast("收藏成功！");
        assertTrue(marked("collect", 1, 11));
        screen.findViewById(R.id.iv_collect).performClick();
        toast("取消收藏成功！");
        assertFalse(marked("collect", 1, 11));
    }

    /** Job 34: sharing offers the course's page on the share sheet; the course QR code shows and saves. */
    @Test
    public void shareCourseAndSaveQrCode() {
        loginAs("13800000001", "123456");
        TDCourseDetailActivity screen = openCourse(11, "Java 程序设计入门");
        screen.findViewById(R.id.iv_share).performClick();
        // The share sheet is a DialogFragment added under this tag; its SharePlatModel travels in
        // its arguments as "model".
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        SharePlatModel model = (SharePlatModel) sheet.getArguments().getSerializable("model");
        // The URL is checked only by its ending, so the server's base address can change; 11 is
        // the course opened above.
        assertTrue(model.getUrl(), model.getUrl().endsWith("/TrainCourse/ShareCourseDetails?id=11"));
        assertEquals("云课堂 | Java 程序设计入门", model.getTitle());
        // Cancel closes the sheet before the QR code icon is used.
        sheet.getDialog().findViewById(R.id.tv_share_cancel).performClick();

        ((View) screen.findViewById(R.id.tv_course_name).getParent()).findViewById(R.id.iv_qrcode).performClick();
        assertTrue(dialogTexts().contains("Java 程序设计入门"));
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_main_code_save).performClick();
        // The toast holds a fixed prefix followed by the saved path, and the file name is title,
        // dash, course id and ".png", here "Java 程序设计入门-11.png".
        String saved = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(saved, saved.startsWith("保存成功,图片路径：") && saved.endsWith("Java 程序设计入门-11.png"));
        // Cutting the prefix off the toast leaves the path; the saved image must exist and be
        // non-empty.
        assertTrue(new File(saved.substring("保存成功,图片路径：".length())).length() > 0);
    }

    /** Job 36: buying a gold course takes its price from the balance; a balance too small is refused and sent to earn gold. */
    @Test
    public void buyCourseWithGold() {
        // User 3 cannot pay the 50 gold of course 12. The pay dialog offers to earn gold, its
        // button opens MyGoldActivity, and no join mark is stored.
        loginAs("13800000003", "123456");
        TDCourseDetailActivity poor = openCourse(12, "课堂教学设计");
        assertEquals("50金币学习", ((TextView) poor.findViewById(R.id.tv_learn_now)).getText().toString());
        poor.findViewById(R.id.tv_learn_now).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("金币余额不足，去赚金币>"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals(draveDor.activity.MyGoldActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(marked("join", 3, 12));

        // User 1 starts with 200 gold. The dialog must show the price 50 and the balance 200;
        // after paying, the button turns to "立即学习", and 200 − 50 = 150 both in the app's user info
        // and in the server's user record.
        loginAs("13800000001", "123456");
        TDCourseDetailActivity screen = openCourse(12, "课堂教学设计");
        screen.findViewById(R.id.tv_learn_now).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("50") && dialogTexts().contains("200"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay).performClick();
        waitFor(() -> "立即学习".contentEquals(((TextView) screen.findViewById(R.id.tv_learn_now)).getText()));
        assertEquals(150, com.jg.ted.utils.GetUserInfo.getUserMoney());
        // store("user", phone) returns the server's JsonObject for that login; moneyCount is its
        // gold balance.
        assertEquals(150, ((JsonObject) store("user", "13800000001")).get("moneyCount").getAsInt());
        assertTrue(marked("join", 1, 12));
    }

    /** Job 37: an auth-code course opens with its code; a wrong code is refused; the admin's WeChat id can be copied. */
    @Test
    public void unlockCourseWithAuthCode() {
        loginAs("13800000001", "123456");
        TDCourseDetailActivity screen = openCourse(13, "信息技术与课堂融合");
        screen.findViewById(R.id.tv_learn_now).performClick();
        // The first tap opens the auth dialog. Its copy control puts the admin's WeChat id on the
        // clipboard, which the shadow ClipboardManager then holds.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copywx).performClick();
        toast("复制成功，请微信添加并联系管理员");
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat_id", clip.getText().toString());

        screen.findViewById(R.id.tv_learn_now).performClick();
        // Each tap opens a new dialog, so the latest dialog is taken every time. JG2023 is refused
        // and stores no join; JG2024 is accepted and the button turns to "立即学习".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.activity_main_create_edit)).setText("JG2023");
        dialog.findViewById(R.id.activity_main_create_create).performClick();
        toast("授权失败");
        assertFalse(marked("join", 1, 13));

        screen.findViewById(R.id.tv_learn_now).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.activity_main_create_edit)).setText("JG2024");
        again.findViewById(R.id.activity_main_create_create).performClick();
        toast("授权成功");
        assertTrue(marked("join", 1, 13));
        assertEquals("立即学习", ((TextView) screen.findViewById(R.id.tv_learn_now)).getText().toString());
    }

    /** Job 38: a student of the course rates it; the rating shows in its comments. */
    @Test
    public void rateCourse() {
        loginAs("13800000001", "123456");
        TDCourseDetailActivity screen = openCourse(11, "Java 程序设计入门");
        ViewGroup stars = screen.findViewById(R.id.rb_big);
        // Tapping the fourth star of the page's rating bar opens the rating dialog. In the dialog,
        // child 4 is its fifth star.
        stars.getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.rb)).getChildAt(4).performClick();
        ((fj.edittextcount.lib.FJEditTextCount) dialog.findViewById(R.id.et_rate)).setText("内容扎实，推荐。");
        dialog.findViewById(R.id.btn_submit).performClick();
        toast("评论成功");
        // The new comment shows and the count goes from 1 to 2 ratings; the rating panel hides
        // once the user has rated.
        see(screen.getWindow().getDecorView(), "内容扎实，推荐。", "（共2个评价）");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_rate_model).getVisibility());
    }

    private void onWifi() {
        // Robolectric's ConnectivityManager shadow is made to report a connected Wi-Fi network.
        // Tests that play or download call this before logging in and opening screens.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Job 35: each kind of chapter opens its screen (video player, web page, practice page; a JGC lesson opens none) and its study is recorded. */
    @Test
    public void openChapterOfEachType() {
        onWifi();
        loginAs("13800000002", "123456");
        TDCourseDetailActivity screen = openCourse(11, "Java 程序设计入门");
        row(screen, "课程介绍（视频）").performClick();
        // Video chapters start SimplePlayActivity; its address is the server URL plus the
        // chapter's file path, and its title is the row's own text.
        Intent video = nextStarted();
        assertEquals(videoPlayer.SimplePlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.url() + "/files/c11_intro.mp4", video.getStringExtra("videoUrl"));
        assertEquals("课程介绍（视频）", video.getStringExtra("videoTitle"));

        row(screen, "官方文档（网页）").performClick();
        Intent web = nextStarted();
        assertEquals(other.WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A started screen does not run by itself, so the web page is launched from the captured
        // intent to check its title and the URL its WebView last loaded.
        other.WebViewActivity page = launch(other.WebViewActivity.class, web);
        assertEquals("官方文档（网页）", ((TextView) page.findViewById(R.id.all_default_title_txt)).getText().toString());
        assertEquals(server.url() + "/files/c11_docs.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_web_view_web)).getLastLoadedUrl());
        tap(page.getWindow().getDecorView(), "返回");
        assertTrue(page.isFinishing());

        // Practice chapters use the same WebView screen and load a .txt file.
        row(screen, "课后练习（练习）").performClick();
        Intent practice = nextStarted();
        assertEquals(other.WebViewActivity.class.getName(), practice.getComponent().getClassName());
        other.WebViewActivity text = launch(other.WebViewActivity.class, practice);
        assertEquals(server.url() + "/files/c11_practice.txt", shadowOf((android.webkit.WebView) text.findViewById(R.id.activity_web_view_web)).getLastLoadedUrl());

        // Tapping the second chapter's header expands it; the wait holds until its JGC lesson row
        // is in the catalogue.
        row(screen, "第二章 进阶").performClick();
        waitFor(() -> texts(catalogue(screen)).contains("交互课件（JGC）"));
        row(screen, "交互课件（JGC）").performClick();
        // No screen is checked for the JGC lesson. The test waits until user 2 has period marks
        // 201 to 204 in the store.
        waitFor(() -> marked("period", 2, 201) && marked("period", 2, 202) && marked("period", 2, 203) && marked("period", 2, 204));
    }

    /** The chapter's file is saved where the downloads screen reads it, and its record says so. */
    private static boolean downloaded(String courseId, String periodId) {
        // Takes the last local LitePal row for the course and period; both ids are strings because
        // where() binds string arguments.
        com.jg.ted.sqlModel.Chapter c = org.litepal.crud.DataSupport.where("courseId=? and periodId=?", courseId, periodId)
                .findLast(com.jg.ted.sqlModel.Chapter.class);
        // A download counts only when the record has status 3 and the file at the path
        // ChapterHelper gives for it is non-empty; a missing record is false.
        return c != null && c.getStatus() == 3 && new File(fenreFen.ChapterHelper.getCourseChapterTargetPath(c)).length() > 0;
    }

    /** Job 39: a chapter downloads for offline study into the place the downloads screen reads. */
    @Test
    public void downloadChapter() {
        onWifi();
        loginAs("13800000001", "123456");
        TDCourseDetailActivity screen = openCourse(11, "Java 程序设计入门");
        // The download starts from the row's loading_layout; tapping the row itself would open the
        // chapter.
        row(screen, "课程介绍（视频）").findViewById(R.id.loading_layout).performClick();
        waitFor(() -> downloaded("11", "201"));
    }

    /** Job 40: the old detail shows summary, catalogue and related classes; a chapter downloads, a live chapter opens the live player. */
    @Test
    public void oldCourseDetail() {
        onWifi();
        loginAs("13800000001", "123456");
        // The old detail reads its course from a serialized IntentMsg whose Id is the string "14".
        utils.IntentMsg msg = new utils.IntentMsg();
        msg.Id = "14";
        welleNex.activity.TDCourseDetailActivity_old screen = launch(welleNex.activity.TDCourseDetailActivity_old.class,
                new Intent(app, welleNex.activity.TDCourseDetailActivity_old.class).putExtra("IntentMsg", msg));
        see(screen.getWindow().getDecorView(), "班会课（直播）", "班主任工作艺术", "1学分", "班级管理的方法与案例。");

        android.widget.ExpandableListView list = screen.findViewById(R.id.id_sticky_layout_inner_scrollview);
        // The innermost view holding the live chapter's text is passed along with its flat list
        // position, which getPositionForView finds from any view inside the row.
        View live = viewWithText(list, "班会课（直播）");
        list.performItemClick(live, list.getPositionForView(live), 0);
        Intent player = nextStarted();
        assertEquals(exoplayer.ExoPlayerLiveActivity.class.getName(), player.getComponent().getClassName());
        // The live chapter starts ExoPlayerLiveActivity with chapterId "232".
        assertEquals("232", player.getStringExtra("chapterId"));

        // getChildAt takes an index among the children on screen, so the flat position is offset
        // by the first visible one, for example position 4 with first visible 1 gives child 3.
        View video = list.getChildAt(list.getPositionForView(viewWithText(list, "与家长沟通（视频）")) - list.getFirstVisiblePosition());
        video.findViewById(R.id.loading_layout).performClick();
        // Chapter 231 of course 14 must reach the same local record and file check as the new
        // detail's downloads.
        waitFor(() -> downloaded("14", "231"));

        // The indicator's "相关班级" tab loads related classes; "目录" then brings the pager back to
        // page 1.
        tap(screen.findViewById(R.id.id_sticky_layout_indicator), "相关班级");
        waitFor(() -> texts(screen).contains("新教师入职培训") && texts(screen).contains("班主任能力提升班"));
        tap(screen.findViewById(R.id.id_sticky_layout_indicator), "目录");
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.id_sticky_layout_view_pager)).getCurrentItem());
    }

    /**
     * The live screen reads "CourseId" with a capital C, unlike the course detail's "courseId".
     */
    private ralneLix.activity.LiveCourseDetailActivity openLive(int id, String title) {
        ralneLix.activity.LiveCourseDetailActivity screen = launch(ralneLix.activity.LiveCourseDetailActivity.class,
                new Intent(app, ralneLix.activity.LiveCourseDetailActivity.class).putExtra("Coursetitle", title).putExtra("CourseId", id));
        // "直播时间:" shows only once the details have loaded, so a screen returned here is ready to
        // tap.
        waitFor(() -> texts(screen).contains("直播时间:"));
        return screen;
    }

    /** Job 41: a live course shows its details and can be collected; it plays only inside its time window. */
    @Test
    public void watchLiveCourse() {
        onWifi();
        loginAs("13800000001", "123456");
        // The search for "直播" must list course 22 before course 21 is tapped. The tap only starts
        // an intent, which is then launched.
        talroNix.activity.HomeSearchResultActivity found = launch(talroNix.activity.HomeSearchResultActivity.class,
                new Intent(app, talroNix.activity.HomeSearchResultActivity.class).putExtra("searchkey", "直播"));
        waitFor(() -> texts(found).contains("直播：项目式学习"));
        tap(found.getWindow().getDecorView(), "直播：翻转课堂实践");
        ralneLix.activity.LiveCourseDetailActivity live = launch(ralneLix.activity.LiveCourseDetailActivity.class, nextStarted());
        waitFor(() -> texts(live).contains("直播时间:"));
        // Course 21 is free and live now, and its screen must say so.
        assertTrue(texts(live).contains("直播：翻转课堂实践") && texts(live).contains("免费") && texts(live).contains("正在直播。"));
        live.findViewById(R.id.iv_collect).performClick();
        // Collecting course 21 stores a collect mark for user 1.
        waitFor(() -> marked("collect", 1, 21));
        live.findViewById(R.id.tv_learn_now).performClick();
        Intent player = nextStarted();
        assertEquals(videoPlayer.SimplePlayActivity.class.getName(), player.getComponent().getClassName());
        // Inside its time window the live plays in SimplePlayActivity from the server's file.
        assertEquals(server.url() + "/files/live21.mp4", player.getStringExtra("videoUrl"));

        // Course 22 has not started and course 23 has ended. Each toast is read straight after the
        // click, and the final null shows neither tap started a screen.
        openLive(22, "直播：项目式学习").findViewById(R.id.tv_learn_now).performClick();
        assertEquals("当前直播还未开始!", ShadowToast.getTextOfLatestToast());
        openLive(23, "直播回放：课堂提问技巧").findViewById(R.id.tv_learn_now).performClick();
        assertEquals("当前直播已结束!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    /** Job 41: on a live course whose details did not load, watch and collect leave the screen open and start nothing. */
    @Test
    public void liveCourseWithoutDetails() {
        loginAs("13800000001", "123456");
        ralneLix.activity.LiveCourseDetailActivity gone = launch(ralneLix.activity.LiveCourseDetailActivity.class,
                new Intent(app, ralneLix.activity.LiveCourseDetailActivity.class).putExtra("Coursetitle", "直播：已删除").putExtra("CourseId", 99));
        settle();
        gone.findViewById(R.id.tv_learn_now).performClick();
        gone.findViewById(R.id.iv_collect).performClick();
        settle();
        assertFalse(gone.isFinishing());
        assertEquals(null, nextStarted());
    }

    /** Job 41 gates: a paid live asks a guest to log in, then asks for its code; a wrong code is refused, the right one lets the user watch. */
    @Test
    public void liveCourseGates() {
        onWifi();
        // Without a login, watching paid live 24 opens a dialog with the app's is_login text.
        ralneLix.activity.LiveCourseDetailActivity guest = openLive(24, "直播：教研沙龙");
        guest.findViewById(R.id.tv_learn_now).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(app.getString(R.string.is_login)));

        loginAs("13800000001", "123456");
        ralneLix.activity.LiveCourseDetailActivity live = openLive(24, "直播：教研沙龙");
        live.findViewById(R.id.tv_learn_now).performClick();
        // LIVE22 is refused. LIVE24 unlocks the live but starts nothing by itself; only the next
        // tap starts the player, and the server stores a join for user 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.activity_main_create_edit)).setText("LIVE22");
        dialog.findViewById(R.id.activity_main_create_create).performClick();
        toast("授权失败");
        live.findViewById(R.id.tv_learn_now).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.activity_main_create_edit)).setText("LIVE24");
        again.findViewById(R.id.activity_main_create_create).performClick();
        toast("授权成功");
        assertEquals(null, nextStarted());
        live.findViewById(R.id.tv_learn_now).performClick();
        assertEquals(videoPlayer.SimplePlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(marked("join", 1, 24));
    }

    /** Job 42: upcoming lives are grouped by month with a card to the past lives, which list the ended ones. */
    @Test
    public void upcomingAndPastLives() {
        // The fragment runs in a plain FragmentActivity built with setup(); commitNow attaches it
        // at once, so its list is loaded in the same test.
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ralneLix.fragement.LiveCourseFragment()).commitNow();
        waitFor(() -> texts(host).contains("直播：项目式学习"));
        String shown = texts(host);
        // Months are labelled with "M" and no zero padding, so March gives "3月"; the label is
        // built from today's date because the test lives are dated relative to now.
        String month = new java.text.SimpleDateFormat("M").format(new java.util.Date()) + "月";
        assertTrue(shown, shown.contains(month) && shown.contains("直播：翻转课堂实践") && shown.contains("直播：教研沙龙"));
        // Ended live 23 stays off the upcoming list.
        assertFalse(shown, shown.contains("直播回放：课堂提问技巧"));

        ((View) viewWithText(host.findViewById(R.id.rv_livecourse), "往期直播").getParent()).performClick();
        Intent intent = nextStarted();
        assertEquals(ralneLix.activity.LiveCourseListActivity.class.getName(), intent.getComponent().getClassName());
        android.app.Activity pastLives = launch(ralneLix.activity.LiveCourseListActivity.class, intent);
        waitFor(() -> texts(pastLives).contains("直播回放：课堂提问技巧"));
        // The past lives screen lists ended live 23 and leaves out the live that is on now.
        assertTrue(texts(pastLives).contains("往期直播") && !texts(pastLives).contains("直播：翻转课堂实践"));
    }
}
