/*
 * Shows a grid of video thumbnails whose tap starts, stops or retries a download of the video
 * file, or plays it once it is stored. Each item carries a status and a progress percent, and
 * ViewHolder.setState turns these into an overlay whose height shrinks as progress grows. downLoad
 * reads the file URL on an AsyncTask and queues a DownloadModel with DownloadManagerFactory. Its
 * RequestCallBack writes progress and status both to the in-memory item and to a stored
 * ChatClassDataVideo row found through GetSqlInfo, touching a holder only while that holder's
 * boundData is still the item it was started for.
 */
package chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chat.activity.VideoActivity;

import com.jg.ted.R;
import com.jg.ted.sqlModel.ChatClassDataVideo;
import com.jg.ted.utils.GetSqlInfo;

import fenreFen.ChapterHelper;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.AsyncTask;
import download.DownloadManagerFactory;
import download.DownloadModel;

import java.io.File;
import java.util.List;

import utils.ActivityUtils;
import utils.AppLog;
import utils.DisplayImgUtils;
import utils.NetWorkUtils;
import utils.ToastUtils;

import views.xListView.adapter.HolderAdapter;

import xUtils.exception.HttpException;
import xUtils.http.ResponseInfo;
import xUtils.http.callback.RequestCallBack;

public class ChatInfoItemVideoGridAdapter extends HolderAdapter<ChatClassDataVideo> {

    /**
     * Cell edge in pixels, set by the owner; it sizes the image in bindViewData and setState and
     * is the full height of the progress overlay.
     */
    private int width = 0;
    private ChapterHelper chapterHelper;

