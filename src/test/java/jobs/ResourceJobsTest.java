/*
 * Robolectric tests that drive the app's resource, course, cloud-disk, transfer and questionnaire
 * screens against the test server held by the base class, checking shown text, started intents,
 * toasts, dialogs and server-side state. Most tests log in first, open a screen through show so it
 * is laid out before any answer arrives, wait for the expected text, act on views found by their
 * text, and then read the next started intent or reopen a screen to see what the server kept. The
 * helpers share one path: row climbs from a text to its list item, fileAction opens that item's
 * action panel and clicks inside it, and uploadPicture goes from the FAB menu through the chooser
 * dialog and a pick intent back into the screen with a result. Within a test, the login, the
 * server's data and files written under the download path carry across every screen opened.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdocreader.BDocView;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.FabLayout;

import draveDor.activity.MyGoldActivity;
import draveDor.activity.MyResourceActivity;

import host.AppTest;

import imgSelector.activity.PhotoPreviewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talroNix.activity.MessageUrlActivity;

import teltaVik.activity.SourceCenterActivity;
import teltaVik.activity.SourcePreviewActivity;

import zendeDex.activity.BdDocActivity;
import zendeDex.activity.BdDocforSourceActivity;
import zendeDex.activity.CircleActivity;
import zendeDex.activity.ClassCloudFileActivity;
import zendeDex.activity.ClassSelectActivity;
import zendeDex.activity.CloudStorageActivity;
import zendeDex.activity.CloudStorageActivity_old;
import zendeDex.activity.CloudStorageRegisterActivity;
import zendeDex.activity.CreateQuestionActivity;
import zendeDex.activity.EditQuestionActivity;
import zendeDex.activity.HelpKeyActivity;
import zendeDex.activity.LoadListActivity;
import zendeDex.activity.MaterialCourseDetailActivity;
import zendeDex.activity.MicroCourseDetailActivity;
import zendeDex.activity.ResourceCenterActivity;
import zendeDex.activity.ResourceSearchActivity;
import zendeDex.activity.SoftCourseDetailActivity;
import zendeDex.fragement.SoftResouceFragement;
import zendeDex.model.Myquestion;

/**
 * Every test runs on a 360 by 800 dp screen unless a method-level Config gives other qualifiers,
 * as classCloudDisk does.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ResourceJobsTest extends AppTest {

    /** Builds the screen and lays it out before any answer is handled, as on a device where the first frame comes before the server's answer. */
    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // Runs the lifecycle up to resume without the controller's visible step, so nothing has
        // been attached to a window or laid out yet.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        View root = screen.get().getWindow().getDecorView();
        // Points the activity's decor field at the window's decor view so that makeVisible
        // attaches that same view tree to the window manager.
        ReflectionHelpers.setField(Activity.class, screen.get(), "mDecor", root);
        ReflectionHelpers.callInstanceMethod(Activity.class, screen.get(), "makeVisible");
        // Calls the view root's traversal directly so measure, layout and draw finish now, before
        // the looper hands over any queued server response.
        ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
        // The activity is already attached and laid out here, so the test starts from a drawn
        // screen.
        return screen.visible().get();
    }

    /** Taps the first view under root showing exactly this text: the tap goes to it or to its nearest clickable parent. */
    private static void click(View root, String text) {
        // Searches the whole tree under root; when the text is absent, the assertion message lists
        // every text on screen to show what was there instead.
        View view = find(root, text);
        assertTrue("no " + text + " in\n" + texts(root), view != null);
        // Climbs until a clickable view is reached or the parent is no longer a View, so at worst
        // the topmost view gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Opens a preview for one resource kind and id; preview(8, 54) is the paid resource that the
     * gold tests exchange and reopen.
     */
    private SourcePreviewActivity preview(int fileType, int id) {
        return show(SourcePreviewActivity.class, new Intent(app, SourcePreviewActivity.class).putExtra("fileType", fileType).putExtra("id", id));
    }

    /**
     * Micro course detail uses CourseType 5 with centreId as the course to load; 42 is the paid
     * course and 41 the one the banner opens.
     */
    private MicroCourseDetailActivity microCourse(int id) {
        return show(MicroCourseDetailActivity.class, new Intent(app, MicroCourseDetailActivity.class).putExtra("CourseType", 5).putExtra("centreId", id));
    }

    /** Finds the list row showing this text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text + " in\n" + texts(root), view != null);
        // Stops at the view whose parent is a RecyclerView, which is the list item; if no
        // RecyclerView lies above the text, the climb reaches the view root, which is not a View,
        // and the cast throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Always the same software entry, CourseType 7 with centreId 46, so a second call reloads it
     * and shows what the server kept.
     */
    private SoftCourseDetailActivity software() {
        return show(SoftCourseDetailActivity.class, new Intent(app, SoftCourseDetailActivity.class).putExtra("CourseType", 7).putExtra("centreId", 46));
    }

    private static int iconOf(View view) {
        // Returns the resource id the background drawable was created from, read through its
        // shadow, so it can be compared with R.drawable constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private View dialogRoot() {
        // The decor of the most recently shown dialog, where chooser lists and confirm buttons are
        // searched.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the more-actions of a cloud file's row and clicks one of them. */
    private void fileAction(View root, String file, String action) {
        View row = row(root, file);
        // The panel with the file actions starts hidden; tapping the more icon shows it, and
        // idling the main looper lets the list rebind and lay out.
        if (row.findViewById(R.id.ll_more).getVisibility() != View.VISIBLE) {
            row.findViewById(R.id.iv_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The row is looked up again after the idle because the list may rebind the item into
            // a different view.
            row = row(root, file);
        }
        // Searching only inside this row keeps the same action text in another row from being
        // clicked.
        click(row, action);
    }

    /** Picks a picture for upload from the FAB menu of a cloud disk screen. */
    private void uploadPicture(Activity screen, String name) throws java.io.IOException {
        // The primary FAB opens the menu first; the picture action is then clicked and shows a
        // dialog with a list of sources.
        FabLayout fab = screen.findViewById(R.id.fab_layout);
        fab.getPrimaryFab().performClick();
        screen.findViewById(R.id.fab_picture).performClick();
        ListView sources = find(dialogRoot(), ListView.class);
        // Idling lets the dialog's ListView create its children, since getChildAt(1) would be null
        // before layout.
        shadowOf(Looper.getMainLooper()).idle();
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small non-empty file in the cache directory stands for the picked picture, named as
        // the test wants it listed.
        File picture = new File(app.getCacheDir(), name);
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Hands the picked file's Uri back as the result of the pick request, which lets the
        // screen go on with the upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
    }

    /** Job 71: the resource home shows recommended courses, resources (titles whole), software and rewards; a resource, software or reward tapped opens its own preview or detail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resourceHome() {
        SourceCenterActivity home = show(SourceCenterActivity.class, new Intent(app, SourceCenterActivity.class));
        // Recommended resources come in first; the text checks below then find courses, software
        // and resources from the same load.
        waitFor(() -> texts(home).contains("公开课课件模板"));
        String shown = texts(home);
        assertTrue(shown, shown.contains("五分钟讲透分数") && shown.contains("课堂互动工具") && shown.contains("核心素养研究综述"));
        // Rewards are waited for separately since they appear in their own list.
        waitFor(() -> texts(home).contains("求运动会海报"));

        ViewPager banners = home.findViewById(R.id.vp_home_ad);
        // The banner pager keeps several pages as children; only the page whose left edge equals
        // the pager's scroll offset is the one on screen, so only that page is clicked.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).findViewById(R.id.iv_item_img_list).performClick();
            }
        }
        Intent banner = nextStarted();
        assertEquals(MicroCourseDetailActivity.class.getName(), banner.getComponent().getClassName());
        // The banner on screen opens micro course 41.
        assertEquals(41, banner.getIntExtra("centreId", 0));

        tapInSight(home.getWindow().getDecorView(), "公开课课件模板");
        Intent preview = nextStarted();
        assertEquals(SourcePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(51, preview.getIntExtra("id", 0));
        tapInSight(home.getWindow().getDecorView(), "家长会发言稿");
        assertEquals(56, nextStarted().getIntExtra("id", 0));
        // Resource titles must each stay on one line, that is shown whole rather than wrapped.
        assertOneLine(home.getWindow().getDecorView(), "公开课课件模板", "核心素养研究综述");
        tapInSight(home.getWindow().getDecorView(), "屏幕批注笔");
        assertEquals(47, nextStarted().getIntExtra("id", 0));
        ((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(1, false);
        tapInSight(home.getWindow().getDecorView(), "求一份教案模板");
        assertEquals(91, nextStarted().getIntExtra("rewardId", 0));

        home.findViewById(R.id.tr_document).performClick();
        // The document entry asks the centre to open on page 2.
        assertEquals(2, nextStarted().getIntExtra("page", -1));
        home.findViewById(R.id.tv_all).performClick();
        assertEquals(ResourceCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 71: the resource home turned while it shows the reward tab comes back on that tab with its rewards. */
    @Test
    public void resourceHomeTurnedOnRewardTab() {
        // The same intent is used again for the rebuilt activity, as the system does when it
        // recreates a turned screen.
        Intent intent = new Intent(app, SourceCenterActivity.class);
        SourceCenterActivity home = show(SourceCenterActivity.class, intent);
        ((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(1, false);
        waitFor(() -> texts(home).contains("求运动会海报"));
        android.os.Bundle state = new android.os.Bundle();
        // Calls the activity's own save path through reflection so the bundle holds what the
        // framework would save, including the pager's page.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performSaveInstanceState", ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, state));
        // A fresh activity is created from the saved bundle and restores it before postCreate and
        // resume, the order used for a recreated activity.
        ActivityController<SourceCenterActivity> turned = Robolectric.buildActivity(SourceCenterActivity.class, intent).create(state).start().restoreInstanceState(state).postCreate(state).resume();
        // Repeats the attach and traversal steps of show for the rebuilt activity.
        View root = turned.get().getWindow().getDecorView();
        ReflectionHelpers.setField(Activity.class, turned.get(), "mDecor", root);
        ReflectionHelpers.callInstanceMethod(Activity.class, turned.get(), "makeVisible");
        ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
        waitFor(() -> texts(turned.get()).contains("求运动会海报"));
        // The restored pager is back on page 1, the reward page.
        assertEquals(1, ((ViewPager) turned.get().findViewById(R.id.vp)).getCurrentItem());
    }

    /** Job 72: the centre opens on the tab the home asks for; each tab lists its kind with its labels, a row tapped opens its preview, and a label filters the list. */
    @Test
    public void resourceCentreTabsAndLabels() {
        // Page 1 opens the centre on the tab that lists the template resources.
        ResourceCenterActivity centre = show(ResourceCenterActivity.class, new Intent(app, ResourceCenterActivity.class).putExtra("page", 1));
        View root = centre.getWindow().getDecorView();
        see(root, "公开课课件模板", "模板");
        assertTrue(texts(root).contains("上传者：李老师"));
        tapInSight(root, "公开课课件模板");
        assertEquals(51, nextStarted().getIntExtra("id", 0));

        click(root, "文献资料");
        see(root, "家长会发言稿");
        // Labels load apart from the rows, so the test waits for the label before tapping
        // anything.
        waitFor(() -> find(root, "综述") != null);
        settle();
        tapInSight(root, "核心素养研究综述");
        assertEquals(55, nextStarted().getIntExtra("id", 0));
        settle();
        // A label click filters the list; the wait below passes only once a row without that label
        // has gone.
        click(root, "综述");
        waitFor(() -> !texts(root).contains("家长会发言稿"));
        see(root, "核心素养研究综述");

        click(root, "专业微课");
        see(root, "古诗词朗读", "微课设计");
        click(root, "教学素材");
        see(root, "我的教学动画", "图片");
        click(root, "教学软件");
        see(root, "课堂互动工具", "办公软件");
    }

    /** Job 72: the unused software list fragment lists the software with its labels when a screen hosts it. */
    @Test
    public void unusedSoftwareFragment() {
        FragmentActivity host = show(FragmentActivity.class, new Intent(app, FragmentActivity.class));
        // commitNow adds the fragment into the content view at once, so its list is loaded and
        // shown without further transactions.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SoftResouceFragement()).commitNow();
        see(host.getWindow().getDecorView(), "课堂互动工具", "办公软件");
    }

    /** Jobs 72 and 73's label rows and the cards' covers: a taller label that wraps starts its row below the first row's own height; a cover given a new ratio measures again, in an at-most width too. */
    @Test
    public void labelRowsAndCoverRatios() {
        // Unspecified height lets each layout choose its own height from its children.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        customView.FlowLayout labels = new customView.FlowLayout(app);
        // Two 100-pixel children cannot share a 150-pixel row, so the second wraps to a new row.
        labels.addView(new View(app), new ViewGroup.MarginLayoutParams(100, 10));
        labels.addView(new View(app), new ViewGroup.MarginLayoutParams(100, 30));
        labels.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY), any);
        // 40 is the first row's height of 10 plus the wrapped row's height of 30.
        assertEquals(40, labels.getMeasuredHeight());
        labels.layout(0, 0, 150, 40);
        // The wrapped child starts at 10, the first row's own height, and not at the height of any
        // taller child.
        assertEquals(10, labels.getChildAt(1).getTop());

        customView.ProportionLayout cover = new customView.ProportionLayout(app);
        cover.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), any);
        cover.layout(0, 0, 300, 0);
        // Setting a 3 to 2 width-to-height ratio after layout must request a new layout.
        cover.notifyWH(3, 2);
        assertTrue(cover.isLayoutRequested());
        cover.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), any);
        // With an at-most width of 300 the height becomes 300 times 2 over 3, which is 200.
        assertEquals(200, cover.getMeasuredHeight());
    }

    /** Job 73: a keyword searches the micro courses; a tab, a label and a sort order search again (the dimmed area under the sort choices closes them); no keyword is refused. */
    @Test
    public void searchResources() {
        ResourceCenterActivity centre = show(ResourceCenterActivity.class, new Intent(app, ResourceCenterActivity.class));
        click(centre.getWindow().getDecorView(), "搜索资源");
        Intent next = nextStarted();
        assertEquals(ResourceSearchActivity.class.getName(), next.getComponent().getClassName());
        ResourceSearchActivity search = show(ResourceSearchActivity.class, next);
        View root = search.getWindow().getDecorView();
        EditText keyword = search.findViewById(R.id.et_search);
        // The search action with an empty keyword is refused with the not-null toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());

        keyword.setText("实验");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword finds one course and the count line shows it.
        see(root, "实验安全", "共1门课程");
        assertTrue(!texts(root).contains("小学科学素材包"));

        keyword.setText("素材");
        ((TabLayout) search.findViewById(R.id.tl_qrcode)).getTabAt(1).select();
        see(root, "小学科学素材包");
        settle();
        search.findViewById(R.id.tv_tag).performClick();
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "教学素材");
        assertEquals("教学素材", ((TextView) search.findViewById(R.id.tv_tagselect)).getText().toString());
        // Waits until the screen's loading flag clears so the sort tap does not fall during a
        // running search.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(search, "loading"));
        search.findViewById(R.id.tv_sort).performClick();
        android.widget.PopupWindow sort = shadowOf(app).getLatestPopupWindow();
        // A tap on the popup's content outside the choices lands on the dimmed area.
        tap(sort.getContentView());
        assertTrue("the dimmed area under the sort choices closes them", !sort.isShowing());
        search.findViewById(R.id.tv_sort).performClick();
        // Choosing a sort order searches again and the order's name stays shown with the same
        // single result.
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "最热");
        see(root, "最热", "小学科学素材包", "共1门课程");
    }

    /** Job 74: a resource tapped on the resource home opens its preview, which shows its facts; the user collects it (kept by the server), shares it and reports it. */
    @Test
    public void previewCollectShareReport() {
        loginAs("13800000001", "123456");
        SourceCenterActivity home = show(SourceCenterActivity.class, new Intent(app, SourceCenterActivity.class));
        see(home.getWindow().getDecorView(), "运动会素材包");
        tapInSight(home.getWindow().getDecorView(), "运动会素材包");
        SourcePreviewActivity screen = show(SourcePreviewActivity.class, nextStarted());
        View root = screen.getWindow().getDecorView();
        // The preview shows the resource's kind, format, size and exchange price.
        see(root, "运动会素材包", "上传者：张老师", "图片", "ZIP", "6.2M", "8金币兑换资源");
        // The group holding the resource's labels has two children for this resource.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_viewGroup)).getChildCount());

        click(root, "收藏");
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", ((TextView) screen.findViewById(R.id.tv_collect)).getText().toString());
        // A fresh preview of the same resource loads as collected, so the collect was stored by
        // the server.
        see(preview(8, 54).getWindow().getDecorView(), "已收藏");

        screen.findViewById(R.id.iv_share).performClick();
        // The share dialog is a fragment and is added only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);

        screen.findViewById(R.id.iv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Submitting the report with no text is refused with a toast before any request.
        report.findViewById(R.id.activity_main_create_create).performClick();
        assertEquals("请输入您要举报的内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.activity_main_create_edit)).setText("内容与标题不符");
        report.findViewById(R.id.activity_main_create_create).performClick();
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 75: the user pays a resource's gold, confirms downloading over mobile data, and opens the downloaded file. */
    @Test
    public void payGoldDownloadAndOpen() {
        loginAs("13800000001", "123456");
        SourcePreviewActivity screen = preview(8, 54);
        View root = screen.getWindow().getDecorView();
        see(root, "8金币兑换资源");
        click(root, "8金币兑换资源");
        Dialog pay = ShadowDialog.getLatestDialog();
        // The payment dialog shows the price 8 and the user's balance 200.
        see(pay.getWindow().getDecorView(), "8", "200");
        click(pay.getWindow().getDecorView(), "确认支付");
        waitFor(() -> "已加入下载列表！".equals(ShadowToast.getTextOfLatestToast()));
        // The balance drops from 200 by the price of 8 to 192.
        assertEquals(192, GetUserInfo.getUserMoney());

        // Confirms the second dialog, which lets the download go on over mobile data.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        see(root, "打开");
        click(root, "打开");
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        File file = new File(open.getData().getPath());
        // The local name carries the resource's title and its id 54 along with the zip extension.
        assertEquals("运动会素材包_1_54.zip", file.getName());
        assertTrue(file.length() > 0);
        // A fresh preview shows the open button, so the downloaded state outlasts the screen.
        see(preview(8, 54).getWindow().getDecorView(), "打开");
    }

    /** Job 75: the exchange button tapped before the resource's facts have come does nothing; once they come it exchanges. */
    @Test
    public void exchangeTappedBeforeDetailCame() {
        loginAs("13800000001", "123456");
        // Only created, never resumed or laid out, so the tap below happens before the resource's
        // facts arrive.
        SourcePreviewActivity screen = Robolectric.buildActivity(SourcePreviewActivity.class, new Intent(app, SourcePreviewActivity.class).putExtra("fileType", 8).putExtra("id", 54)).create().get();
        screen.findViewById(R.id.tv_exchange).performClick();
        View root = screen.getWindow().getDecorView();
        // The price text appears only once the facts arrive, and then the same button opens the
        // payment dialog.
        see(root, "8金币兑换资源");
        click(root, "8金币兑换资源");
        see(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认支付");
    }

    /** Job 75: a user without enough gold is sent to earn gold instead of paying, and the resource stays unpaid. */
    @Test
    public void tooLittleGoldSendsToGold() {
        // This account has too little gold for the price of 8.
        loginAs("13800000003", "123456");
        View root = preview(8, 54).getWindow().getDecorView();
        see(root, "8金币兑换资源");
        click(root, "8金币兑换资源");
        // The dialog offers a link to earn gold in place of a pay button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "金币余额不足，去赚金币>");
        assertEquals(MyGoldActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A fresh preview still offers the exchange, so nothing was paid.
        see(preview(8, 54).getWindow().getDecorView(), "8金币兑换资源");
    }

    /** Job 76: the user sees a micro course's catalogue, pays its gold and plays it, collects and shares it, then rates it. */
    @Test
    public void studyMicroCourse() {
        loginAs("13800000001", "123456");
        MicroCourseDetailActivity screen = microCourse(42);
        View root = screen.getWindow().getDecorView();
        see(root, "微课详情", "静夜思", "支付20金币观看");

        click(root, "支付20金币观看");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认支付");
        see(root, "立即学习");
        // Paying 20 of the 200 gold leaves 180.
        assertEquals(180, GetUserInfo.getUserMoney());
        click(root, "立即学习");
        Intent play = nextStarted();
        // The started intent's URI names the course's video file, so playback goes to the paid
        // video.
        assertTrue(String.valueOf(play), play != null && play.toUri(0).contains("m42.mp4"));

        screen.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") != null);

        // A second screen for the same course loads the paid state from the server.
        screen = microCourse(42);
        View again = screen.getWindow().getDecorView();
        see(again, "立即学习");
        TabLayout tabs = screen.findViewById(R.id.tl_index);
        // The tabs are added once the course loads; the third tab holds the ratings.
        waitFor(() -> tabs.getTabCount() > 2);
        tabs.getTabAt(2).select();
        ViewGroup stars = screen.findViewById(R.id.rb_big);
        // Tapping the first star opens the rating dialog.
        stars.getChildAt(0).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((ViewGroup) rate.findViewById(R.id.rb)).getChildAt(3).performClick();
        ((fj.edittextcount.lib.FJEditTextCount) rate.findViewById(R.id.et_rate)).setText("讲得清楚");
        rate.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment appears in the rating list of the screen it was written on.
        see(again, "讲得清楚");
    }

    /** Job 76: the collect icon tapped while the micro course is still loading does nothing; once loaded it collects. */
    @Test
    public void collectMicroCourseWhileLoading() {
        loginAs("13800000001", "123456");
        // Only created, so the first collect tap comes while the course is still loading.
        MicroCourseDetailActivity screen = Robolectric.buildActivity(MicroCourseDetailActivity.class,
                new Intent(app, MicroCourseDetailActivity.class).putExtra("CourseType", 5).putExtra("centreId", 42)).create().get();
        screen.findViewById(R.id.iv_collect).performClick();
        // The detail field is filled when the course data arrives; the second tap then collects.
        waitFor(() -> ReflectionHelpers.getField(screen, "detail") != null);
        screen.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 77: a material course lists its files; a document opens in the reader and a file is saved to the user's cloud disk. */
    @Test
    public void materialCourseFilesAndSaveToCloud() {
        loginAs("13800000001", "123456");
        MaterialCourseDetailActivity screen = show(MaterialCourseDetailActivity.class,
                new Intent(app, MaterialCourseDetailActivity.class).putExtra("CourseType", 6).putExtra("centreId", 44));
        View root = screen.getWindow().getDecorView();
        see(root, "素材详情", "小学科学素材包");
        ((TabLayout) screen.findViewById(R.id.tl_index)).getTabAt(1).select();
        see(root, "实验讲义", "实验记录表");

        // A document row opens the reader with the file's document id.
        row(root, "实验讲义").performClick();
        Intent doc = nextStarted();
        assertEquals(BdDocActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("doc-244", doc.getStringExtra("docId"));

        // The add icon in a row saves that file to the user's cloud disk.
        row(root, "实验记录表").findViewById(R.id.iv_addto).performClick();
        waitFor(() -> "成功添加到我的云盘".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 78: software's detail shows its facts and where to get it; collecting it is kept by the server. */
    @Test
    public void softwareDetailCollect() {
        loginAs("13800000001", "123456");
        SoftCourseDetailActivity screen = software();
        View root = screen.getWindow().getDecorView();
        see(root, "软件详情", "课堂互动工具", "课堂点名与计时软件。", "免费");
        // The collect icon starts unselected for this user.
        assertEquals(R.drawable.course_collect, iconOf(screen.findViewById(R.id.iv_collect)));
        click(root, "立即下载");
        // The download button only shows a toast pointing elsewhere.
        assertEquals("请到官网www.edu-portal.example下载！", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_collect).performClick();
        // Waits until the screen's collecting flag clears so the request is done before the screen
        // is reopened.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(screen, "collecting"));
        SoftCourseDetailActivity again = software();
        see(again.getWindow().getDecorView(), "课堂互动工具");
        // The reopened screen shows the selected collect icon, so the server stored the collect.
        assertEquals(R.drawable.course_collect_selected, iconOf(again.findViewById(R.id.iv_collect)));
    }

    /** Job 79: a class document opens in the reader; the cloud reader is out of reach, so the user downloads it and reads the local copy. */
    @Test
    public void readDocument() {
        loginAs("13800000001", "123456");
        ClassCloudFileActivity disk = show(ClassCloudFileActivity.class,
                new Intent(app, ClassCloudFileActivity.class).putExtra("cloudDiskId", 151).putExtra("className", "信息技术研修班"));
        View root = disk.getWindow().getDecorView();
        see(root, "研修安排.pdf");
        // The file info area of the row opens the reader.
        row(root, "研修安排.pdf").findViewById(R.id.rl_file_info).performClick();
        Intent open = nextStarted();
        BDocView reader = show(BdDocActivity.class, open).findViewById(R.id.dv_doc);
        // With the document service out of reach the reader shows an error text.
        assertTrue(reader.getText().toString(), reader.getText().toString().contains("无法连接文档服务"));

        fileAction(root, "研修安排.pdf", "下载");
        // The downloaded copy is kept under the download path with a number added before its
        // extension.
        File local = new File(base.Constant.DOWNLOAD_PATH + "研修安排161.pdf");
        waitFor(() -> local.length() > 0);
        // The same intent opened again now finds the local copy, and the reader shows its title,
        // path and page count of 1/1.
        BdDocActivity screen = show(BdDocActivity.class, open);
        see(screen.findViewById(R.id.dv_doc), "研修安排.pdf\n" + local.getPath(), "1/1");

        // The resource reader takes its document id, type, page count and title as extras and
        // shows the type with the id.
        BdDocforSourceActivity source = show(BdDocforSourceActivity.class, new Intent(app, BdDocforSourceActivity.class)
                .putExtra("docId", 55).putExtra("docType", "pdf").putExtra("totalPage", "3").putExtra("docTitle", "核心素养研究综述"));
        see(source.getWindow().getDecorView(), "核心素养研究综述", "pdf 55");
    }

    /** Job 80: my resources list what the user exchanged and what the user contributed, with the review state, and open them. */
    @Test
    public void myResources() {
        loginAs("13800000001", "123456");
        SourceCenterActivity home = show(SourceCenterActivity.class, new Intent(app, SourceCenterActivity.class));
        click(home.getWindow().getDecorView(), "我的资源");
        MyResourceActivity mine = show(MyResourceActivity.class, nextStarted());
        View root = mine.getWindow().getDecorView();
        // Both lists show at once: exchanged items with where they came from, and contributed
        // items with their review state.
        see(root, "我兑换的", "我贡献的", "植物细胞图", "来自：教学素材", "五分钟讲透分数", "来自：专业微课", "我的说课课件", "审核中", "我的教学动画");

        // An exchanged micro course opens its course detail with centreId 41.
        row(root, "五分钟讲透分数").performClick();
        Intent micro = nextStarted();
        assertEquals(MicroCourseDetailActivity.class.getName(), micro.getComponent().getClassName());
        assertEquals(41, micro.getIntExtra("centreId", 0));
        // A contributed resource opens its preview with id 57.
        row(root, "我的说课课件").performClick();
        Intent preview = nextStarted();
        assertEquals(SourcePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(57, preview.getIntExtra("id", 0));
    }

    /** Job 81: the personal cloud disk lists the user's files; a file is renamed, downloaded, added to a class, a picture uploaded, opened and deleted. */
    @Test
    public void personalCloudDisk() throws Exception {
        loginAs("13800000001", "123456");
        CircleActivity tools = launch(CircleActivity.class);
        // The cloud entry on the tools page is how the disk screen is reached.
        click(tools.getWindow().getDecorView(), "云盘");
        CloudStorageActivity disk = show(CloudStorageActivity.class, nextStarted());
        View root = disk.getWindow().getDecorView();
        see(root, "我的云盘", "听课笔记.txt");

        fileAction(root, "听课笔记.txt", "重命名");
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.activity_main_create_edit);
        // The rename dialog is filled with the name without its extension, and the extension is
        // kept after saving.
        assertEquals("听课笔记", name.getText().toString());
        name.setText("课堂笔记");
        click(dialogRoot(), "确定");
        see(root, "课堂笔记.txt");

        fileAction(root, "课堂笔记.txt", "下载");
        assertEquals("已添加到传输列表", ShadowToast.getTextOfLatestToast());
        File local = new File(base.Constant.DOWNLOAD_PATH + "课堂笔记163.txt");
        // The download only needs to exist here; the toast came as soon as it joined the transfer
        // list.
        waitFor(local::exists);

        fileAction(root, "课堂笔记.txt", "添加到班级");
        Intent select = nextStarted();
        assertEquals(ClassSelectActivity.class.getName(), select.getComponent().getClassName());
        ClassSelectActivity classes = show(ClassSelectActivity.class, select);
        see(classes.getWindow().getDecorView(), "信息技术研修班云盘");
        row(classes.getWindow().getDecorView(), "信息技术研修班云盘").performClick();
        // Choosing a class saves the file and closes the class list.
        waitFor(classes::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        uploadPicture(disk, "板书.png");
        see(root, "板书.png");
        // Opening a picture goes to the photo preview rather than the document reader.
        row(root, "板书.png").findViewById(R.id.rl_file_info).performClick();
        assertEquals(PhotoPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());

        fileAction(root, "课堂笔记.txt", "删除");
        // Deleting asks for confirmation and the row goes once the yes button is clicked.
        click(dialogRoot(), app.getString(R.string.yes));
        waitFor(() -> !texts(root).contains("课堂笔记.txt"));
        // A fresh disk screen still lists the uploaded picture, so the server kept it.
        see(show(CloudStorageActivity.class, new Intent(app, CloudStorageActivity.class)).getWindow().getDecorView(), "板书.png");
    }

    /** Job 81: the class list for saving a file, pulled to refresh while the server cannot be reached, stops its spinner and keeps its rows. */
    @Test
    public void classListRefreshFailureStopsSpinner() {
        loginAs("13800000001", "123456");
        ClassSelectActivity classes = show(ClassSelectActivity.class, new Intent(app, ClassSelectActivity.class).putExtra("cloudDiskId", 163));
        see(classes.getWindow().getDecorView(), "信息技术研修班云盘");
        // Stops the server so the refresh below cannot reach it.
        server.stop();
        android.support.v4.widget.SwipeRefreshLayout pull = classes.findViewById(R.id.srl_main);
        // Sets the spinner running as a pull gesture would, then calls the refresh handler
        // directly.
        pull.setRefreshing(true);
        classes.onRefresh();
        // The failed refresh must turn the spinner off and leave the rows already shown.
        waitFor(() -> !pull.isRefreshing());
        see(classes.getWindow().getDecorView(), "信息技术研修班云盘");
    }

    /** Job 81: a user without a cloud disk is sent to open one; once opened, the disk offers uploads. */
    @Test
    public void openCloudDisk() {
        loginAs("13800000003", "123456");
        CloudStorageActivity disk = show(CloudStorageActivity.class, new Intent(app, CloudStorageActivity.class));
        // This user has no disk, so the list is empty.
        see(disk.getWindow().getDecorView(), "云盘里还没有文件");
        FabLayout fab = disk.findViewById(R.id.fab_layout);
        fab.getPrimaryFab().performClick();
        // The picture action is clicked again until it starts an activity for a result, since the
        // first clicks can come before the screen knows the user has no disk.
        waitFor(() -> {
            disk.findViewById(R.id.fab_picture).performClick();
            return shadowOf(disk).peekNextStartedActivityForResult() != null;
        });
        Intent open = shadowOf(disk).getNextStartedActivityForResult().intent;
        CloudStorageRegisterActivity register = show(CloudStorageRegisterActivity.class, open);
        register.findViewById(R.id.bt_open_cloud).performClick();
        waitFor(register::isFinishing);
        assertEquals("云盘开通成功", ShadowToast.getTextOfLatestToast());
        // Opening the disk finishes the register screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Feeding the OK result back lets the disk offer uploads, so the picture action now shows
        // the source chooser.
        shadowOf(disk).receiveResult(open, Activity.RESULT_OK, null);
        fab.getPrimaryFab().performClick();
        disk.findViewById(R.id.fab_picture).performClick();
        see(dialogRoot(), "从相册选择");
    }

    /** Job 82: a class's cloud disk lists its files; the user opens one (a row low on the screen, beside the upload button), downloads, renames, saves to the own disk (once: a same-named file is refused), uploads pictures until the list is full, saves the last row to the own disk through its actions (clear of the upload button, shown again by a drag back up, one made while it still shrinks too) and deletes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void classCloudDisk() throws Exception {
        loginAs("13800000001", "123456");
        ClassCloudFileActivity disk = show(ClassCloudFileActivity.class,
                new Intent(app, ClassCloudFileActivity.class).putExtra("cloudDiskId", 151).putExtra("className", "信息技术研修班"));
        View root = disk.getWindow().getDecorView();
        see(root, "信息技术研修班", "研修安排.pdf", "开班视频.mp4", "结业要求.pdf");

        // The low row is tapped at its own place on screen, next to the upload button.
        tap(root, "结业要求.pdf");
        Intent doc = nextStarted();
        assertEquals(BdDocActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("file-166", doc.getStringExtra("docId"));

        fileAction(root, "开班视频.mp4", "下载");
        assertEquals("已添加到传输列表", ShadowToast.getTextOfLatestToast());
        File local = new File(base.Constant.DOWNLOAD_PATH + "开班视频162.mp4");
        // Waits for content, not only for the file to exist, since a download can create the file
        // before writing to it.
        waitFor(() -> local.length() > 0);

        fileAction(root, "研修安排.pdf", "重命名");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.activity_main_create_edit)).setText("研修日程");
        click(dialogRoot(), "确定");
        see(root, "研修日程.pdf");
        // The first save to the user's own disk succeeds; the same file again is refused because a
        // file with that name is already there.
        fileAction(root, "研修日程.pdf", "添加到");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        fileAction(root, "研修日程.pdf", "添加到");
        waitFor(() -> "存在同名文件".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView files = disk.findViewById(R.id.rv_main);
        uploadPicture(disk, "合影.png");
        see(root, "合影.png");
        // Four more pictures after the first fill the list so it scrolls.
        for (String picture : new String[]{"签到表.png", "分组照.png", "展板.png", "结业照.png"}) { // a full list
            uploadPicture(disk, picture);
        }
        // Ten rows in all once every upload is listed.
        waitFor(() -> files.getAdapter().getItemCount() == 10);
        // Scrolls in 100-pixel steps, idling after each so rows bind and the end is found, until
        // the list can scroll down no further.
        while (files.canScrollVertically(1)) {
            files.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A drag back up by the touch slop is the smallest move that counts as scrolling.
        int slop = android.view.ViewConfiguration.get(disk).getScaledTouchSlop();
        files.scrollBy(0, -slop); // a drag back up shows the add button
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        files.scrollBy(0, slop);
        // Down and straight back up again, so the show starts while the hide is still running.
        files.scrollBy(0, -slop); // down and at once back up, while the button still shrinks
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After both drags the upload button ends at full scale and visible.
        assertEquals(1f, ((FabLayout) disk.findViewById(R.id.fab_layout)).getPrimaryFab().getScaleX(), 0f);
        assertEquals(View.VISIBLE, ((FabLayout) disk.findViewById(R.id.fab_layout)).getPrimaryFab().getVisibility());
        // The last visible child is the bottom row; its title is read so the row can be found
        // again after rebinding.
        View last = files.getChildAt(files.getChildCount() - 1);
        String lastFile = ((TextView) last.findViewById(R.id.tv_title)).getText().toString();
        tapInSight(find(last, "更多"));
        // The row is found again by its title since opening the actions may rebind it.
        tap(find(row(root, lastFile), "添加到"));
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        fileAction(root, lastFile, "删除");
        click(dialogRoot(), app.getString(R.string.yes));
        waitFor(() -> !texts(root).contains(lastFile));

        // The own disk lists the renamed document saved there earlier.
        see(show(CloudStorageActivity.class, new Intent(app, CloudStorageActivity.class)).getWindow().getDecorView(), "研修日程.pdf");
    }

    /** Job 83: the transfer list shows a running download; the user pauses and resumes it, then deletes finished transfers both ways. */
    @Test
    public void transferListPauseResumeDelete() throws Exception {
        loginAs("13800000001", "123456");
        CloudStorageActivity disk = show(CloudStorageActivity.class, new Intent(app, CloudStorageActivity.class));
        View root = disk.getWindow().getDecorView();
        see(root, "听课笔记.txt");
        uploadPicture(disk, "板书.png");
        see(root, "板书.png");

        // Holds file downloads on the server so the download below stays running.
        server.holdFiles(true);
        fileAction(root, "听课笔记.txt", "下载");
        click(root, "传输列表");
        LoadListActivity list = show(LoadListActivity.class, nextStarted());
        View transfers = list.getWindow().getDecorView();
        see(transfers, "正在下载（1）", "全部暂停", "听课笔记.txt", "已经上传（1）", "板书.png");
        // Tapping the progress area pauses the download, and the header then offers starting all.
        row(transfers, "听课笔记.txt").findViewById(R.id.fl_state_progress).performClick();
        see(transfers, "正在下载（1）", "全部开始");
        server.holdFiles(false);
        // With files released again, the second tap resumes the download and it finishes.
        row(transfers, "听课笔记.txt").findViewById(R.id.fl_state_progress).performClick();
        see(transfers, "已经下载（1）");
        File local = new File(base.Constant.DOWNLOAD_PATH + "听课笔记163.txt");
        assertTrue(local.exists());

        // A long press on a finished download deletes it after confirming, and the local file goes
        // too.
        row(transfers, "听课笔记.txt").findViewById(R.id.ll_file_info).performLongClick();
        click(dialogRoot(), app.getString(R.string.yes));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !texts(transfers).contains("听课笔记.txt"));
        assertTrue(!local.exists());
        // The finished upload is deleted the same way.
        row(transfers, "板书.png").findViewById(R.id.ll_file_info).performLongClick();
        click(dialogRoot(), app.getString(R.string.yes));
        waitFor(() -> !texts(transfers).contains("板书.png"));
    }

    /** Job 84: the old cloud disk shows the user's files and, on its class tab, the class disks, which open their files. */
    @Test
    public void oldCloudDiskWithClassTab() {
        loginAs("13800000001", "123456");
        CloudStorageActivity_old disk = show(CloudStorageActivity_old.class, new Intent(app, CloudStorageActivity_old.class));
        View root = disk.getWindow().getDecorView();
        see(root, "我的云盘", "班级云盘", "听课笔记.txt", "信息技术研修班云盘");
        // A class disk row opens that disk's files with its id of 151.
        row(root, "信息技术研修班云盘").performClick();
        Intent files = nextStarted();
        assertEquals(ClassCloudFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(151, files.getIntExtra("cloudDiskId", 0));
        see(show(ClassCloudFileActivity.class, files).getWindow().getDecorView(), "信息技术研修班云盘", "研修安排.pdf");
    }

    /** Job 85: the teaching-tools page needs a log-in for its helpers and opens the product pages in the app or in Taobao. */
    @Test
    public void teachingTools() {
        CircleActivity tools = launch(CircleActivity.class);
        View root = tools.getWindow().getDecorView();
        click(root, "云盘");
        // Without a log-in the cloud entry shows the log-in dialog and starts nothing.
        see(dialogRoot(), app.getString(R.string.is_login));
        assertEquals(null, nextStarted());

        click(root, "手机");
        Intent web = nextStarted();
        assertEquals(MessageUrlActivity.class.getName(), web.getComponent().getClassName());
        // A product page opens inside the app's own web screen, which loads the exact URL it was
        // given.
        assertTrue(web.getStringExtra("url").contains("id=562341893179"));
        MessageUrlActivity page = launch(MessageUrlActivity.class, web);
        assertEquals(web.getStringExtra("url"), shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // Installing a package with this name makes the app open the product in that app's detail
        // screen instead of the web screen.
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        shadowOf(app.getPackageManager()).installPackage(taobao);
        click(root, "弹幕");
        Intent product = nextStarted();
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", product.getComponent().getClassName());
        assertTrue(product.getDataString().contains("id=562491535926"));

        // After logging in, the questionnaire helper opens directly.
        loginAs("13800000001", "123456");
        click(root, "助教问卷");
        assertEquals(HelpKeyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 86: a teacher creates a questionnaire, writes its question and uploads it, shows its QR code, opens its reports, clears its answers and deletes it. */
    @Test
    public void assistantQuestionnaires() {
        loginAs("13800000002", "123456");
        HelpKeyActivity list = show(HelpKeyActivity.class, new Intent(app, HelpKeyActivity.class));
        View root = list.getWindow().getDecorView();
        see(root, "研修满意度调查", "171871");

        click(root, "创建问卷");
        // Creating with an empty title is refused with a toast and the dialog stays open.
        click(dialogRoot(), "创建");
        assertEquals(app.getString(R.string.input_q_title), ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.activity_main_create_edit)).setText("期末反馈");
        click(dialogRoot(), "创建");
        see(root, "期末反馈");
        // Creating the questionnaire also starts its editor.
        Intent edit = nextStarted();
        assertEquals(EditQuestionActivity.class.getName(), edit.getComponent().getClassName());

        EditQuestionActivity editor = show(EditQuestionActivity.class, edit);
        View page = editor.getWindow().getDecorView();
        see(page, "期末反馈", "第1题");
        click(page, "上传");
        // Uploading without a question title is refused.
        assertEquals(app.getString(R.string.input_title_), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_titlename)).setText("课程难度如何？");
        ((EditText) editor.findViewById(R.id.et_ap)).setText("偏难");
        ((EditText) editor.findViewById(R.id.et_bp)).setText("适中");
        click(page, "上传");
        // Confirming the upload sends the question and then shows the QR code dialog.
        click(dialogRoot(), app.getString(R.string.create));
        waitFor(() -> "成功提交".equals(ShadowToast.getTextOfLatestToast()));
        see(dialogRoot(), "期末反馈", "保存二维码");
        // A fresh editor loads the uploaded question from the server.
        EditQuestionActivity again = show(EditQuestionActivity.class, edit);
        waitFor(() -> ((EditText) again.findViewById(R.id.et_titlename)).getText().toString().equals("课程难度如何？"));

        View row = row(root, "期末反馈");
        row.findViewById(R.id.fl_qr_code).performClick();
        see(dialogRoot(), "期末反馈", "保存二维码");
        click(row, "本次结果");
        // The current report URL ends with the id of the questionnaire passed to the editor.
        assertTrue(nextStarted().getStringExtra("url").endsWith("Questionnaire/QuestionnireCurrReport?id=" + ((Myquestion) edit.getSerializableExtra("EditQuestion")).getQnId()));
        click(row, "历史结果");
        Intent history = nextStarted();
        assertEquals(MessageUrlActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getStringExtra("url").contains("Questionnaire/QuestionnireHistReport?id="));
        click(row, "清除数据");
        click(dialogRoot(), "确定");
        waitFor(() -> "数据清除成功！".equals(ShadowToast.getTextOfLatestToast()));

        // A long press on the row deletes the questionnaire after confirming.
        row.findViewById(R.id.rl_question).performLongClick();
        click(dialogRoot(), app.getString(R.string.yes));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!texts(root).contains("期末反馈"));
        // A fresh list still has the other questionnaire but not the deleted one, so the server
        // removed it.
        View reopened = show(HelpKeyActivity.class, new Intent(app, HelpKeyActivity.class)).getWindow().getDecorView();
        see(reopened, "研修满意度调查");
        assertTrue(!texts(reopened).contains("期末反馈"));
    }

    /** Job 86: a teacher adds questions to a questionnaire, types the first page's number and back to the last: each keeps its own text. */
    @Test
    public void jumpToQuestionByNumber() {
        loginAs("13800000002", "123456");
        View root = show(HelpKeyActivity.class, new Intent(app, HelpKeyActivity.class)).getWindow().getDecorView();
        see(root, "研修满意度调查");
        row(root, "研修满意度调查").findViewById(R.id.rl_question).performClick();
        EditQuestionActivity editor = show(EditQuestionActivity.class, nextStarted());
        View page = editor.getWindow().getDecorView();
        see(page, "你对本次研修是否满意？");
        // Each added question gets its own title and two answers typed into the page now shown.
        for (String title : new String[]{"第二问", "第三问", "第四问"}) {
            click(page, "添加题目");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // The pager reuses three page views, so the page for the current item is slot current
            // item modulo 3.
            View current = ((View[]) ReflectionHelpers.getField(editor, "pageViews"))[((ViewPager) editor.findViewById(R.id.vp_question)).getCurrentItem() % 3];
            ((EditText) current.findViewById(R.id.et_titlename)).setText(title);
            ((EditText) current.findViewById(R.id.et_ap)).setText("是");
            ((EditText) current.findViewById(R.id.et_bp)).setText("否");
        }
        EditText number = editor.findViewById(R.id.et_num);
        // Typing 1 jumps to the first question and 4 back to the last; idling after each lets the
        // jump finish.
        number.setText("1");
        shadowOf(Looper.getMainLooper()).idle();
        number.setText("4");
        shadowOf(Looper.getMainLooper()).idle();
        View last = ((View[]) ReflectionHelpers.getField(editor, "pageViews"))[0]; // question 4 (index 3) uses slot 3 % 3
        // The page heading shows question 4 and its title is still the one typed for it.
        see(last, "第4题");
        assertEquals("第四问", ((EditText) last.findViewById(R.id.et_titlename)).getText().toString());
    }

    /** Job 86: the unused questionnaire-creation stub opens as an empty page with its back button. */
    @Test
    public void createQuestionStub() {
        CreateQuestionActivity stub = show(CreateQuestionActivity.class, new Intent(app, CreateQuestionActivity.class));
        // The page's only text is its back button.
        assertEquals("返回", texts(stub).trim());
        tap(stub.getWindow().getDecorView(), "返回");
        // Tapping back finishes the screen.
        assertTrue(stub.isFinishing());
    }
}
