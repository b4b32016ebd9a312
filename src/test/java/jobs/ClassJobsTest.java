/*
 * Robolectric tests that drive the app's course and class screens the way a user would. Each test
 * launches a screen with helpers inherited from AppTest, clicks or types into views, and waits for
 * served data to appear. It then checks the text on screen, the Intent a click started, or the
 * state the server recorded. The private helpers at the end turn a click into the Intent it
 * started, open the floating menu, host a lone fragment, save a class QR, and read the collected
 * classes by launching the collection screen. Toasts and dialogs are read through ShadowToast and
 * ShadowDialog, which report the latest one, so each check reads them right after the action that
 * should produce them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.activity.ChatActivity;
import chat.activity.ChatTDetailActivity;

import com.jg.ted.R;

import draveDor.activity.CourseClassMoreActivity;
import draveDor.activity.MyCertificationActivity;
import draveDor.activity.MyClassActivity;
import draveDor.activity.MyCourseActivity;

import host.AppTest;

import imgSelector.activity.PhotoPreviewActivity;
import imgSelector.model.PhotoModel;

import java.io.File;
import java.util.List;

import login.MainActivity;
import login.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import other.singleton.UserLoginChatStatus;

import ralneLix.activity.CompetitiveCourseActivity;
import ralneLix.activity.CourseListActivity;
import ralneLix.activity.CourseSearchActivity;
import ralneLix.fragement.CompetitiveCourseFragment;

import utils.IntentMsg;

import views.xRecyclerView.XRecyclerView;

import welleNex.activity.TDClassDetailActivity;
import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;
import welleNex.activity.TDetailActivity;
import welleNex.activity.TrainActivity;
import welleNex.fragement.TrainFragment;

/**
 * Tests go through the app's screens with the accounts and data that AppTest sets up. Server-side
 * effects are checked either through server or by launching the screen that lists them.
 */
public class ClassJobsTest extends AppTest {

    /** Job 21: the home grid's 课程 opens the course grid, which lists the newest courses first. */
    @Test
    public void browseNewestCourses() {
        MainActivity main = launch(MainActivity.class);
        // started drains any Intents already queued before it clicks, so the Intent returned here
        // comes from tapping tv_course.
        Intent next = started(main.findViewById(R.id.tv_course));
        assertEquals(CompetitiveCourseActivity.class.getName(), next.getComponent().getClassName());
        // Launching with the captured Intent gives the screen the same extras the click put in.
        CompetitiveCourseActivity screen = launch(CompetitiveCourseActivity.class, next);
        waitShown(screen, "班主任工作艺术");
        String shown = texts(screen);
        // The whole shown text is the failure message, so a failed order check prints what was on
        // screen.
        assertTrue(shown, shown.indexOf("班主任工作艺术") < shown.indexOf("信息技术与课堂融合"));
    }

