/*
 * Lists the courses the current user has downloaded and shows how much device storage is used and
 * free. A course appears only if it still has at least one chapter row in the database. Tapping a
 * course opens MyDownloadManagerActivity with that course. The clear button asks for confirmation
 * and then posts message 3 to the handler, which stops, removes and un-records every chapter not
 * already marked -1. A broadcast carrying a course id removes that course from the list; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package draveDor.activity;

import draveDor.adapter.PMyDownloadAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.DownloadManagerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import other.LoadingDialog;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.FileUtils;
import utils.GetSystemInfo;
import utils.SystemBarTintManager;

import views.rippleViews.MRUtils;

/**
 * 本地缓存主页面
 */
public class MyDownloadActivity_old extends SwipeBackActivity {

    /**
     * Read once in onCreate. Used is total minus available, and it drives both the usage text and
     * the width of the progress bar.
     */
    private long sdTotalSize;
    private long sdAvailableSize;
    private long sdUsedSize;

    private Context context;


    private TextView clearText;
    private TextView noCourseText;
    private ListView listView;

    private PMyDownloadAdapter adapter;
    /**
     * Courses shown in the list, in adapter order. It stays null when the user has no downloaded
     * course. The item click, the clear loop and removeCourseById all read this same object.
     */
    private List<CourseDetail> list;
    /**
     * Scratch holders for query results. Each is overwritten on every loop pass and read only
     * within that pass.
     */
    private List<CourseDetail> courseDetails;
    private List<Chapter> detailChapters;
    private List<Chapter> courseChapters;

    /**
     * Chapters of one course whose status is not -1. It is rebuilt for each course during a clear.
     */
    private ArrayList<Chapter> pendingChapters;


    private FrameLayout progressLayout;
    private TextView occupyText;
    private ImageView progressImg;

