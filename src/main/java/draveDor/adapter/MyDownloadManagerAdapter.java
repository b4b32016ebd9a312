/*
 * Shows one course's chapters as a list where each row can download, pause, resume or open its
 * chapter, and keeps the in-memory chapters and their stored records in step with each download.
 * setCourseEntity must be called before any download or refresh, because those paths read
 * courseDetail's id; it reloads each chapter's status and progress from local records and resets
 * the selection flags. bindViewData picks a type label and an action from the chapter's status
 * code. downLoad resolves the URL on an AsyncTask and then queues a DownloadModel whose callback
 * writes progress to the database. The callback repaints a row only while that row's progress bar
 * is still tagged with the same chapter.
 */
package draveDor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetSqlInfo;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;
import fenreFen.CourseChapterTool;
import fenreFen.CourseChapterToolFactory;
import fenreFen.CourseChapterTypeMapController;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.AsyncTask;
import download.DownloadManagerFactory;
import download.DownloadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.NetWorkUtils;
import utils.ToastUtils;

import views.round.RoundProgressBar;
import views.xListView.adapter.HolderAdapter;

import xUtils.exception.HttpException;
import xUtils.http.ResponseInfo;
import xUtils.http.callback.RequestCallBack;

public class MyDownloadManagerAdapter extends HolderAdapter<Chapter> {
    /**
     * Static, so every adapter instance shares it and each constructor replaces it; it holds one
     * flag per chapter position, read by bindViewData in selection mode and exposed through
     * getIsSelected.
     */
    private static List<Boolean> selectedFlags;                              //选中的List
    private boolean showSelection;
    private CourseDetail courseDetail;
    /**
     * Becomes true after the first downLoad on this adapter, so the course record is rewritten at
     * most once per adapter instance, however many chapters are downloaded.
     */
    private boolean userIdReset = false;    //是否已重置课程下载用户的标志位
    private ChapterHelper chapterHelper;

    public MyDownloadManagerAdapter(Context context) {
        super(context);
        selectedFlags = new ArrayList<>();
        chapterHelper = ChapterHelper.getHelper();
    }

    /**
     * Sets the course first, because updateBookChapterDownloadStatus reads courseDetail for every
     * chapter, then reapplies local download state to the list already held.
     */
    public void setCourseEntity(CourseDetail courseDetail) {
        this.courseDetail = courseDetail;
        updateBookChapterDownloadStatus(getList());
    }

    /**
     * chapterList must not be null, since its size is read; the flags end up as exactly one false
     * per chapter, which keeps selectedFlags.get(position) in bindViewData within range.
     */
    public void initSelected(List<Chapter> chapterList) {
        if (!selectedFlags.isEmpty()) {
            selectedFlags.clear();
        }
        for (int i = 0; i < chapterList.size(); i++) {
            selectedFlags.add(false);
        }
        notifyDataSetChanged();
    }

    public static List<Boolean> getIsSelected() {
        return selectedFlags;
    }

    public boolean isShow() {
        return showSelection;
    }