    /** Job 22, reached from the course tab (job 21's copy): a label narrows the courses, a sort orders them, a keyword narrows them again. */
    @Test
    public void searchCoursesByLabelSortAndKeyword() {
        // The course tab fragment runs in a bare host here, because search is reached from the
        // fragment rather than from the course activity.
        FragmentActivity tab = host(new CompetitiveCourseFragment());
        waitShown(tab, "班主任工作艺术");
        Intent search = started(tab.findViewById(R.id.tv_coursesearch));
        CourseSearchActivity screen = launch(CourseSearchActivity.class, search);
        // The tags come from loaded data, so the test waits for 信息技术 in the tag row before it
        // indexes that row's children.
        waitFor(() -> texts(screen.findViewById(R.id.ll_tags)).contains("信息技术"));
        LinearLayout tags = screen.findViewById(R.id.ll_tags);
        // Child 1 of the first row's fl_maintab group is the label checked. The later count of 2
        // courses depends on which label sits at that index.
        CheckBox it = (CheckBox) ((ViewGroup) tags.getChildAt(0).findViewById(R.id.fl_maintab)).getChildAt(1);
        it.setChecked(true);
        screen.findViewById(R.id.tv_sort).performClick();
        // Robolectric records the most recent popup on the application's shadow, which is the sort
        // menu just opened by tv_sort.
        PopupWindow sort = shadowOf(app).getLatestPopupWindow();
        // tv_minprice picks the sort that must put Java 程序设计入门 ahead of 信息技术与课堂融合.
        sort.getContentView().findViewById(R.id.tv_minprice).performClick();
        TextView count = screen.findViewById(R.id.tv_coursecount);
        // Results arrive asynchronously, so the test waits until the count reads 共2门课程 before it
        // reads the result list.
        waitFor(() -> count.getText().toString().equals("共2门课程"));
        String shown = texts(screen.findViewById(R.id.rv_search_result));
        assertTrue(shown, shown.indexOf("Java 程序设计入门") < shown.indexOf("信息技术与课堂融合"));

        EditText input = screen.findViewById(R.id.et_search);
        input.setText("融合");
        // onEditorAction with IME_ACTION_SEARCH triggers the search the same way the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword 融合 must cut the two labelled courses down to one, and the Java course must
        // drop out.
        waitFor(() -> count.getText().toString().equals("共1门课程"));
        assertFalse(texts(screen.findViewById(R.id.rv_search_result)).contains("Java"));
    }

    /** Job 23: the list asks the URL it is given and titles itself as told. */
    @Test
    public void courseListFromGivenUrl() {
        // The screen is told both what to fetch and what to call itself, and nothing else in the
        // Intent identifies the list.
        Intent intent = new Intent(app, CourseListActivity.class)
                .putExtra("url", "https://www.training.example/api/TrainCourse/GetNewCourseList?soring=hot&name=&labels=")
                .putExtra("title", "最热课程");
        CourseListActivity screen = launch(CourseListActivity.class, intent);
        waitShown(screen, "班主任工作艺术");
        String shown = texts(screen);
        // The shown text starts with the back label and then the title line, which proves the
        // title came from the extra.
        assertTrue(shown, shown.startsWith("返回\n最热课程\n"));
        assertTrue(shown, shown.indexOf("Java 程序设计入门") < shown.indexOf("班主任工作艺术"));
    }

