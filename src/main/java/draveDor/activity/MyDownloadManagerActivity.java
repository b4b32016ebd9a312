/*
 * Shows the chapters of one downloaded course, received as the CourseEntity extra, and either
 * plays a finished chapter or, in edit mode, lets chapters be selected for deletion. Selection
 * lives in a static flag list from MyDownloadManagerAdapter, indexed by position and matched
 * against chapters. Delete collects the flagged chapters and asks for confirmation. Message 1 then
 * stops, removes and un-records each chapter and posts message 2 for it. Message 2 refreshes the
 * list, closes the loading dialog and, once no chapter is left, removes the course row, broadcasts
 * its id to the list screen and leaves. Leaving through back() returns RESULT_OK with a FlushTag
 * extra.
 */
package draveDor.activity;

import draveDor.adapter.MyDownloadManagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;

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
import utils.CheckIsNull;
import utils.FileUtils;
import utils.GetSystemInfo;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;

/**
 * 本地缓存详情页面
 */
public class MyDownloadManagerActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. Used is total minus available, and it feeds both the text and the
     * progress bar width.
     */
    private long sdTotalSize;
    private long sdAvailableSize;
    private long sdUsedSize;


    /**
     * The edit-mode views are looked up only when the course has chapters to show. onClick relies
     * on them being set.
     */
    private TextView rightEditText;
    private TextView rightSaveText;
    private LinearLayout bottomLayout;
    private TextView deleteText;
    private TextView cancelSelectorText;
    private TextView allSelectorText;

    /**
     * Chapters picked for deletion. They are rebuilt from the adapter flags on each delete press
     * and read by both the delete loop and message 2.
     */
    private ArrayList<Chapter> selectedChapters;

    /**
     * Chapters shown, in adapter order. Flag i belongs to chapters.get(i), and deletion removes
     * entries from this list.
     */
    private List<Chapter> chapters;
    /**
     * Raw query result, including rows with status -1.
     */
    private List<Chapter> queriedChapters;
    private CourseDetail currentCourse;

    private Context context;

    private FrameLayout progressLayout;
    private TextView occupyText;
    private ImageView progressImg;

    private ListView listView;
    private MyDownloadManagerAdapter chapterAdapter;

    private ChapterHelper chapterHelper;

    /**
     * Bound to the thread creating the activity. Message 1 comes from the confirm dialog, and
     * message 2 is posted once per deleted chapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    deleteSelectedChapters();
                    break;
                case 2:
                    // The whole delete loop runs inside message 1 before any message 2 is handled.
                    // So with three chapters selected, deletedCount is already 3 when the first
                    // message 2 arrives. That first message closes the loading dialog and resets
                    // the count to 0; the other two only refresh the list.
                    chapterAdapter.updateBookChapterDownloadStatus(chapters);
                    if(selectedChapters.size() == deletedCount) {
                        LoadingDialog.cancel();
                        deletedCount = 0;
                    }

                    // With no chapters left, the course row is deleted. The list screen's receiver
                    // is told to drop this course id, and the screen closes.
                    if(chapters.size() == 0) {
                        DataSupport.deleteAll(CourseDetail.class, "courseId = ?", String.valueOf(currentCourse.getCourseId()));

                        Intent intent = new Intent("FLUSH_LOCAL_CACHE_LIST_ACTION");
                        intent.putExtra("ID", currentCourse.getCourseId());
                        sendBroadcast(intent);
                        onBackPressed();
                    }
                    break;

            }
        }
    };
    /**
     * Chapters deleted in the current batch. Message 2 resets it to 0 once it matches the
     * selection size.
     */
    private int deletedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download_manager);

        ActivityCollector.addActivity(this);

        //沉浸式布局顶部栏处理
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        View backImg = findViewById(R.id.all_default_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        MRUtils.setTitleBtnMaterialRipple(backImg, 0);
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;

        // Set by the list screen under the CourseEntity key.
        currentCourse = (CourseDetail) getIntent().getExtras().getSerializable("CourseEntity");
        TextView titleText = (TextView) findViewById(R.id.all_default_title_txt);
        titleText.setText(CheckIsNull.checkString(currentCourse.getTitle()));

        progressLayout = (FrameLayout) findViewById(R.id.activity_my_download_progress_layout);
        occupyText = (TextView) findViewById(R.id.activity_my_download_occupy_txt);
        progressImg = (ImageView) findViewById(R.id.activity_my_download_progress_img);

        sdTotalSize = GetSystemInfo.getSDTotalExternalMemorySize();


        sdAvailableSize = GetSystemInfo.getSDAvailableExternalMemorySize();
        sdUsedSize = sdTotalSize - sdAvailableSize;

        occupyText.setText("已占用" + GetSystemInfo.formatFileSize(sdUsedSize, false) +
                ",剩余" + GetSystemInfo.formatFileSize(sdAvailableSize, false) + "可用");

        // Posted so the layout is measured first. For example, 46 percent used on a 500-pixel
        // layout puts the bar's right edge at 230.
        progressLayout.post(new Runnable() {
            @Override
            public void run() {
                int progressWidth = progressLayout.getMeasuredWidth();
                int percent = (int) (sdUsedSize * 1d / sdTotalSize * 100);
                int right = percent * progressWidth / 100;
                progressImg.setRight(right);
            }
        });


        if (currentCourse == null) {
            onBackPressed();
        } else {

            // All chapter rows for this course are queried again, so the list reflects the
            // database rather than what the list screen saw.
            queriedChapters = DataSupport.where("courseId = ?", currentCourse.getCourseId()).find(Chapter.class);
            if (queriedChapters != null && !queriedChapters.isEmpty()) {
                chapters = new ArrayList<>();

                for (Chapter chapter : queriedChapters) {
                    // Rows reset to -1 after a failed delete are hidden. contains uses Chapter's
                    // equals, so entries equal under it appear once.
                    if (chapter.getStatus() != -1 && !chapters.contains(chapter)) {
                        chapters.add(chapter);
                    }
                }

                // Every row was status -1, so there is nothing to list.
                if (chapters.isEmpty()) {
                    onBackPressed();
                } else {

                    AppLog.e("loadingChapters", "" + chapters.size());

                    selectedChapters = new ArrayList<>();

                    rightEditText = (TextView) findViewById(R.id.all_default_right_edit_txt);
                    rightSaveText = (TextView) findViewById(R.id.all_default_right_save_txt);
                    bottomLayout = (LinearLayout) findViewById(R.id.local_download_bottom_layout);
                    deleteText = (TextView) findViewById(R.id.local_download_delete_txt);
                    cancelSelectorText = (TextView) findViewById(R.id.local_download_cancel_selector_txt);
                    allSelectorText = (TextView) findViewById(R.id.local_download_all_selector_txt);

                    rightEditText.setOnClickListener(this);
                    rightSaveText.setOnClickListener(this);
                    deleteText.setOnClickListener(this);
                    cancelSelectorText.setOnClickListener(this);
                    allSelectorText.setOnClickListener(this);

                    rightEditText.setVisibility(View.VISIBLE);
                    // The right-hand save text is relabelled as cancel, and pressing it leaves
                    // edit mode.
                    rightSaveText.setText(ActivityUtils.getResString(context, R.string.cancel));

                    listView = (ListView) findViewById(R.id.activity_my_download_manager_list);
                    chapterAdapter = new MyDownloadManagerAdapter(this);
                    listView.setAdapter(chapterAdapter);
                    chapterAdapter.setList(chapters);
                    // Starts outside edit mode. isShow decides below whether a tap toggles
                    // selection or tries to play.
                    chapterAdapter.setIsShow(false);
                    chapterAdapter.setCourseEntity(currentCourse);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The row's holder, stored as the view's tag, gives access to its
                            // checkbox.
                            MyDownloadManagerAdapter.ViewHolder holder = (MyDownloadManagerAdapter.ViewHolder) view.getTag();

                            // In edit mode, the checkbox state is copied into the flag at the same
                            // position. Then the select-all and deselect-all buttons swap
                            // according to whether every flag is set.
                            if (chapterAdapter.isShow()) {

                                holder.course_selected_check.toggle();
                                List<Boolean> isSelected = MyDownloadManagerAdapter.getIsSelected();
                                if (holder.course_selected_check.isChecked()) {
                                    isSelected.set(position, true);

                                } else {
                                    isSelected.set(position, false);
                                }

                                if (!isAllSelected()) {
                                    allSelectorText.setVisibility(View.VISIBLE);
                                    cancelSelectorText.setVisibility(View.GONE);
                                } else {
                                    allSelectorText.setVisibility(View.GONE);
                                    cancelSelectorText.setVisibility(View.VISIBLE);
                                }

                                chapterAdapter.notifyDataSetChanged();

                            } else {

                                chapterHelper = ChapterHelper.getHelper();
                                Chapter chapter = chapters.get(position);

                                // Only a local status of 3 plays the chapter; any other value
                                // shows the waiting toast.
                                int courseDownloadStatus = chapterHelper.getChapterLocalDownloadStatus(currentCourse.getCourseId(), chapter.getPeriodId());
                                if (courseDownloadStatus == 3) {
                                    chapterAdapter.playChapter(chapter);
                                } else {
                                    ToastUtils.showRes(context, R.string.waiting_download);
                                }

                            }
                        }
                    });
                }
            } else {
                onBackPressed();
            }
        }

    }

    /**
     * Returns false at the first unset flag. An empty flag list returns true.
     */
    public boolean isAllSelected() {
        List<Boolean> isSelected = MyDownloadManagerAdapter.getIsSelected();
        for (Boolean eachCheck : isSelected) {
            if (!eachCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * Edit mode toggles the bottom bar. Select-all and deselect-all overwrite every flag. Delete
     * gathers the flagged chapters for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_default_right_edit_txt:
                rightEditText.setVisibility(View.GONE);
                rightSaveText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                chapterAdapter.setIsShow(true);
                break;
            case R.id.all_default_right_save_txt:
                rightEditText.setVisibility(View.VISIBLE);
                rightSaveText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                chapterAdapter.setIsShow(false);
                // Leaving edit mode also clears every flag, so the next edit starts with nothing
                // selected.
                List<Boolean> isSelected = MyDownloadManagerAdapter.getIsSelected();
                for (int i = 0; i < isSelected.size(); i++) {
                    isSelected.set(i, false);
                }
                chapterAdapter.notifyDataSetChanged();
                break;
            case R.id.local_download_delete_txt:
                List<Boolean> states = MyDownloadManagerAdapter.getIsSelected();
                // Emptied first so picks from an earlier, cancelled confirmation do not carry
                // over.
                if (!selectedChapters.isEmpty()) {
                    selectedChapters.clear();
                }
                for (int i = 0; i < states.size(); i++) {
                    if (states.get(i)) {
                        // Relies on the flag list and chapters having the same length and order.
                        selectedChapters.add(chapters.get(i));
                    }
                }
                if (selectedChapters.size() > 0) {
                    showDialog();
                } else {
                    ToastUtils.showRes(this, R.string.no_selected);
                }
                break;
            case R.id.local_download_cancel_selector_txt:
                cancelSelectorText.setVisibility(View.GONE);
                allSelectorText.setVisibility(View.VISIBLE);
                List<Boolean> isSelectedSelector = MyDownloadManagerAdapter.getIsSelected();
                for (int i1 = 0; i1 < isSelectedSelector.size(); i1++) {
                    isSelectedSelector.set(i1, false);
                }
                chapterAdapter.notifyDataSetChanged();
                break;
            case R.id.local_download_all_selector_txt:
                allSelectorText.setVisibility(View.GONE);
                cancelSelectorText.setVisibility(View.VISIBLE);
                List<Boolean> selectedAll = MyDownloadManagerAdapter.getIsSelected();
                for (int i11 = 0; i11 < selectedAll.size(); i11++) {
                    selectedAll.set(i11, true);
                }
                chapterAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Each chapter's download is stopped before its folder and row are removed. It is then dropped
     * from chapters and one message 2 is posted. A null entry ends the loop early, so fewer
     * message 2s follow.
     */
    private void deleteSelectedChapters() {
        LoadingDialog.show(this, ActivityUtils.getResString(context, R.string.delete_ing), false);

        for (Chapter chapter : selectedChapters) {
            if (chapter == null) break;
            stopChapterDownload(chapter);
            deleteChapterFiles(chapter);
            deleteChapterRecord(chapter);

            deletedCount++;
            // indexOf uses Chapter's equals. A chapter no longer in the list is skipped, but it is
            // still counted.
            int index = chapters.indexOf(chapter);
            if(index != -1) {
                chapters.remove(index);
            }
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Download tasks are keyed by the chapter's periodId as a string.
     */
    private void stopChapterDownload(Chapter chapterEntity) {
        DownloadManagerFactory.getInstance(this).stopDownloadTask(String.valueOf(chapterEntity.getPeriodId()));
    }

    /**
     * Limited to this course and periodId. If the delete throws, the row is kept with status -1
     * and progress 0, which onCreate's filter then hides.
     */
    private void deleteChapterRecord(Chapter chapterEntity) {
        try {
            DataSupport.deleteAll(Chapter.class, "courseId=? and periodId=?", currentCourse.getCourseId(), String.valueOf(chapterEntity.getPeriodId()));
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
     * The first button only dismisses. The confirm button posts message 1, which shows the loading
     * dialog and starts deleting.
     */
    private void showDialog() {
        final MaterialDialog dialog = new MaterialDialog(context);

        dialog.isTitleShow(true);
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
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so the result is set before leaving. The event is
        // still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the result before onBackPressed so the caller receives it. The exit animation is
     * applied afterwards.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("FlushTag", 1);
        // The caller receives FlushTag 1.
        setResult(RESULT_OK, intent);
        onBackPressed();
        overridePendingTransition(0, R.anim.download_namager_back);
    }

    @Override
    protected void onDestroy() {
        DownloadManagerFactory.clearDownloadTask();
        // Dropping queued message 2s keeps a pending refresh or broadcast from running after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