    public ChatInfoItemVideoGridAdapter(Context context) {
        super(context);
        chapterHelper = ChapterHelper.getHelper();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Refreshes each item that has a resource id: status comes from ChapterHelper, progress from
     * the stored row when one exists. It reads getList(), so it must run after setList, and
     * notifyDataSetChanged then rebinds every cell with the new values.
     */
    public void updateChapterDownloadStatus() {

        List<ChatClassDataVideo> list = getList();
        if (list != null) {
            for (ChatClassDataVideo data : list) {
                if (!TextUtils.isEmpty(data.getResourceId())) {

                    //更新当前章节下载状态
                    data.setStatus(chapterHelper.getVideoLocalDownloadStatus(data.getResourceId()));
                    ChatClassDataVideo stored = GetSqlInfo.getCurrentVideo(data.getResourceId());
                    if (stored != null) {
                        data.setProgress(stored.getProgress());
                    }

                }

            }

        }

        notifyDataSetChanged();
    }

    @Override
    public View buildConvertView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.fragment_td_info_item_grid_video, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    /**
     * Recording the bound item lets download callbacks, which can outlive this binding once the
     * view is recycled, check by identity that the holder still shows their item.
     */
    @Override
    public void bindViewData(Object h, final ChatClassDataVideo data, int position) {
        final ViewHolder holder = (ViewHolder) h;
        holder.boundData = data;
        //设置宽高
        if (width > 0) {
            ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.img.setLayoutParams(params);
        }

        // With no resource id there is no status, target path or task key, so the cell's image and
        // tap area are hidden.
        if (!TextUtils.isEmpty(data.getResourceId())) {
            holder.loading_img_layout.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);


            DisplayImgUtils.displayImageLoader(holder.img, data.getThumbnailPath(), 8);


            //视频下载状态 -1：下载失败 0：没有下载 2：下载中  3：下载完成
            int status = data.getStatus();
            holder.setState(status, data);
            // A cell bound while its item is in state 2 calls downLoad, which queues a task under
            // the same resource id again with a callback tied to this holder.
            if (status == 2) {
                downLoad(data, holder);
            }


            holder.loading_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at tap time, not bind time, so changes made by callbacks
                    // after binding decide the branch.
                    switch (data.getStatus()) {
                        case -1:  //下载失败(没有网络信号的情况下)
                            // For a failed item, network type -1 only shows a toast, type 1
                            // retries at once, types 2 and 3 ask first through
                            // showNetChangeDialog, and any other value does nothing.
                            switch (NetWorkUtils.getAPNType(context)) {
                                case -1:
                                    ToastUtils.showRes(context, R.string.no_network_signal);
                                    break;
                                case 1:
                                    downLoad(data, holder);
                                    break;
                                case 2:
                                case 3:

                                    showNetChangeDialog(data, holder);
                                    break;

                            }
                            break;
                        case 0:
                            downLoad(data, holder);
                            break;
                        case 2:
                            // Stopping resets the item to 0 but keeps its saved progress, so the
                            // overlay keeps its height.
                            stopDownLoad(data, holder);
                            break;
                        case 3:
                            playChapter(data);
                            break;
                    }

                }
            });


        } else {
            holder.loading_img_layout.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
        }
    }


    /**
     * Sizes the overlay to the share not yet downloaded: height = (1 - progress/100) * width. With
     * width 200 and progress 30 the percent is 0.7 and the height 140; progress 0 gives the full
     * 200. Values above 100 are clamped first. A result of 0 (progress 100 or width 0) leaves the
     * layout as it was, so a finished cell depends on setState(3) hiding the overlay.
     */
    private void applyProgressHeight(View progress, int currentprogress) {

        if (currentprogress > 100) {
            currentprogress = 100;
        }
        float percent = 1.0f - (float) currentprogress * 1.0f / 100;

        float _position = percent * width;

        if (_position != 0) {
            ViewGroup.LayoutParams layoutParasm = progress.getLayoutParams();
            layoutParasm.height = (int) _position;
            progress.setLayoutParams(layoutParasm);
            progress.postInvalidate();
        }
    }

    public void playChapter(ChatClassDataVideo m) {
        // Plays the local file at ChapterHelper's target path; the remote file URL and thumbnail
        // path go along as share extras.
        String targetPath = ChapterHelper.getHelper().getVideoTargetPath(m);

        //进入视频学习界面
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("path", targetPath);
        intent.putExtra("isShare", true);
        intent.putExtra("shareUrl", m.getFileUrl());
        intent.putExtra("smallUrl", m.getThumbnailPath());
        context.startActivity(intent);
    }
    /**
     * 显示网络改变提示
     */

    public void showNetChangeDialog(final ChatClassDataVideo videoDownloadInfo, final ViewHolder holder) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.isTitleShow(true);
        dialog.content(ActivityUtils.getResString(context,R.string.no_wifi_alert_download));
        dialog.show();

        // The first listener only closes the dialog; the second starts the download and then
        // closes it.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        //下载视频
                        downLoad(videoDownloadInfo, holder);
                        dialog.dismiss();
                    }
                });

    }

    public void downLoad(final  ChatClassDataVideo videoDownloadInfo, final ViewHolder holder) {

        // The item is marked downloading (2) in both view and model before any network work, so a
        // tap in the meantime goes to stopDownLoad.
        holder.setState(2, videoDownloadInfo);
        videoDownloadInfo.setStatus(2);

        RequestCallBack<File> callback=new RequestCallBack<File>() {
            int lastProgress=0;
            int progress=0;
            // Final location of the video; the received file is renamed to it on success and it is
            // deleted on failure.
            File targetFile=new File(ChapterHelper.getHelper().getVideoTargetPath(videoDownloadInfo));
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                AppLog.e("download onSuccess","---onSuccess----");
                // A content length of -1 is handled as a failure by calling onFailure with null
                // arguments, so onFailure must not rely on them.
                if(responseInfo.contentLength==-1){
                    onFailure(null,null);
                }else {
                    DownloadManagerFactory.clearDownloadTask();
                    responseInfo.result.renameTo(targetFile);
                    AppLog.e("renameTo targetPath",targetFile.getAbsolutePath());



                    if (holder.boundData == videoDownloadInfo) {
                        holder.setState(3, videoDownloadInfo);
                    }

                    // Progress 100 and status 3 are saved to the stored row when one exists,
                    // otherwise the item itself is saved; the item is updated in memory either way
                    // so the next tap plays it.
                    ChatClassDataVideo m = GetSqlInfo.getCurrentVideo(videoDownloadInfo.getResourceId());
                    if (m != null) {
                        m.setProgress(100);
                        m.setStatus(3);
                        m.setDeleteTag("deleteTag");
                        m.save();
                    } else {
                        videoDownloadInfo.setProgress(100);
                        videoDownloadInfo.setStatus(3);
                        videoDownloadInfo.setDeleteTag("deleteTag");
                        videoDownloadInfo.save();
                    }
                    videoDownloadInfo.setProgress(100);
                    videoDownloadInfo.setStatus(3);
                    videoDownloadInfo.setDeleteTag("deleteTag");
                }

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                AppLog.e("---download onFailure---", "---onFailure---");
                ToastUtils.showRes(context, R.string.net_not_good);
                // A failed download returns the item to state 0, not -1, so the next tap downloads
                // again without the network check.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                if (holder.boundData == videoDownloadInfo) {
                    holder.setState(0,videoDownloadInfo);
                }

                videoDownloadInfo.setStatus(0);
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Integer percent: current 450 of total 1000 gives 45.
                progress = (int) ((current * 100)/total);
                // Work runs only when progress has grown by more than 2 points since the last
                // write: from 10, a value of 12 is skipped and 13 is handled, which limits
                // database saves.
                if (progress - lastProgress > 2) {

                    if (holder.boundData == videoDownloadInfo) {
                        applyProgressHeight(holder.progress_bg, progress);
                    }

                    ChatClassDataVideo u = GetSqlInfo.getCurrentVideo(videoDownloadInfo.getResourceId());
                    if (u != null) {
                        u.setProgress(progress);
                        u.setStatus(2);
                        u.setDeleteTag("deleteTag");
                        u.save();
                    } else {
                        videoDownloadInfo.setProgress(progress);
                        videoDownloadInfo.setStatus(2);
                        videoDownloadInfo.setDeleteTag("deleteTag");
                        videoDownloadInfo.save();
                    }


                    videoDownloadInfo.setProgress(progress);
                    videoDownloadInfo.setStatus(2);
                    videoDownloadInfo.setDeleteTag("deleteTag");

                    lastProgress = progress;
                }


            }
        };



        //解析videoUrl，并创建下载
        AsyncTask task = new AsyncTask() {
            private String downloadURL = "";

            @Override
            protected Object doInBackground(Object[] params) {
                return resolveUrl((String[]) params);
            }

            @Override
            protected void onPostExecute(Object aVoid) {
                handleResult((Integer) aVoid);
            }

            // Reads no remote data: it copies the item's fileUrl and returns -1 when that is
            // empty, else 0; the arguments are ignored.
            protected Integer resolveUrl(String... args) {
                Integer result = 0;
                if (!TextUtils.isEmpty(videoDownloadInfo.getFileUrl())) {
                    downloadURL = videoDownloadInfo.getFileUrl();
                } else {
                    result = -1;
                }
                return result;
            }

            protected void handleResult(Integer result) {
                // A missing URL marks the item failed (-1), so its next tap goes through the
                // network-type check.
                if (result != 0 || TextUtils.isEmpty(downloadURL)) {
                    ToastUtils.showRes(context, R.string.net_not_good);
                    if (holder.boundData == videoDownloadInfo) {
                        holder.setState(-1,videoDownloadInfo);
                    }
                    videoDownloadInfo.setStatus(-1);
                } else {

                    //检查手机是否有这个视频文件夹，没有则创建
                    File txtDir = new File(chapterHelper.getVideoParentDictoryPath(videoDownloadInfo));
                    // The parent folder has to exist before the download manager writes the target
                    // file into it.
                    if(!txtDir.exists())
                    {
                        txtDir.mkdirs();
                    }

                    String targetPath = chapterHelper.getVideoTargetPath(videoDownloadInfo);
                    File targetFile=new File(targetPath);

                    // The resource id is the task key; stopDownLoad uses the same key to stop it.
                    DownloadModel model = new DownloadModel(String.valueOf(videoDownloadInfo.getResourceId()), downloadURL,targetFile.getAbsolutePath(), true, true, callback);
                    DownloadManagerFactory.getInstance(context).addDownloadTask(model);
                }
                super.onPostExecute(result);
            }
        };
        task.execute(new String[0]);
    }

    /**
     * Stops the queued task by resource id, saves status 0 and redraws the cell through setState.
     */
    public void stopDownLoad(ChatClassDataVideo mLibrary, ViewHolder holder) {
        DownloadManagerFactory.getInstance(context).stopDownloadTask(String.valueOf(mLibrary.getResourceId()));
        mLibrary.setStatus(0);
        mLibrary.save();
        holder.setState(0, mLibrary);

    }

    public class ViewHolder {
        public ImageView img;//大图
        public View progress_bg;
        public LinearLayout loading_img_layout;
        public ImageView video_tag;
        /**
         * Item this holder last showed; set in bindViewData and compared by identity in download
         * callbacks.
         */
        public ChatClassDataVideo boundData;
        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.fragment_td_info_item_grid_video_logo);
            progress_bg = view.findViewById(R.id.fragment_td_info_item_grid_video_progress_bg);
            loading_img_layout = (LinearLayout) view.findViewById(R.id.video_loading_img_layout);
            video_tag=(ImageView) view.findViewById(R.id.fragment_td_info_item_grid_video_tag);
        }

        /**
         * Resets the image to a width-by-width square, then sets the overlay: -1 shows it at full
         * height, 0 and 2 size it by the item's progress, 3 hides it. Any other state only resizes
         * the image.
         */
        public  void setState(int state, ChatClassDataVideo videoLibrary){
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = width;
            params.height = width;
            img.setLayoutParams(params);
            switch (state) {
                case -1:
                    progress_bg.setVisibility(View.VISIBLE);
                    applyProgressHeight(progress_bg, 0);

                    break;
                case 0:
                    progress_bg.setVisibility(View.VISIBLE);
                    applyProgressHeight(progress_bg, videoLibrary.getProgress());

                    break;
                case 2:
                    progress_bg.setVisibility(View.VISIBLE);
                    applyProgressHeight(progress_bg, videoLibrary.getProgress());
                    break;
                case 3:
                    progress_bg.setVisibility(View.GONE);

                    break;

            }

        }
    }


}