    /** Job 24: 培训 lists the classes; a class the user is in opens its group chat, any other its detail. */
    @Test
    public void browseClassesToChatOrDetail() {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        // Waits until the chat login singleton reports logged in before any row is tapped.
        waitFor(() -> UserLoginChatStatus.getInstance().isChatIsLogin());
        TrainActivity screen = launch(TrainActivity.class, started(main.findViewById(R.id.tv_train)));
        waitShown(screen, "新教师入职培训");
        RecyclerView list = screen.findViewById(R.id.rv_livecourse);
        // Row 1 is class 32, which the user is not in, so the tap opens TDetail2Activity and
        // passes Id 32 in the IntentMsg extra.
        Intent next = started(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(TDetail2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", ((IntentMsg) next.getSerializableExtra("IntentMsg")).Id);

        // Row 0 is class 31, which the user is in, so the tap opens ChatActivity and passes group
        // identify group31.
        next = started(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("group31", next.getStringExtra("identify"));
    }

    /** Job 24's other lists: the 培训 tab of the push-opened main screen and the spare train tab open a class's detail. */
    @Test
    public void trainTabsOpenClassDetail() {
        MainTabActivity main = launch(MainTabActivity.class);
        // Clicking the train tab layout switches MainTabActivity to its train list before the
        // wait.
        main.findViewById(R.id.activity_main_tab_train_layout).performClick();
        waitShown(main, "2024 信息技术研修班");
        XRecyclerView old = main.findViewById(R.id.fragment_train_x_recycler_view);
        // In this older XRecyclerView list, adapter position 1 holds class 31.
        Intent next = started(old.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(TDetail2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", ((IntentMsg) next.getSerializableExtra("IntentMsg")).Id);

        // TrainFragment is checked on its own host, and its row at position 1 must pass the class
        // title in the IntentMsg.
        FragmentActivity tab = host(new TrainFragment());
        waitShown(tab, "新教师入职培训");
        RecyclerView list = tab.findViewById(R.id.rv_livecourse);
        next = started(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("新教师入职培训", ((IntentMsg) next.getSerializableExtra("IntentMsg")).Title);
    }

    /** A bare screen holding the fragment, for the tabs nothing in the app shows. */
    private FragmentActivity host(Fragment fragment) {
        // setup drives the bare activity through create, start and resume, so it can take a
        // fragment straight away.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment's views before returning, so callers can find views in
        // the returned activity immediately.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Job 25: a class shows its info, courses, links and intro; collecting adds it to the collected classes, uncollecting takes it out. */
    @Test
    public void viewClassAndCollectIt() {
        loginAs("13800000001", "123456");
        TDetail2Activity screen = launch(TDetail2Activity.class, classIntent("31", "2024 信息技术研修班"));
        // One see call checks the info tab's teacher, title, member and collect counts, and a
        // course title together.
        see(screen.getWindow().getDecorView(), "课堂教学设计", "2024 信息技术研修班", "学员：2", "收藏：0", "Java 程序设计入门");
        tap(screen.getWindow().getDecorView(), "链接");
        waitShown(screen, "线上学习平台");
        tap(screen.getWindow().getDecorView(), "课程");
        waitShown(screen, "Java 程序设计入门");

        // The right header image opens the class intro, and nextStarted returns the Intent that
        // click queued.
        screen.findViewById(R.id.all_default_right_img).performClick();
        TDClassDetailActivity intro = launch(TDClassDetailActivity.class, nextStarted());
        waitShown(intro, "市教研室");
        assertTrue(texts(intro).contains("信息技术骨干教师研修。"));

        // Action 0 of the floating menu is collect. The same view is kept and clicked twice, once
        // to collect and once to uncollect.
        View collect = menuButton(screen, 0);
        collect.performClick();
        waitFor(() -> "已收藏该班级".equals(ShadowToast.getTextOfLatestToast()));
        // collectedClasses launches the collection screen, so this checks that the server stored
        // the collect, not just that a toast appeared.
        assertTrue(collectedClasses().contains("2024 信息技术研修班"));

        collect.performClick();
        // The second click must remove the class, and the wait ends once the collection screen no
        // longer lists it.
        waitFor(() -> !collectedClasses().contains("2024 信息技术研修班"));
    }

    /** Job 26: 报名 in a running class takes the user's own name and books the application with it. */
    @Test
    public void enrolInRunningClass() {
        loginAs("13800000003", "123456");
        TDetail2Activity screen = launch(TDetail2Activity.class, classIntent("31", "2024 信息技术研修班"));
        waitShown(screen, "学员：2");
        // Action 1 of the floating menu is 报名.
        menuButton(screen, 1).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        TextView name = form.findViewById(R.id.class_report_surname);
        assertEquals("赵刚", name.getText().toString());
        // The form fills in the logged-in user's own name and disables the field, so it cannot be
        // edited.
        assertFalse(name.isEnabled());
        form.findViewById(R.id.class_report_right).performClick();
        // Success shows as a new dialog, distinct from the form, that is showing and contains
        // 报名成功.
        waitFor(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("报名成功"));
        // The server must have recorded 赵刚 as the applicant for user 3 in class 31.
        assertEquals("赵刚", server.applicant(3, 31));

        // A fresh screen for the same class must now refuse a second 报名 with a toast.
        TDetail2Activity again = launch(TDetail2Activity.class, classIntent("31", "2024 信息技术研修班"));
        waitShown(again, "学员：2");
        menuButton(again, 1).performClick();
        assertEquals("您已报名该班级", ShadowToast.getTextOfLatestToast());
    }

    /** Job 26: no 报名 before a class starts or after it ends, nor without logging in. */
    @Test
    public void enrolRefusedOutsideRunningClass() {
        TDetail2Activity guest = launch(TDetail2Activity.class, classIntent("31", "2024 信息技术研修班"));
        waitShown(guest, "学员：2");
        menuButton(guest, 1).performClick();
        // With nobody logged in, 报名 shows a dialog that offers 登录 instead of the form.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录"));

        loginAs("13800000003", "123456");
        // Class 32 has not started yet, and class 33 further down has already ended. Each must
        // refuse 报名 with its own toast.
        TDetail2Activity coming = launch(TDetail2Activity.class, classIntent("32", "新教师入职培训"));
        waitShown(coming, "新教师入职培训");
        menuButton(coming, 1).performClick();
        assertEquals("培训还未开始，暂不能报名", ShadowToast.getTextOfLatestToast());

        TDetail2Activity ended = launch(TDetail2Activity.class, classIntent("33", "班主任能力提升班"));
        waitShown(ended, "班主任能力提升班");
        menuButton(ended, 1).performClick();
        assertEquals("培训已结束", ShadowToast.getTextOfLatestToast());
    }

    /** Job 27: the class QR shows the class name and its code, and saving it writes the picture for the gallery. */
    @Test
    public void showAndSaveClassQr() {
        loginAs("13800000001", "123456");
        TDetail2Activity screen = launch(TDetail2Activity.class, classIntent("31", "2024 信息技术研修班"));
        waitShown(screen, "学员：2");
        // The same QR checks run on both screens that carry iv_qrcode_class.
        saveQr(screen);

        IntentMsg msg = new IntentMsg();
        msg.Id = "31";
        msg.identify = "group31";
        msg.Type = "course";
        // The chat's class info screen needs Id, identify and Type in its IntentMsg.
        ChatTDetailActivity chat = launch(ChatTDetailActivity.class, new Intent(app, ChatTDetailActivity.class).putExtra("IntentMsg", msg));
        waitShown(chat, "学员：2");
        saveQr(chat);
    }

    /** Job 27: in the chat's class info, the QR entry of a class whose info did not come does nothing and the screen stays. */
    @Test
    public void classQrWithoutClassInfo() {
        loginAs("13800000001", "123456");
        IntentMsg msg = new IntentMsg();
        // No class 999 is served, so the class info never arrives.
        msg.Id = "999";
        msg.identify = "group999";
        msg.Type = "course";
        ChatTDetailActivity chat = launch(ChatTDetailActivity.class, new Intent(app, ChatTDetailActivity.class).putExtra("IntentMsg", msg));
        // settle lets pending loads finish, so the click below meets the screen with no class
        // info.
        settle();
        chat.findViewById(R.id.iv_qrcode_class).performClick();
        assertFalse(chat.isFinishing());
    }

    private void saveQr(Activity screen) {
        // The saved file's name joins the class name and its id under lexi/picture on external
        // storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "lexi/picture/2024 信息技术研修班-31.png");
        // Deleting it first means a length above zero can only come from this save.
        saved.delete();
        screen.findViewById(R.id.iv_qrcode_class).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("2024 信息技术研修班", ((TextView) qr.findViewById(R.id.activity_main_code_title)).getText().toString());
        // A BitmapDrawable in the image view shows that a bitmap was drawn into the dialog.
        assertTrue(((ImageView) qr.findViewById(R.id.activity_main_code_img)).getDrawable() instanceof BitmapDrawable);
        qr.findViewById(R.id.activity_main_code_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
        assertTrue(saved.length() > 0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must carry the saved file's Uri, so the broadcast is sent after the
        // file is written.
        assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());
    }

    /** Job 28: the old class screen shows the class, its courses and links, and collects it. */
    @Test
    public void oldClassDetail() {
        loginAs("13800000001", "123456");
        IntentMsg msg = new IntentMsg();
        msg.Id = "31";
        // The old class screen gets only the Id, and the class title must come from the loaded
        // data.
        TDetailActivity screen = launch(TDetailActivity.class, new Intent(app, TDetailActivity.class).putExtra("IntentMsg", msg));
        waitShown(screen, "课堂教学设计");
        // settle after the first text appears lets the remaining loads finish before the title is
        // read.
        settle();
        assertTrue(texts(screen).contains("2024 信息技术研修班"));
        // On this screen the links tab is a layout clicked by id rather than a labelled tab tapped
        // by text.
        screen.findViewById(R.id.activity_t_detail_top_link_layout).performClick();
        waitShown(screen, "线上学习平台");
        menuButton(screen, 0).performClick();
        waitFor(() -> "已收藏该班级".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collectedClasses().contains("2024 信息技术研修班"));
    }

    /** Job 28: when the class does not load, the old class screen stops its loading header. */
    @Test
    public void oldClassDetailNotLoaded() {
        IntentMsg msg = new IntentMsg();
        msg.Id = "99";
        // No class 99 is served, so the load fails.
        TDetailActivity screen = launch(TDetailActivity.class, new Intent(app, TDetailActivity.class).putExtra("IntentMsg", msg));
        settle();
        // Once loading has settled, the header must no longer read 正在加载....
        assertFalse(texts(screen), texts(screen).contains("正在加载..."));
    }

    /** Job 29: 我的班级 on the Me tab lists the user's classes; one opens its group chat. */
    @Test
    public void myClassesToChat() {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> UserLoginChatStatus.getInstance().isChatIsLogin());
        // rb_train switches to the tab holding fl_my_class, and the wait lets that view appear
        // before it is clicked.
        main.findViewById(R.id.rb_train).performClick();
        waitFor(() -> main.findViewById(R.id.fl_my_class) != null);
        MyClassActivity screen = launch(MyClassActivity.class, started(main.findViewById(R.id.fl_my_class)));
        waitShown(screen, "班主任能力提升班");
        assertTrue(texts(screen).contains("2024 信息技术研修班"));
        // The list must leave out class 32, which the user is not in.
        assertFalse(texts(screen).contains("新教师入职培训"));
        XRecyclerView list = screen.findViewById(R.id.activity_my_class_recycler);
        Intent chat = started(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Row 1 opens the chat for class 33, passed as a plain id extra.
        assertEquals("33", chat.getStringExtra("id"));
    }

    /** Job 30: 我的课程 on the Me tab lists the courses the user studies with the lessons done; one opens its detail. */
    @Test
    public void myCourses() {
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_train).performClick();
        waitFor(() -> main.findViewById(R.id.fl_my_course) != null);
        MyCourseActivity screen = launch(MyCourseActivity.class, started(main.findViewById(R.id.fl_my_course)));
        waitShown(screen, "Java 程序设计入门");
        // 学习到1课时 is the lessons-done line for a studied course, and 课堂教学设计, which is not studied,
        // must be absent.
        assertTrue(texts(screen).contains("学习到1课时"));
        assertFalse(texts(screen).contains("课堂教学设计"));
        Intent detail = tapped(screen, "班主任工作艺术");
        assertEquals(TDCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping 班主任工作艺术 opens its course detail with Id 14.
        assertEquals("14", ((IntentMsg) detail.getSerializableExtra("IntentMsg")).Id);
    }

    /** Job 30: a user who studies no course sees the list end, not a refresh that never finishes. */
    @Test
    public void myCoursesNone() {
        loginAs("13800000003", "123456");
        MyCourseActivity screen = launch(MyCourseActivity.class);
        // The end marker must show and 正在刷新... must be gone, so an empty result still stops the
        // refresh.
        waitShown(screen, "没有更多数据了");
        assertFalse(texts(screen), texts(screen).contains("正在刷新..."));
    }

    /** Job 31: a finished class takes a photo of its certificate, shown from then on; the credits tab adds up the courses. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void certificatePhotoAndCredits() {
        loginAs("13800000001", "123456");
        MyCertificationActivity screen = launch(MyCertificationActivity.class);
        waitShown(screen, "班主任能力提升班");
        // Tapping a finished class with no certificate yet opens a choice sheet.
        tap(screen.getWindow().getDecorView(), "2024 信息技术研修班");
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(sheet.getWindow().getDecorView()).contains("从相册选择"));
        ListView choices = find(sheet.getWindow().getDecorView(), ListView.class);
        // Item 1 of the sheet is the album choice, which the test proves by expecting ACTION_PICK
        // next.
        choices.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the screen an image Uri, as if the gallery had returned one.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop step returns a 320 by 320 bitmap in the data extra, and the screen must upload
        // it.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        MyCertificationActivity again = launch(MyCertificationActivity.class);
        waitShown(again, "班主任能力提升班");
        // Once the photo is stored, tapping the same class opens a preview instead of the sheet.
        Intent preview = tapped(again, "2024 信息技术研修班");
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String photo = ((PhotoModel) ((List<?>) preview.getSerializableExtra("photos")).get(0)).getOriginalPath();
        // The preview's photo path must point at the server's /files/up/ folder.
        assertTrue(photo, photo.startsWith(server.url() + "/files/up/"));

        again.findViewById(R.id.activity_my_certification_tab2).performClick();
        // The wait text is a credits row: the course title, then 1学分, then +0学分.
        waitShown(again, "班主任工作艺术\n1学分\n+0学分");
        TextView total = again.findViewById(R.id.fragment_p_get_score_head_course_all_score);
        // The course credit total reads 6, and the other total reads 0.
        assertEquals("6", total.getText().toString());
        assertEquals("0", ((TextView) again.findViewById(R.id.fragment_p_get_score_head_all_score)).getText().toString());
    }

    /** Taps the shown text and returns the screen it started. */
    private Intent tapped(Activity screen, String text) {
        // The empty loop drains every queued Intent, so the one returned after the tap comes from
        // it. nextStarted returns null once the queue is empty.
        while (nextStarted() != null) {
        }
        tap(screen.getWindow().getDecorView(), text);
        return nextStarted();
    }

    /** Clicks the view and returns the screen it started. */
    private Intent started(View view) {
        while (nextStarted() != null) {
        }
        view.performClick();
        return nextStarted();
    }

    /** The floating menu's n-th action, the menu opened first as the user does. */
    private View menuButton(Activity screen, int n) {
        ViewGroup menu = screen.findViewById(R.id.activity_t_detail_floating_actions_menu);
        // The last child of the floating menu is its toggle, and clicking it opens the menu as a
        // user would before child n is returned. Each call clicks the toggle again.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        return menu.getChildAt(n);
    }

    /** Waits until the screen shows the text; on time-out says what it shows instead. */
    private void waitShown(Activity screen, String text) {
        // see reads the whole decor view, so text in tabs and headers also counts.
        see(screen.getWindow().getDecorView(), text);
    }

    /** The collected classes, as the collection screen lists them. */
    private String collectedClasses() {
        IntentMsg msg = new IntentMsg();
        // type 2 is the value this helper passes to open the collected classes list.
        msg.type = 2;
        CourseClassMoreActivity list = launch(CourseClassMoreActivity.class, new Intent(app, CourseClassMoreActivity.class).putExtra("IntentMsg", msg));
        // The wait also ends on 没有更多了, so an empty collection returns instead of timing out. The
        // class names checked against it contain 研修班.
        waitFor(() -> texts(list).contains("研修班") || texts(list).contains("没有更多了"));
        return texts(list);
    }

    /**
     * Builds the Intent for TDetail2Activity with only Id and Title set in its IntentMsg.
     */
    private Intent classIntent(String id, String name) {
        IntentMsg msg = new IntentMsg();
        msg.Id = id;
        msg.Title = name;
        return new Intent(app, TDetail2Activity.class).putExtra("IntentMsg", msg);
    }
}
