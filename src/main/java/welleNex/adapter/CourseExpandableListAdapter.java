/*
 * Backs an expandable list of course sections whose child rows are chapters, binding each chapter
 * row to a type badge, a size label and a download or open control. getGroupView and getChildView
 * build the rows. A click on a chapter's control passes through membership, login and network
 * checks before reaching downLoad, stopDownLoad or playChapter. downLoad reads the file URL on a
 * background task, then queues a task with the download manager keyed by the chapter's period id;
 * its callback writes progress and final status both to the row and to the stored chapter record.
 * The status numbers shared by Chapter and ChildViewHolder.setState drive the row icons, and
 * setCourseDetail must be called before any control is clicked, since those paths read
 * courseDetail without a null check.
 */
package welleNex.adapter;

import welleNex.model.ClassCourseList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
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

import exoplayer.ExoPlayerLiveActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import other.LoginRemind;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.NetWorkUtils;
import utils.ToastUtils;

import views.round.RoundProgressBar;

import xUtils.exception.HttpException;
import xUtils.http.ResponseInfo;
import xUtils.http.callback.RequestCallBack;

/**
 * Adapter over ClassCourseList sections, each holding the Chapter list returned by
 * getTrainPeriods; sections and chapters are addressed purely by position.
 */
public class CourseExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Owned by the adapter and never reassigned; setList refills it in place, so a reference taken
     * from getList stays the live backing list.
     */
    private List<ClassCourseList> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Course the chapters belong to; its join-class flag gates downloads and live playback, and
     * its course id keys the stored chapter lookups.
     */
    private CourseDetail courseDetail;
    /**
     * Set by the first download in this adapter's lifetime, which records the current user on the
     * course; later downloads skip that save.
     */
    private boolean userInfoSaved=false;
    /**
     * Supplies local download status, percent and target paths for chapters.
     */
    private ChapterHelper chapterHelper;

    /**
     * Starts with an empty list, so every count is 0 until setList; the given context also serves
     * resources, toasts, dialogs and activity starts.
     */
    public CourseExpandableListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        list = new ArrayList<ClassCourseList>();
        chapterHelper = ChapterHelper.getHelper();
    }

    /**
     * Reloads each chapter's status and progress from ChapterHelper's local download records, then
     * redraws; chapters with period id 0 keep their current values, and sections whose chapter
     * list is null are skipped.
     */
    public void updateChapterDownloadStatus(){
        List<ClassCourseList> list = this.getList();
        for (int i = 0; i < list.size(); i++) {
            List<Chapter> trainPeriods = list.get(i).getTrainPeriods();
            if (trainPeriods != null) {
                for (Chapter chapter : trainPeriods) {
                    if(chapter.getPeriodId()!=0){
                    chapter.setStatus(chapterHelper.getChapterLocalDownloadStatus(chapter.getCourseId(), chapter.getPeriodId()));
                    chapter.setProgress(chapterHelper.getChapterLocalDownloadPercent(chapter.getCourseId(), chapter.getPeriodId()));
                     }
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it show after notifyDataSetChanged.
     */
    public List<ClassCourseList> getList() {
        return list;
    }

    @Override
    public int getGroupCount() {
        return this.list.size();
    }

    /**
     * Assumes each section has a non-null chapter list; getChildView tolerates null but this count
     * does not.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getTrainPeriods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getTrainPeriods().get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false: an id names a slot, not a
     * particular section or chapter.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every chapter row reports selectable; the row actions themselves come from the click
     * listeners on its controls.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setCourseDetail(CourseDetail courseDetail) {
        this.courseDetail = courseDetail;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

    /**
     * Clears and copies the given elements rather than keeping the caller's list, so the argument
     * must be non-null (ArrayList.addAll throws on null), and later changes to it are not seen.
     */
    public void setList(List<ClassCourseList> list) {
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Reuses a recycled row's holder from its tag when one is given; otherwise inflates the group
     * layout and tags it with a new holder.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_tdcd_expandable_list_group_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        ClassCourseList classCourseList = list.get(groupPosition);
        holder.name.setText(classCourseList.getTitle());
        // Arrow points down while the section is collapsed and up while it is expanded.
        if (!isExpanded) {
            holder.img.setImageResource(R.drawable.course_down);
        } else {
            holder.img.setImageResource(R.drawable.course_up);
        }
        return convertView;
    }

    /**
     * Binds one chapter row: badge and controls by asset type, separator colors by position, click
     * handlers, then the download icon from the chapter's status.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_tdcd_expandable_list_child_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final List<Chapter> trainPeriods = list.get(groupPosition).getTrainPeriods();
        // With a null or empty chapter list the view is returned unchanged, still showing whatever
        // it last held.
        if (trainPeriods != null && trainPeriods.size() > 0) {
            final Chapter chapter = trainPeriods.get(childPosition);
            // Tags the progress ring with the chapter now shown; download callbacks compare this
            // tag by identity before touching views, because a recycled row may by then show a
            // different chapter.
            holder.course_download_round_progress.setTag(chapter);
            holder.course_name_txt.setText(CheckIsNull.checkString(chapter.getTitle()));
            holder.course_size_txt.setText(CheckIsNull.checkStringZero(chapter.getFileSize()));
            // checkStringOne supplies the fallback for a null asset type; only "0" and "2" get
            // their own branches, and every other value renders as the offline type.
            String assetType = CheckIsNull.checkStringOne(chapter.getAssetType());
            if (assetType.equals("0")) { //普通课
                // For regular chapters the file extension picks the content type, and the mapped
                // enum is compared by its name.
                CourseChapterToolFactory.CourseChapterType typeEnum = CourseChapterTypeMapController.getMapController()
                        .getTypeEnum(chapter.getFileExtension());
                if (typeEnum != null) {
                    // Video and the final word branch show the download control; TXT and NET show
                    // the link control instead, whose click opens the chapter directly.
                    if (typeEnum.toString().equals("VIDEO")) {
                        holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.video));
                        holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_video));
                        holder.course_type_btn.setBackgroundResource(R.drawable.course_type_video_shape);
                        holder.loading_link_img_layout.setVisibility(View.GONE);
                        holder.loading_layout.setVisibility(View.VISIBLE);
                        holder.course_type_live_txt.setVisibility(View.GONE);
                    } else if (typeEnum.toString().equals("TXT")) {
                        holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.practice));
                        holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_practice));
                        holder.course_type_btn.setBackgroundResource(R.drawable.course_type_practice_shape);
                        holder.loading_link_img_layout.setVisibility(View.VISIBLE);
                        holder.loading_layout.setVisibility(View.GONE);
                        holder.course_type_live_txt.setVisibility(View.GONE);
                    } else if (typeEnum.toString().equals("NET")) {
                        holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.url_link));
                        holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_chained));
                        holder.course_type_btn.setBackgroundResource(R.drawable.course_type_com_shape);
                        holder.loading_link_img_layout.setVisibility(View.VISIBLE);
                        holder.loading_layout.setVisibility(View.GONE);
                        holder.course_type_live_txt.setVisibility(View.GONE);
                    } else{
                        holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.word));
                        holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_word));
                        holder.course_type_btn.setBackgroundResource(R.drawable.course_type_word_shape);
                        holder.loading_link_img_layout.setVisibility(View.GONE);
                        holder.loading_layout.setVisibility(View.VISIBLE);
                        holder.course_type_live_txt.setVisibility(View.GONE);
                    }
                } else {
                    // An extension with no mapped type hides both controls and blanks the size, so
                    // the row has no action.
                    holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.unknow_type));
                    holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_word));
                    holder.course_type_btn.setBackgroundResource(R.drawable.course_type_word_shape);
                    holder.loading_link_img_layout.setVisibility(View.GONE);
                    holder.loading_layout.setVisibility(View.GONE);
                    holder.course_type_live_txt.setVisibility(View.GONE);
                    holder.course_size_txt.setText("");
                }
                holder.course_live_time_txt.setVisibility(View.GONE);
            } else if (assetType.equals("2")) { //直播课
                // Live chapters hide both controls and the size, and show the time label only when
                // the chapter has a non-empty time string.
                holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.on_live_type));
                holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_live));
                holder.course_type_btn.setBackgroundResource(R.drawable.course_type_live_shape);
                holder.loading_link_img_layout.setVisibility(View.GONE);
                holder.loading_layout.setVisibility(View.GONE);
                holder.course_type_live_txt.setVisibility(View.VISIBLE);
                holder.course_size_txt.setText("");
                if(!TextUtils.isEmpty(chapter.getTime())){
                    holder.course_live_time_txt.setText(chapter.getTime());
                    holder.course_live_time_txt.setVisibility(View.VISIBLE);
                }else{
                    holder.course_live_time_txt.setVisibility(View.GONE);
                }
            } else { //线下课
                holder.course_type_btn.setText(ActivityUtils.getResString(context, R.string.off_line_type));
                holder.course_type_btn.setTextColor(context.getResources().getColor(R.color.course_type_word));
                holder.course_type_btn.setBackgroundResource(R.drawable.course_type_word_shape);
                holder.loading_link_img_layout.setVisibility(View.GONE);
                holder.loading_layout.setVisibility(View.GONE);
                holder.course_type_live_txt.setVisibility(View.GONE);
                holder.course_size_txt.setText("");
                holder.course_live_time_txt.setVisibility(View.GONE);
            }

            // The first row's top line and the last row's bottom line are white. In a section of 3
            // chapters, row 0 gets a white top, row 2 a white bottom, and row 1 keeps the colored
            // line on both sides.
            if (childPosition == 0) {
                holder.topLine.setBackgroundColor(Color.WHITE);
            } else {
                holder.topLine.setBackgroundColor(context.getResources().getColor(R.color.course_item_line));
            }
            if (childPosition == trainPeriods.size() - 1) {
                holder.bottomLine.setBackgroundColor(Color.WHITE);
            } else {
                holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.course_item_line));
            }
            // Final copy so the anonymous click listeners can capture the holder.
            final ChildViewHolder holderRef = holder;
            // The link control opens the chapter with no membership or login check.
            holder.loading_link_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playChapter(chapter);
                }
            });
            holder.loading_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check order: a preview chapter in a course the user has not joined is
                    // refused first, then a missing user id prompts login, then members act on the
                    // chapter's status; courseDetail is dereferenced here and must already be set.
                    if (CheckIsNull.checkString(chapter.getIsPreview()).equals("1") && !CheckIsNull.checkString(courseDetail.getIsJoinClass()).equals("1")) {
                        ToastUtils.showRes(context, R.string.preview_not_download);
                    } else {
                        if (GetUserInfo.getUserIdIsNull()) {
                            LoginRemind.loginRemind(context, 1);
                        } else {
                        if (CheckIsNull.checkString(courseDetail.getIsJoinClass()).equals("1")) {  //已加入班级
                            // Status -1 or 0 starts a download after a network check, 2 stops the
                            // running one, and 3 opens the downloaded chapter; any other status
                            // does nothing.
                            switch (chapter.getStatus()) {
                                case -1:
                                case 0:
                                    int apnType = NetWorkUtils.getAPNType(context);
                                    // For the getAPNType result, -1 shows the no-signal toast, 1
                                    // downloads at once, 2 and 3 ask first through
                                    // showNetChangeDialog, and 0 or any other value does nothing.
                                    switch (apnType) {
                                        case -1:
                                            ToastUtils.showRes(context, R.string.no_network_signal);
                                            break;
                                        case 1:
                                            downLoad(chapter, holderRef);
                                            break;
                                        case 2:
                                        case 3:
                                            showNetChangeDialog(chapter, holderRef);
                                            break;
                                        case 0:
                                            break;
                                    }
                                    break;
                                case 2:
                                    stopDownLoad(chapter, holderRef);
                                    break;
                                case 3:
                                    playChapter(chapter);
                                    break;
                            }
                        } else {
                            if (CheckIsNull.checkString(chapter.getIsPreview()).equals("1")) {
                                playChapter(chapter);
                            } else {
                                ToastUtils.showRes(context, R.string.can_not_preview);
                            }
                        }
                    }
                }
                }
            });


            // The icon follows the chapter's status. Rebinding a row whose chapter is in status 2
            // calls downLoad again, which queues a new callback tied to this holder under the same
            // period id.
            int status = chapter.getStatus();
            holder.setState(status,chapter);
            if (status == 2) { //在下载
                downLoad(chapter,holder);
            }
        }
        return convertView;
    }

    /**
     * Starts live playback only for course members; others get the can_not_live toast. The network
     * result is handled as for downloads: -1 toasts, 1 opens at once, 2 and 3 confirm through
     * showLiveDialog, and 0 does nothing.
     */
    public void openLive(final Chapter chapter){
        if (CheckIsNull.checkString(courseDetail.getIsJoinClass()).equals("1")) { //加入班级
            int apnType = NetWorkUtils.getAPNType(context);
            switch (apnType) {
                case -1:
                    ToastUtils.showRes(context, R.string.no_network_signal);
                    break;
                case 1:
                    startLiveActivity(chapter);
                    break;
                case 2:
                case 3:
                    showLiveDialog(chapter);
                    break;
                case 0:
                    break;
            }
        }else{
            ToastUtils.showRes(context, R.string.can_not_live);
        }
    }

    /**
     * Opens the live player with the chapter title, the period id as a string under chapterId, and
     * the chapter's course id.
     */
    private void startLiveActivity(Chapter chapter) {
        Intent videoLiveIntent = new Intent(context, ExoPlayerLiveActivity.class);
        videoLiveIntent.putExtra("name", chapter.getTitle());
        videoLiveIntent.putExtra("chapterId", String.valueOf(chapter.getPeriodId()));
        videoLiveIntent.putExtra("courseId", chapter.getCourseId());
        context.startActivity(videoLiveIntent);
    }


    /**
     * One button only dismisses; the other dismisses and opens the live player. Both listeners are
     * attached to the same dialog after show().
     */
    public void showLiveDialog(final Chapter chapter) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.isTitleShow(true)
                .content(ActivityUtils.getResString(context, R.string.no_wifi_alert_playing))
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                startLiveActivity(chapter);
            }
        });
    }

    /**
     * Marks the row and chapter as downloading and builds a callback that owns the target file and
     * persistence. It then reads the URL on a background task and hands both to the download
     * manager. A null chapter or holder returns before any state changes.
     */
    public void downLoad(final Chapter chapter, final ChildViewHolder holder) {
        if (chapter == null || holder == null) {
            return;
        }
        // Once per adapter, stores the current user id on the course: the stored course record is
        // updated when one exists for the course id; otherwise the in-memory courseDetail is
        // saved.
        if(userInfoSaved==false){
            CourseDetail courseDetailTemp = GetSqlInfo.getCurrentCourseDetail(courseDetail.getCourseId());
            if (courseDetailTemp != null) {
                courseDetailTemp.setDownloadUserId(GetUserInfo.getUserIdZero());
                courseDetailTemp.setDeleteTag("deleteTag");
                courseDetailTemp.save();
            } else {
                courseDetail.setDownloadUserId(GetUserInfo.getUserIdZero());
                courseDetail.setDeleteTag("deleteTag");
                courseDetail.save();
            }
            userInfoSaved=true;
        }
        // Row and model switch to 2 before the URL is known, so a failed lookup has to reset them,
        // which handleResult does.
        holder.setState(2, chapter);
        chapter.setStatus(2);

        // Callback for the file transfer. It captures chapter and holder, so it keeps updating the
        // same Chapter object even after the holder has been rebound to another row.
        final RequestCallBack callBack = new RequestCallBack<File>() {
            // Progress value of the last saved update, used to throttle saves and redraws.
            private int lastReported = 0;
            private File targetFile;
            private int progress = 0;

            {
                // Target path computed once when the callback is built; onSuccess renames into it
                // and onFailure deletes it.
                ChapterHelper chapterHelper = ChapterHelper.getHelper();
                String parentPath = chapterHelper.getCourseChapterTargetPath(chapter);
                targetFile = new File(parentPath);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Long arithmetic before the cast: current 3000 of total 40000 gives 300000 /
                // 40000 = 7.
                progress = (int) (current * 100 / total);
                // Only rises of more than 5 points are reported. From lastReported 0, a progress
                // of 5 is skipped and 6 is saved, and the next save then needs 12 or more.
                if (progress - lastReported > 5) {
                    // The ring is updated only if the row still shows this chapter.
                    if (holder.course_download_round_progress.getTag() == chapter) {
                        holder.course_download_round_progress.setProgress(progress);
                    }
                    //保存下载进度
                    Chapter existChapter = GetSqlInfo.getCurrentChapter(courseDetail.getCourseId(), chapter.getPeriodId());
                    // A stored record for this course id and period id is updated if present;
                    // otherwise the in-memory chapter is saved as a new record. Either way the
                    // in-memory chapter gets the same values, so the list matches storage.
                    if(existChapter!=null){
                        existChapter.setProgress(progress);
                        existChapter.setStatus(2);
                        existChapter.setDeleteTag("deleteTag");
                        existChapter.save();
                    }else{
                        chapter.setProgress(progress);
                        chapter.setStatus(2);
                        chapter.setDeleteTag("deleteTag");
                        chapter.save();
                    }
                    chapter.setProgress(progress);
                    chapter.setStatus(2);
                    chapter.setDeleteTag("deleteTag");
                    lastReported = progress;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                AppLog.e("download onSuccess", "---onSuccess----");
                // onFailure ignores its arguments, so nulls suffice; it deletes any target file
                // and resets the status to 0 before this method returns.
                if (responseInfo.contentLength==-1) {
                    //内容长度未知时按失败处理
                    onFailure(null,null);
                    return;
                }
                // Clears the manager's task record, then moves the finished file from the
                // manager's result path to the chapter's target path.
                DownloadManagerFactory.clearDownloadTask();
                responseInfo.result.renameTo(targetFile);
                AppLog.e("renameTo targetPath",targetFile.getAbsolutePath());
                // Status 3 shows the play icon on the row if it still shows this chapter; the
                // model and storage below are set to 100 and 3 either way.
                if (holder.course_download_round_progress.getTag() == chapter) {
                    holder.setState(3, chapter);
                }
                Chapter existChapter = GetSqlInfo.getCurrentChapter(courseDetail.getCourseId(), chapter.getPeriodId());
                if(existChapter!=null){
                    existChapter.setProgress(100);
                    existChapter.setStatus(3);
                    existChapter.setDeleteTag("deleteTag");
                    existChapter.save();
                }else{
                    chapter.setProgress(100);
                    chapter.setStatus(3);
                    chapter.setDeleteTag("deleteTag");
                    chapter.save();
                }
                chapter.setProgress(100);
                chapter.setStatus(3);
                chapter.setDeleteTag("deleteTag");
            }

            // Shows a network toast, removes any target file, and resets the row and in-memory
            // status to 0 while keeping the last progress; storage is left as the last progress
            // save wrote it.
            @Override
            public void onFailure(HttpException error, String msg) {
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
        //获取下载地址
        new AsyncTask() {
            // Filled by checkUrl on the background thread and read by handleResult after it; it
            // stays empty when the chapter has no file URL.
            private String downloadURL = "";

            // Runs checkUrl with the empty array passed to execute; the chapter itself supplies
            // the URL.
            @Override
            protected Object doInBackground(Object[] params) {
                return checkUrl((String[]) params);
            }

            // Receives the boxed 0 or -1 from checkUrl and hands it to handleResult.
            @Override
            protected void onPostExecute(Object result) {
                handleResult((Integer) result);
            }

            // Returns 0 and keeps the URL when the chapter has a file URL. Otherwise it returns
            // -1, for which handleResult resets the row and chapter.
            protected Integer checkUrl(String... params) {
                if (!TextUtils.isEmpty(chapter.getFileUrl())) {
                    downloadURL = chapter.getFileUrl();
                    return 0;
                }
                return -1;
            }

            // On 0, creates the lesson's parent directory if missing and queues a DownloadModel
            // with the callback. On -1, toasts, resets the ring to 0 with the download icon, and
            // sets status 0.
            protected void handleResult(Integer result) {
                if (result == 0) {
                    if (TextUtils.isEmpty(downloadURL)) {
                        ToastUtils.showRes(context, R.string.net_not_good);
                        holder.setState(-1, chapter);
                    } else {
                        //开始下载
                        String parentPath = chapterHelper.getCourseLessonParentDictoryPath(chapter);
                        File targetFileParent = new File(parentPath);
                        if (!targetFileParent.exists()) {
                            targetFileParent.mkdirs();
                        }
                        // Derived from the same getCourseChapterTargetPath call as the callback's
                        // targetFile, so the manager writes where onSuccess and onFailure expect.
                        String targetFilePath = chapterHelper.getCourseChapterTargetPath(chapter);
                        File targetFile = new File(targetFilePath);
                        // The task key is the period id as a string; stopDownLoad stops by the
                        // same string, so the two must stay in step.
                        DownloadModel downloadModel = new DownloadModel(String.valueOf(chapter.getPeriodId()), downloadURL, targetFile.getAbsolutePath(), true, true, callBack);
                        DownloadManagerFactory.getInstance(context).addDownloadTask(downloadModel);
                    }
                } else {
                    ToastUtils.showRes(context, R.string.net_not_good);
                    holder.setState(-1, chapter);
                    chapter.setStatus(0);
                }
                super.onPostExecute(result);
            }
        }.execute(new String[0]);

    }

    /**
     * Stops the manager task keyed by the period id, then sets status 0 in memory and in the
     * stored record, or saves the in-memory chapter when none is stored. The row keeps its
     * progress with the download icon, so a later click starts the download again.
     */
    public void stopDownLoad(Chapter chapter, ChildViewHolder holder) {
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
     * Opens a chapter with the tool CourseChapterTool builds for the type mapped from its file
     * extension; an unmapped extension only shows a toast.
     */
    public void playChapter(Chapter chapter) {
        CourseChapterToolFactory courseChapterController = new CourseChapterTool(context);
        CourseChapterToolFactory.CourseChapterType typeEnum = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
        if (typeEnum != null) {
            courseChapterController.createLessonTool(typeEnum).openCourseChapter(chapter);
        } else {
            ToastUtils.showRes(context, R.string.unknown_type);
        }
    }

    /**
     * Views of one chapter row, found once at inflation and kept in the row's tag; the progress
     * ring's tag also records which chapter the row currently shows.
     */
    public class ChildViewHolder {
        LinearLayout itemLayout;
        public TextView course_type_btn;
        public TextView course_name_txt;
        public TextView course_size_txt;
        LinearLayout leftLayout;
        View topLine;
        View bottomLine;
        public TextView course_type_live_txt;
        public TextView course_live_time_txt;
        public LinearLayout loading_layout;
        public LinearLayout loading_link_img_layout;
        public LinearLayout loading_img_layout;
        public RoundProgressBar course_download_round_progress;

        public ChildViewHolder(View convertView) {
            itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_layout);
            course_type_btn = (TextView) convertView
                    .findViewById(R.id.course_type_txt);
            course_name_txt = (TextView) convertView
                    .findViewById(R.id.course_name_txt);
            course_size_txt = (TextView) convertView
                    .findViewById(R.id.course_size_txt);
            leftLayout = (LinearLayout) convertView
                    .findViewById(R.id.left_layout);
            topLine = convertView.findViewById(R.id.top_line);
            bottomLine = convertView.findViewById(R.id.bottom_line);
            course_type_live_txt = (TextView) convertView.findViewById(R.id.course_type_live_txt);
            course_live_time_txt = (TextView) convertView.findViewById(R.id.course_live_time_txt);
            loading_layout = (LinearLayout) convertView
                    .findViewById(R.id.loading_layout);
            loading_link_img_layout = (LinearLayout) convertView
                    .findViewById(R.id.loading_link_img_layout);
            loading_img_layout = (LinearLayout) convertView
                    .findViewById(R.id.loading_img_layout);
            course_download_round_progress = (RoundProgressBar) convertView
                    .findViewById(R.id.course_download_round_progress);

        }

        /**
         * 3 hides the ring and shows play, 2 shows the saved progress with pause, 0 shows the
         * saved progress with the download icon, and -1 shows 0 with the download icon. Any other
         * value changes nothing, so a recycled row keeps its previous look.
         */
        public void setState(int state, Chapter chapter) {
            switch (state) {
                case 3:
                    course_download_round_progress.setVisibility(View.GONE);
                    loading_img_layout.setBackgroundResource(R.drawable.course_play);
                    break;
                case 2:
                    course_download_round_progress.setVisibility(View.VISIBLE);
                    course_download_round_progress
                            .setProgress(chapter.getProgress());
                    loading_img_layout
                            .setBackgroundResource(R.drawable.course_pause);
                    break;
                case 0:
                    course_download_round_progress.setVisibility(View.VISIBLE);
                    course_download_round_progress
                            .setProgress(chapter.getProgress());
                    loading_img_layout
                            .setBackgroundResource(R.drawable.course_download);
                    break;
                case -1:
                    course_download_round_progress.setVisibility(View.VISIBLE);
                    course_download_round_progress.setProgress(0);
                    loading_img_layout
                            .setBackgroundResource(R.drawable.course_download);
                    break;
            }
        }

    }

    /**
     * Confirmation shown for network types 2 and 3: one button only dismisses, the other dismisses
     * and calls downLoad with the same chapter and holder.
     */
    public void showNetChangeDialog(Chapter chapter, ChildViewHolder holder) {
        final MaterialDialog dialog = new MaterialDialog(context);
        final Chapter chapterF = chapter;
        final ChildViewHolder holderF = holder;
        dialog.isTitleShow(true)
                .content(ActivityUtils.getResString(context, R.string.no_wifi_alert_download))
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                downLoad(chapterF, holderF);
            }
        });
    }

    /**
     * Same two-button confirmation with the playing text; confirming opens the chapter through
     * playChapter.
     */
    public void showNetChangePlayDialog(Chapter chapter) {
        final MaterialDialog dialog = new MaterialDialog(context);
        final Chapter chapterF = chapter;
        dialog.isTitleShow(true)
                .content(ActivityUtils.getResString(context, R.string.no_wifi_alert_playing))
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                playChapter(chapterF);
            }
        });
    }

    /**
     * Title and arrow views of a section row, cached in the row's tag by getGroupView.
     */
    class GroupViewHolder {
        TextView name;
        ImageView img;

        public GroupViewHolder(View convertView) {
            name = (TextView) convertView
                    .findViewById(R.id.fragment_td_cd_expandable_list_group_item_name);
            img = (ImageView) convertView
                    .findViewById(R.id.fragment_td_cd_expandable_list_group_item_img);
        }

    }

}