    /**
     * Built during field initialization, so it is bound to the thread creating the activity, and
     * the whole clear in message 3 runs on that thread. Message 3 does the deleting; message 1
     * empties the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent from case 3 once deleteCount reaches the list size. It closes the loading
                // dialog and leaves only the empty-state text.
                case 1:
                    LoadingDialog.cancel();
                    list.clear();
                    adapter.setList(list);
                    showEmptyState();
                    break;
                case 3:
                    for (CourseDetail course : list) {
                        // Chapters are queried again here instead of reusing onCreate's results,
                        // so changes made in the manager screen since opening are seen.
                        courseChapters = DataSupport.where("courseId = ?", course.getCourseId()).find(Chapter.class);
                        if(courseChapters != null && courseChapters.size() != 0) {
                            pendingChapters = new ArrayList<>();
                            for (Chapter chapter : courseChapters) {
                                // Status -1 is what deleteChapterRecord writes when the row delete
                                // fails, so those rows are not processed twice.
                                if (chapter.getStatus() != -1) {
                                    pendingChapters.add(chapter);
                                }
                            }

                            if(pendingChapters.size() != 0) {

                                deleteChapters(pendingChapters);

                                // Only courses that had pending chapters are counted. With three
                                // listed courses that all have pending chapters, the third brings
                                // the count to 3, and 3 >= 3 sends message 1.
                                deleteCount++;
                                AppLog.e("--currentDelete--", deleteCount + "---" + list.size());
                                if (deleteCount >= list.size()) {
                                    handler.sendEmptyMessage(1);
                                }
                            }else {
                                continue;
                            }
                        }else {
                            continue;
                        }
                    }
                    // Removes course and chapter rows whose deleteTag column holds the text
                    // deleteTag. The loading dialog is then closed, whether or not message 1 was
                    // sent.
                    DataSupport.deleteAll(CourseDetail.class, "deleteTag = ?", "deleteTag");
                    DataSupport.deleteAll(Chapter.class, "deleteTag = ?", "deleteTag");
                    LoadingDialog.cancel();



                    break;
            }
        }
    };
    /**
     * Courses cleared so far. It is only ever incremented, so a later clear in the same activity
     * starts from the earlier total.
     */
    private int deleteCount = 0;
    /**
     * Removes one course when the manager screen reports that its last chapter was deleted. The
     * course id arrives in the ID extra.
     */
    private BroadcastReceiver flushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FLUSH_LOCAL_CACHE_LIST_ACTION")) {
                String id = intent.getStringExtra("ID");
                removeCourseById(id);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);

        ActivityCollector.addActivity(this);
        registerFlushReceiver();

        //沉浸式布局顶部栏处理
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        View backImg = findViewById(R.id.all_default_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MRUtils.setTitleBtnMaterialRipple(backImg, 0);
        TextView titleText = (TextView) findViewById(R.id.all_default_title_txt);
        titleText.setText(ActivityUtils.getResString(this, R.string.my_download));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;

        clearText = (TextView) findViewById(R.id.activity_my_download_clear_txt);
        noCourseText = (TextView) findViewById(R.id.activity_my_download_no_course);
        progressLayout = (FrameLayout) findViewById(R.id.activity_my_download_progress_layout);
        occupyText = (TextView) findViewById(R.id.activity_my_download_occupy_txt);
        progressImg = (ImageView) findViewById(R.id.activity_my_download_progress_img);

        sdTotalSize = GetSystemInfo.getSDTotalExternalMemorySize();


        sdAvailableSize = GetSystemInfo.getSDAvailableExternalMemorySize();
        sdUsedSize = sdTotalSize - sdAvailableSize;

        occupyText.setText("已占用" + GetSystemInfo.formatFileSize(sdUsedSize, false) + ", 剩余" + GetSystemInfo.formatFileSize(sdAvailableSize, false) + "可用");

        // Deferred with post because the layout has no measured width before its first layout
        // pass. For example, 30 of 64 units used gives 46.875, cast to 46 percent. On a 1000-pixel
        // layout that puts the bar's right edge at 460.
        progressLayout.post(new Runnable() {
            @Override
            public void run() {
                int progressWidth = progressLayout.getMeasuredWidth();
                int percent = (int) (sdUsedSize * 1d / sdTotalSize * 100);
                int right = percent * progressWidth / 100;
                progressImg.setRight(right);
            }
        });

        //获取已经下载课程列表
        courseDetails = DataSupport.select("courseId", "title", "thumb").where("downloadUserId=?", GetUserInfo.getUserIdZero()).find(CourseDetail.class);
        // Only courseId, title and thumb are loaded. Other fields of these objects stay unset,
        // including in the object handed to the next screen.
        if (courseDetails != null && courseDetails.size() != 0) {
            list = new ArrayList<>();
            for (CourseDetail courseEntity : courseDetails) {
                if (courseEntity != null) {
                    detailChapters = DataSupport.where("courseId = ?", courseEntity.getCourseId()).find(Chapter.class);
                    // A course is kept if any chapter row exists for it, whatever that row's
                    // status.
                    if (detailChapters != null && detailChapters.size() > 0) {
                        list.add(courseEntity);
                    }
                }
            }

            if (list == null || list.size() == 0) {
                showEmptyState();
            } else {

                // The list view, adapter and clear button are wired only here. On the empty paths
                // adapter stays null, and removeCourseById returns early on a null list.
                listView = (ListView)  findViewById(R.id.activity_my_download_list);
                adapter = new PMyDownloadAdapter(this);
                listView.setAdapter(adapter);
                adapter.setList(list);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, MyDownloadManagerActivity.class);
                        Bundle bundle = new Bundle();
                        // The manager screen reads this object back under the same CourseEntity
                        // key.
                        bundle.putSerializable("CourseEntity", list.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.download_namager_in, R.anim.download_namager_out);
                    }
                });
                clearText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClearDialog(context, ActivityUtils.getResString(context, R.string.download_clear_loading));
                    }
                });
            }
        } else {
            showEmptyState();
        }


    }

    /**
     * The first button only dismisses. The second dismisses, shows the loading dialog, then posts
     * message 3, which performs the clear.
     */
    private void showClearDialog(final Context context, final String loadingText) {
        final MaterialDialog dialog = new MaterialDialog(context);

        dialog.isTitleShow(false);
        dialog.content(ActivityUtils.getResString(context, R.string.download_clear_remind));
        dialog.show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        LoadingDialog.show((Activity) context, loadingText, false);
                        handler.sendEmptyMessage(3);
                    }
                });

    }

    /**
     * Each chapter's download task is stopped before its folder and its row are removed. A null
     * entry ends the loop, so entries after it are left as they are.
     */
    private void deleteChapters(List<Chapter> courseChapters) {
        for (Chapter chapter : courseChapters) {
            if (chapter == null) break;
            stopChapterDownload(chapter);
            deleteChapterFiles(chapter);
            deleteChapterRecord(chapter);
        }

    }

    /**
     * Download tasks are keyed by the chapter's periodId as a string.
     */
    private void stopChapterDownload(Chapter chapterEntity) {
        DownloadManagerFactory.getInstance(this).stopDownloadTask(String.valueOf(chapterEntity.getPeriodId()));
    }

    /**
     * Deletes every chapter row with this periodId, in any course. If the delete throws, the row
     * is kept instead, with status -1 and progress 0. Both this screen's clear and the manager
     * screen skip rows in that state.
     */
    private void deleteChapterRecord(Chapter chapterEntity) {
        try {
            DataSupport.deleteAll(Chapter.class, "periodId = ?", String.valueOf(chapterEntity.getPeriodId()));
        } catch (Exception e) {
            chapterEntity.setStatus(-1);
            chapterEntity.setProgress(0);
            chapterEntity.save();
        }
    }

    /**
     * The folder path comes from ChapterHelper. It is removed only if it exists.
     */
    private void deleteChapterFiles(Chapter chapterEntity) {
        String targetPath = ChapterHelper.getHelper().getCourseChapterTargetPath(chapterEntity);
        File targetDir = new File(targetPath);
        if (targetDir.exists()) {
            FileUtils.deleteDir(targetDir);
        }
    }

    /**
     * Public with a single View parameter, the form a layout onClick attribute calls.
     */
    public void BackImgOnClick(View view){
        onBackPressed();
    }

    /**
     * The list view itself is not hidden; only the clear button and the empty text switch.
     */
    private void showEmptyState() {
        clearText.setVisibility(View.GONE);
        noCourseText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a pending clear or reset from running after destruction.
        // The unregister pairs with registerFlushReceiver in onCreate.
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        unregisterReceiver(flushReceiver);
        super.onDestroy();
    }

    /**
     * Rebuilds the list without the matching id, keeping the same list object that the item click
     * reads by position. For example, [A, B] with id B becomes [A]. An empty result closes any
     * loading dialog and shows the empty state.
     */
    private void removeCourseById(String courseId) {
        if (TextUtils.isEmpty(courseId)) return;

        if (list == null || list.size() <= 0) return;
        ArrayList<CourseDetail> passedCourses = new ArrayList<>();
        for (CourseDetail course : list) {
            if (!course.getCourseId().equals(courseId)) {
                passedCourses.add(course);
            }
        }
        list.clear();
        list.addAll(passedCourses);

        adapter.setList(list);

        if (list == null || list.size() == 0) {
            LoadingDialog.cancel();
            showEmptyState();
        }
    }

    /**
     * Listens only for FLUSH_LOCAL_CACHE_LIST_ACTION, the action MyDownloadManagerActivity
     * broadcasts.
     */
    private void registerFlushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("FLUSH_LOCAL_CACHE_LIST_ACTION");
        registerReceiver(flushReceiver, filter);
    }

}
