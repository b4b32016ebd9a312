/*
 * Builds a downloads state through the app's own screens and then checks the downloads screens
 * against it. downloadsScreen sets a Wi-Fi network and a fixed storage size, logs in, downloads a
 * chapter of course 11 and resource 52, and reaches 我的下载 from the main screen. The tests then
 * open, play and delete those downloads and check the LitePal Chapter table and the files on disk.
 * A held file download in the test server lets one test see a chapter while it is still in
 * progress. The old cache screens are checked against the same state.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;

import draveDor.activity.DownloadedCourseActivity;
import draveDor.activity.MyDownloadActivity;
import draveDor.activity.MyDownloadActivity_old;
import draveDor.activity.MyDownloadManagerActivity;

import host.AppTest;

import java.io.File;

import login.MainActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;

public class DownloadJobsTest extends AppTest {

    /** Job 103: the downloads screen shows the storage, the downloaded course and resource; the resource opens, then is deleted, and so are the courses. */
    @Test
    public void manageDownloads() {
        MyDownloadActivity downloads = downloadsScreen();
        // Robolectric's StatFs shadow uses 4096-byte blocks, so the 1024 blocks registered below
        // make 4 MB and the 256 free ones 1 MB, which leaves 3.00MB used.
        assertTrue(texts(downloads), texts(downloads).contains("已占用3.00MB\n剩余1.00MB可用\n"));
        ViewPager pages = downloads.findViewById(R.id.vp);
        RecyclerView courses = page(pages, 0);
        // The whole page text must match exactly: a header counting one course, delete all, the
        // course title, one chapter and its size.
        waitFor(() -> texts(courses).equals("已经下载（1）\n全部删除\nJava 程序设计入门\n1个课时\n20.00B\n"));

        pages.setCurrentItem(1);
        // Page 1 of the pager lists downloaded resources.
        RecyclerView resources = page(pages, 1);
        waitFor(() -> texts(resources).contains("植物细胞图\n"));
        View file = row(resources, "植物细胞图").findViewById(R.id.ll_file_info);
        file.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Opening the file fires ACTION_VIEW on the saved file; its name ends in _1_52, and 52 is
        // the resource downloaded in downloadsScreen.
        assertEquals("植物细胞图_1_52.png", new File(open.getData().getPath()).getName());
        file.performLongClick();
        confirm("确认删除 植物细胞图？");
        // After the delete is confirmed, the toast shows and the empty list hides; the file on
        // disk must be gone too.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && resources.getVisibility() == View.INVISIBLE);
        assertFalse(new File(open.getData().getPath()).exists());

        pages.setCurrentItem(0);
        // Delete all sits on the header row; confirming it empties the page and the local Chapter
        // table.
        row(courses, "全部删除").findViewById(R.id.bt_allcontrol).performClick();
        confirm("确认删除全部课程及课时？");
        waitFor(() -> courses.getVisibility() == View.INVISIBLE);
        assertTrue(DataSupport.findAll(Chapter.class).isEmpty());
        tap(downloads.findViewById(R.id.all_default_back_img));
        assertTrue(downloads.isFinishing());
    }

    /** Job 104: a downloaded course lists its downloaded chapters, and a chapter plays from the phone. */
    @Test
    public void openDownloadedChapters() {
        RecyclerView courses = page(downloadsScreen().findViewById(R.id.vp), 0);
        waitFor(() -> texts(courses).contains("Java 程序设计入门\n"));
        row(courses, "Java 程序设计入门").performClick();
        // The course row only starts an intent, so the course screen is launched from it.
        DownloadedCourseActivity course = launch(DownloadedCourseActivity.class, nextStarted());
        waitFor(() -> texts(course).contains("课程介绍（视频）\n"));
        assertTrue(texts(course), texts(course).contains("Java 程序设计入门\n") && texts(course).contains("视频\n"));
        RecyclerView chapters = course.findViewById(R.id.rv_main);
        chapters.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertEquals(videoPlayer.SimplePlayActivity.class.getName(), play.getComponent().getClassName());
        // A downloaded chapter plays from a local path, so videoUrl must name a non-empty file.
        assertTrue(new File(play.getStringExtra("videoUrl")).length() > 0);
    }

    /** Job 103: a chapter that finishes while the downloads screen is open counts in its course's downloaded row. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void chapterFinishedWhileListedCountsInItsCourse() {
        downloadsScreen();
        TDCourseDetailActivity course = launch(TDCourseDetailActivity.class, new Intent(app, TDCourseDetailActivity.class)
                .putExtra("coursetype", 0).putExtra("Coursetitle", "Java 程序设计入门").putExtra("courseId", 11));
        waitFor(() -> course.findViewById(R.id.rv_courselist) != null && texts(course).contains("第二章 进阶"));
        RecyclerView catalogue = course.findViewById(R.id.rv_courselist);
        row(catalogue, "第二章 进阶").performClick();
        waitFor(() -> texts(catalogue).contains("讲义（PDF）"));
        // The server holds files back, so the PDF download stays in progress while a downloads
        // screen is open.
        server.holdFiles(true);
        row(catalogue, "讲义（PDF）").findViewById(R.id.loading_layout).performClick();
        RecyclerView courses = page(launch(MyDownloadActivity.class).findViewById(R.id.vp), 0);
        // While the file is held, the in-progress chapter shows by name and the course still
        // counts one chapter.
        waitFor(() -> texts(courses).contains("讲义（PDF）\n") && texts(courses).contains("1个课时\n"));
        server.holdFiles(false);
        // Once the file is released and finishes, the course's downloaded row counts two chapters.
        waitFor(() -> texts(courses).contains("Java 程序设计入门\n2个课时\n"));
    }

    /** Job 105: the old local cache lists the course; its chapters page plays a chapter and deletes the one picked by its row, which empties the cache. */
    @Test
    public void oldLocalCache() {
        downloadsScreen();
        MyDownloadActivity_old cache = launch(MyDownloadActivity_old.class);
        ListView list = cache.findViewById(R.id.activity_my_download_list);
        waitFor(() -> texts(list).contains("Java 程序设计入门\n"));
        // The first list row is course 11; the chapters screen is launched from the intent the
        // click starts.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MyDownloadManagerActivity chapters = launch(MyDownloadManagerActivity.class, nextStarted());
        ListView rows = chapters.findViewById(R.id.activity_my_download_manager_list);
        waitFor(() -> texts(rows).contains("课程介绍（视频）\n"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(videoPlayer.SimplePlayActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The right title control turns on editing, tapping the row selects it, and delete with 确定
        // removes it.
        chapters.findViewById(R.id.all_default_right_edit_txt).performClick();
        tap(rows, "课程介绍（视频）");
        chapters.findViewById(R.id.local_download_delete_txt).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Deleting the only chapter closes the chapters screen and empties the Chapter table; a
        // new cache screen then shows its no-course view.
        waitFor(chapters::isFinishing);
        assertTrue(DataSupport.findAll(Chapter.class).isEmpty());
        MyDownloadActivity_old again = launch(MyDownloadActivity_old.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_my_download_no_course).getVisibility());
    }

    private static void confirm(String question) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The failure shows every text in the dialog when the question is not among them.
        assertTrue(texts(dialog), texts(dialog).contains(question));
        find(dialog, "是").performClick();
    }

    /** Logs in on wifi, downloads two chapters of course 11 and the free resource 52 through their screens, then opens 我的下载 from the Me tab. */
    private MyDownloadActivity downloadsScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app's downloads are done over a network reported as connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // 1024 blocks in all, 256 free and 256 available set what the downloads screen reports as
        // used and left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 256, 256);
        loginAs("13800000001", "123456");
        TDCourseDetailActivity course = launch(TDCourseDetailActivity.class, new Intent(app, TDCourseDetailActivity.class)
                .putExtra("coursetype", 0).putExtra("Coursetitle", "Java 程序设计入门").putExtra("courseId", 11));
        waitFor(() -> course.findViewById(R.id.rv_courselist) != null && ((RecyclerView) course.findViewById(R.id.rv_courselist)).getChildCount() > 1);
        RecyclerView catalogue = course.findViewById(R.id.rv_courselist);
        row(catalogue, "课程介绍（视频）").findViewById(R.id.loading_layout).performClick();
        // Goes on only once one Chapter row of course 11 has status 3, the value the tests treat
        // as downloaded.
        waitFor(() -> DataSupport.where("courseId=? and status=?", "11", "3").find(Chapter.class).size() == 1);

        SourcePreviewActivity resource = launch(SourcePreviewActivity.class, new Intent(app, SourcePreviewActivity.class)
                .putExtra("fileType", 2).putExtra("id", 52));
        waitFor(() -> texts(resource).contains("植物细胞图"));
        resource.findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("文件下载完成"));

        MainActivity main = launch(MainActivity.class);
        // The rb_train tab brings up the page with the downloads entry, which may take a moment to
        // exist.
        main.findViewById(R.id.rb_train).performClick();
        waitFor(() -> main.findViewById(R.id.ll_my_download) != null);
        main.findViewById(R.id.ll_my_download).performClick();
        Intent next = nextStarted();
        // Intents started before the downloads entry are skipped until MyDownloadActivity's turns
        // up; a null from nextStarted here ends in a NullPointerException.
        while (!MyDownloadActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        return launch(MyDownloadActivity.class, next);
    }

    private static RecyclerView page(ViewPager pages, int index) {
        // A page is picked by the pager's child index, and its list is the rv_load_list inside it.
        return pages.getChildAt(index).findViewById(R.id.rv_load_list);
    }

    private static View row(RecyclerView list, String text) {
        // Only attached rows are searched and the first containing the text is returned; none
        // fails the test with the list's texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }
}