    /**
     * Replaces the adapter's list and overwrites each chapter's status and progress with the
     * values stored locally for this course id and period id, so a row shows what was saved even
     * if the server data says otherwise.
     */
    public void updateBookChapterDownloadStatus(List<Chapter> chapterList) {
        list = chapterList;
        if (list != null) {
            for (Chapter chapter : list) {
                chapter.setStatus(chapterHelper.getChapterLocalDownloadStatus(courseDetail.getCourseId(), chapter.getPeriodId()));
                chapter.setProgress(chapterHelper.getChapterLocalDownloadPercent(courseDetail.getCourseId(), chapter.getPeriodId()));
            }
        }
        initSelected(chapterList);
        List<Boolean> isSelected = MyDownloadManagerAdapter.getIsSelected();
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.set(i, false);
        }
        notifyDataSetChanged();
    }

    public void setIsShow(boolean isShow) {
        this.showSelection = isShow;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView course_type_btn;
        public TextView course_name_txt;
        public TextView course_size_txt;
        LinearLayout leftLayout;
        public CheckBox course_selected_check;
        public LinearLayout loading_layout;
        public LinearLayout loading_link_img_layout;
        public LinearLayout loading_img_layout;
        public RoundProgressBar course_download_round_progress;

        public ViewHolder(View view) {
            course_type_btn = (TextView) view.findViewById(R.id.course_type_txt);
            course_name_txt = (TextView) view.findViewById(R.id.course_name_txt);
            course_size_txt = (TextView) view.findViewById(R.id.course_size_txt);
            leftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
            course_selected_check = (CheckBox) view.findViewById(R.id.course_selected_check);
            loading_layout = (LinearLayout) view.findViewById(R.id.loading_layout);
            loading_link_img_layout = (LinearLayout) view.findViewById(R.id.loading_link_img_layout);
            loading_img_layout = (LinearLayout) view.findViewById(R.id.loading_img_layout);
            course_download_round_progress = (RoundProgressBar) view.findViewById(R.id.course_download_round_progress);
        }

        /**
         * Status codes as used across this adapter: -1 not downloaded (download icon, empty ring),
         * 0 stopped or failed (download icon, saved progress), 2 downloading (pause icon, saved
         * progress), 3 finished (ring hidden, play icon); any other value changes nothing, so a
         * recycled row keeps the look of the row it showed before.
         */
        public void setState(int state, Chapter chapter) {

            switch (state) {
                case 0:
                    course_download_round_progress.setVisibility(View.VISIBLE);
                    loading_img_layout.setBackgroundResource(R.drawable.course_download);
                    course_download_round_progress.setProgress(chapter.getProgress());
                    break;
                case -1: {
                    course_download_round_progress.setVisibility(View.VISIBLE);
                    course_download_round_progress.setProgress(0);
                    loading_img_layout.setBackgroundResource(R.drawable.course_download);
                }
                break;
                case 2: {
                    course_download_round_progress.setVisibility(View.VISIBLE);
                    course_download_round_progress.setProgress(chapter.getProgress());
                    loading_img_layout.setBackgroundResource(R.drawable.course_pause);
                }
                break;
                case 3: {
                    course_download_round_progress.setVisibility(View.GONE);
                    loading_img_layout.setBackgroundResource(R.drawable.course_play);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_tdcd_expandable_list_child_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, final Chapter chapter, int position) {
        final ViewHolder cclvHolder = (ViewHolder) holder;
        // The checkbox is made visible here but is shown or hidden again at the end of this method
        // according to showSelection.
        cclvHolder.leftLayout.setVisibility(View.GONE);
        cclvHolder.course_selected_check.setVisibility(View.VISIBLE);
        //章节标题
        cclvHolder.course_name_txt.setText(CheckIsNull.checkString(chapter.getTitle()));
        //文件大小
        cclvHolder.course_size_txt.setText(CheckIsNull.checkStringZero(chapter.getFileSize()));

        //课时类型
        final CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
        // The type comes from the file extension; a TXT chapter gets only the direct-open layout
        // and no download control, video and every other known type get the download layout, and
        // an unknown type gets neither, so its row has no working action.
        if (type != null) {
            if (type.toString().equals("VIDEO")) {
                //视频
                cclvHolder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.video));
                cclvHolder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_video));
                cclvHolder.course_type_btn.setBackgroundResource(R.drawable.course_type_video_shape);
                cclvHolder.loading_link_img_layout.setVisibility(View.GONE);
                cclvHolder.loading_layout.setVisibility(View.VISIBLE);
            } else if (type.toString().equals("TXT")) {
                //练习
                cclvHolder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.practice));
                cclvHolder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_practice));
                cclvHolder.course_type_btn.setBackgroundResource(R.drawable.course_type_practice_shape);
                cclvHolder.loading_link_img_layout.setVisibility(View.VISIBLE);
                cclvHolder.loading_layout.setVisibility(View.GONE);
            } else {
                //文档
                cclvHolder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.word));
                cclvHolder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_word));
                cclvHolder.course_type_btn.setBackgroundResource(R.drawable.course_type_word_shape);
                cclvHolder.loading_link_img_layout.setVisibility(View.GONE);
                cclvHolder.loading_layout.setVisibility(View.VISIBLE);
            }
        } else {
            cclvHolder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.unknow_type));
            cclvHolder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_word));
            cclvHolder.course_type_btn.setBackgroundResource(R.drawable.course_type_word_shape);
            cclvHolder.loading_link_img_layout.setVisibility(View.GONE);
            cclvHolder.loading_layout.setVisibility(View.GONE);
        }

        //下载和播放按钮
        cclvHolder.loading_link_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playChapter(chapter);
            }
        });

        // Dispatches on the chapter's current status: a fresh chapter first checks the network, a
        // stopped one resumes at once, a downloading one is stopped, and a finished one is opened.
        cclvHolder.loading_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (chapter.getStatus()) {
                    case -1: {
                        // Network codes as handled here: -1 no network shows a toast, 1 wifi
                        // downloads at once, 2 and 3 ask for confirmation first; any other code
                        // does nothing.
                        switch (NetWorkUtils.getAPNType(context)) {
                            case -1: {
                                //无网络
                                ToastUtils.showRes(context, R.string.no_network_signal);
                            }
                            break;
                            case 1: {
                                //wifi网络
                                downLoad(chapter, cclvHolder);
                            }
                            break;
                            case 2:
                            case 3: {
                                //非wifi网络
                                showNetChangeDialog(chapter, cclvHolder);
                            }
                            break;
                        }
                    }
                    break;
                    case 0:
                        downLoad(chapter, cclvHolder);
                        break;
                    case 2:
                        //暂停下载
                        stopDownLoad(chapter, cclvHolder);
                        break;
                    case 3:
                        playChapter(chapter);
                        break;
                }
            }
        });
        //加载显示状态
        cclvHolder.course_download_round_progress.setTag(chapter);
        int status = chapter.getStatus();
        cclvHolder.setState(status, chapter);
        //继续下载
        if (status == 2) {
            downLoad(chapter, cclvHolder);
        }
        //进入编辑模式时的显示
        if (showSelection) {
            cclvHolder.course_selected_check.setVisibility(View.VISIBLE);
            // The position indexes selectedFlags directly, so the flags must have been rebuilt
            // from the same list through initSelected.
            cclvHolder.course_selected_check.setChecked(selectedFlags.get(position));
        } else {
            cclvHolder.course_selected_check.setVisibility(View.GONE);
        }
    }

    /**
     * On the first call the stored course record is updated if it exists; otherwise the adapter's
     * own courseDetail is saved. In both cases the download user id comes from
     * GetUserInfo.getUserIdZero and the delete tag is set. The row and the chapter then switch to
     * status 2 before the URL is even known, and the AsyncTask's result handler drops them back to
     * 0 if no URL turns up.
     */
    public void downLoad(final Chapter chapter, final ViewHolder holder) {
        //尚未重置课程的下载用户时
        if (!userIdReset) {
            //先设课程为假的“USER_ID_0”
            CourseDetail tempDetail = GetSqlInfo.getCurrentCourseDetail(courseDetail.getCourseId());
            if (tempDetail != null) {//判断如果已经下载过这个课程，则修改这个课程的信息
                tempDetail.setDownloadUserId(GetUserInfo.getUserIdZero());
                tempDetail.setDeleteTag("deleteTag");
                tempDetail.save();
            } else {
                courseDetail.setDownloadUserId(GetUserInfo.getUserIdZero());
                courseDetail.setDeleteTag("deleteTag");
                courseDetail.save();
            }
            userIdReset = true;
        }
        holder.setState(2, chapter);
        chapter.setStatus(2);

        // lastProgress and progress belong to this one download; targetFile is resolved when the
        // callback is built, so onFailure can delete it even if no data arrived.
        final RequestCallBack callback = new RequestCallBack<File>() {
            int lastProgress = 0;
            int progress = 0;
            File targetFile;

            {
                String targetPath = chapterHelper.getCourseChapterTargetPath(chapter);
                targetFile = new File(targetPath);
            }

            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                AppLog.e("download onSuccess", "---onSuccess----");
                // A reply with unknown length (-1) is handled as a failure, with null arguments
                // passed to onFailure.
                if (fileResponseInfo.contentLength == -1) {
                    onFailure(null, null);
                } else {
                    // The queued task is cleared and the received file is renamed to the chapter's
                    // target path before the row is switched to the play state.
                    DownloadManagerFactory.clearDownloadTask();
                    fileResponseInfo.result.renameTo(targetFile);
                    AppLog.e("renameTo targetPath", targetFile.getAbsolutePath());
                    if (holder.course_download_round_progress.getTag() == chapter) {
                        holder.setState(3, chapter);
                    }
                    // Saves the stored record for this course and period when one exists,
                    // otherwise saves the in-memory chapter; the lines that follow also update the
                    // in-memory chapter, so the list matches the database in both cases.
                    Chapter tempChapter = GetSqlInfo.getCurrentChapter(courseDetail.getCourseId(), chapter.getPeriodId());
                    if (tempChapter != null) {
                        tempChapter.setProgress(100);
                        tempChapter.setStatus(3);
                        tempChapter.setDeleteTag("deleteTag");
                        tempChapter.save();
                    } else {
                        chapter.setProgress(100);
                        chapter.setStatus(3);
                        chapter.setDeleteTag("deleteTag");
                        chapter.save();
                    }
                    chapter.setProgress(100);
                    chapter.setStatus(3);
                    chapter.setDeleteTag("deleteTag");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Whole percent, e.g. 3,000,000 of 10,000,000 bytes gives 30.
                progress = (int) (current * 100 / total);
                // Writes only after a rise of more than 5 points: with lastProgress at 10, a value
                // of 15 is skipped and 16 is written. This limits database saves and repaints, and
                // 100 is written by onSuccess.
                if (progress - lastProgress > 5) {
                    if (holder.course_download_round_progress.getTag() == chapter) {
                        holder.course_download_round_progress.setProgress(progress);
                    }
                    Chapter tempChapter = GetSqlInfo.getCurrentChapter(courseDetail.getCourseId(), chapter.getPeriodId());
                    if (tempChapter != null) {
                        tempChapter.setProgress(progress);
                        tempChapter.setStatus(2);
                        tempChapter.setDeleteTag("deleteTag");
                        tempChapter.save();
                    } else {
                        chapter.setProgress(progress);
                        chapter.setStatus(2);
                        chapter.setDeleteTag("deleteTag");
                        chapter.save();
                    }
                    chapter.setProgress(progress);
                    chapter.setStatus(2);
                    chapter.setDeleteTag("deleteTag");
                    lastProgress = progress;
                }
            }

            // Any partial target file is deleted and the chapter goes to status 0, so the next tap
            // on the row runs downLoad again from its status 0 branch.
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                //下载失败
                AppLog.e("---download onFailure---", "---onFailure---");
                ToastUtils.showRes(context, R.string.net_not_good);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                if (holder.course_download_round_progress.getTag() == chapter) {
                    holder.setState(0, chapter);
                }
                chapter.setStatus(0);
            }
        };

        new AsyncTask() {
            // Set only in doInBackground; it stays empty when the chapter has no URL, and
            // onDownloadResult uses that to tell failure from success.
            private String downloadURL = "";

            @Override
            protected Integer doInBackground(Object[] params) {

                // Produces 0 in both cases. When the chapter has no URL, downloadURL stays empty
                // and onDownloadResult shows a toast and marks the row as failed.
                if (!TextUtils.isEmpty(chapter.getFileUrl())) {
                    downloadURL = chapter.getFileUrl();
                    return Integer.valueOf(0);
                }
                return Integer.valueOf(0);
            }

            @Override
            protected void onPostExecute(Object result) {
                int resultState = ((Integer) result).intValue();
                onDownloadResult(resultState);
            }

            protected void onDownloadResult(int stateFlag) {
                if (stateFlag == 0) {
                    if (TextUtils.isEmpty(downloadURL)) {
                        ToastUtils.showRes(context, R.string.net_not_good);
                        holder.setState(0, chapter);
                        chapter.setStatus(0);
                    } else {
                        //开始下载-----
                        String parentPath = chapterHelper.getCourseLessonParentDictoryPath(chapter);
                        File parentFile = new File(parentPath);
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        String targetPath = chapterHelper.getCourseChapterTargetPath(chapter);
                        File target = new File(targetPath);
                        // The task is keyed by the period id as a string; stopDownLoad stops by
                        // the same key, so both must build it the same way.
                        DownloadModel model = new DownloadModel(String.valueOf(chapter.getPeriodId())
                                , downloadURL
                                , target.getAbsolutePath()
                                , true
                                , true
                                , callback);
                        DownloadManagerFactory.getInstance(context).addDownloadTask(model);
                    }
                }
                super.onPostExecute(stateFlag);
            }
        }.execute(new String[0]);
    }

    /**
     * Stops the task by period id and sets status 0 both in memory and in the stored record (or
     * saves the chapter itself when none is stored). Progress is kept, so the row shows the
     * download icon with the current ring and a later tap resumes through downLoad.
     */
    public void stopDownLoad(Chapter chapter, ViewHolder holder) {
        DownloadManagerFactory.getInstance(context).stopDownloadTask(String.valueOf(chapter.getPeriodId()));
        chapter.setStatus(0);
        Chapter tempChapter = GetSqlInfo.getCurrentChapter(courseDetail.getCourseId(), chapter.getPeriodId());
        if (tempChapter != null) {
            tempChapter.setStatus(0);
            tempChapter.save();
        } else {
            chapter.save();
        }
        holder.setState(0, chapter);
    }

    /**
     * Resolves the chapter type from its file extension and has the tool created for that type
     * open it; an unknown extension only shows a toast.
     */
    public void playChapter(Chapter chapter) {
        //课时类型
        CourseChapterToolFactory factory = new CourseChapterTool(context);
        CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
        if (type != null) {
            factory.createLessonTool(type).openCourseChapter(chapter);
        } else {
            ToastUtils.showRes(context, R.string.unknown_type);
        }
    }

    public void showNetChangeDialog(final Chapter chapter, final ViewHolder holder) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.isTitleShow(true);
        dialog.content(ActivityUtils.getResString(context, R.string.no_wifi_alert_download));
        dialog.show();
        // The first listener only closes the dialog; the second closes it and starts the download
        // with the same chapter and row.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                downLoad(chapter, holder);
            }
        });
    }
}
