/*
 * Shows the transfer records stored in the local database as two tabbed lists, downloads and
 * uploads, and lets the user start, pause, open and delete them. getLoadDate reads every
 * CloudFileProgress row off the main thread and splits it into four shared lists (in progress and
 * finished, for each direction). DownFileAdapter and UpFileAdapter render those lists with a
 * header row in front of each non-empty group. Both adapters are registered as TransmissionManager
 * callbacks, so live progress and state changes move entries between lists and refresh the rows.
 * The row holders read the same lists back through getRealCp to act on clicks.
 */
package zendeDex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.TransmissionManager;
import download.downloadModel.CloudFileProgress;
import download.downloadModel.NotifiCall;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.ActivityUtils;
import utils.CloudFileHelper;
import utils.FileUtils;
import utils.TimeUtils;

import views.round.RoundProgressBar;

/**
 * The four lists below are the single source of data for both adapters. They are rebuilt by
 * getLoadDate and edited in place by the callbacks and click handlers, so any code that changes
 * them must notify the matching adapter afterwards.
 */
public class LoadListActivity extends BaseActivity {
    /**
     * View types: 0 to 3 belong to the download tab and 4 to 7 to the upload tab.
     * FileItemHolder.onLongClick depends on this order, because it treats any type up to
     * TYPE_DOWNLOADED_ITEM as a download row.
     */
    public static final int TYPE_DOWN_NOW = 0;
    public static final int TYPE_DOWN_ITEM = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_DOWNLOADED_ITEM = 3;
    public static final int TYPE_UP_NOW = 4;
    public static final int TYPE_UP_ITEM = 5;
    public static final int TYPE_UPLOADED = 6;
    public static final int TYPE_UPLOADED_ITEM = 7;
    /**
     * Created lazily by LoadAdapter.instantiateItem and then reused. Each adapter's getItemCount
     * also hides or shows its recycler.
     */
    RecyclerView downRecyclerView;
    RecyclerView upRecyclerView;
    DownFileAdapter downAdapter;
    UpFileAdapter upAdapter;
    /**
     * Holds the row picked by the latest long press, so that the confirm button of the delete
     * dialog can act on it after the press handler has returned.
     */
    CloudFileProgress currentProgress;
    List<CloudFileProgress> downloadingList = new ArrayList<>();
    List<CloudFileProgress> downloadedList = new ArrayList<>();
    List<CloudFileProgress> uploadingList = new ArrayList<>();
    List<CloudFileProgress> uploadedList = new ArrayList<>();
    /**
     * Tab bar that is bound to mViewPager. Its two titles come from LoadAdapter.getPageTitle.
     */
    private TabLayout tabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapters are created before getLoadDate runs, because the query result is delivered
        // to them in onCompleted. They are also registered with TransmissionManager here, so they
        // receive progress and state updates for as long as the activity lives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_list);
        setSwipeBackEnable(false);
        tabLayout = (TabLayout) findViewById(R.id.tl_qrcode);
        mViewPager = (ViewPager) findViewById(R.id.vp_qrcode_list);
        mViewPager.setAdapter(new LoadAdapter());
        tabLayout.setupWithViewPager(mViewPager);
        // The tab colours passed below are the unselected colour and then the selected colour,
        // both ARGB.
        tabLayout.setTabsFromPagerAdapter(mViewPager.getAdapter());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(Color.parseColor("#88000000"), Color.parseColor("#ff000000"));
        downAdapter = new DownFileAdapter();
        upAdapter = new UpFileAdapter();
        // Downloads and uploads register through different calls: setDownCall for one, addUpCall
        // for the other. Only the upload callback is removed again in onDestroy.
        TransmissionManager.setDownCall(downAdapter);
        TransmissionManager.addUpCall(upAdapter);
        getLoadDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransmissionManager.removeUpaCall(upAdapter);
    }

    /**
     * Reloads every transfer record and redistributes it into the four lists. The delete handlers
     * call this again so the screen matches the database after a row is removed.
     */
    public void getLoadDate() {
        Observable<List<CloudFileProgress>> observable = Observable.create(new Observable.OnSubscribe<List<CloudFileProgress>>() {
            @Override
            public void call(Subscriber<? super List<CloudFileProgress>> subscriber) {
                // The rows are sorted by direction, then by status, then by newest downTime first.
                // Within each list the order is therefore the database order, for example the
                // newest finished download comes first.
                List<CloudFileProgress> cfpsList = DataSupport.order("downOrUp").order("status").order("downTime desc").find(CloudFileProgress.class);
                subscriber.onNext(cfpsList);
                subscriber.onCompleted();
            }
        });
        // The query runs on the IO scheduler and the result arrives on the main thread. That keeps
        // the list edits and the adapter notifications on the UI thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CloudFileProgress>>() {
            @Override
            public void onNext(List<CloudFileProgress> cfps) {
                handleResult(cfps);
            }

            // Clears all four lists and then files each record by direction and completion. A null
            // result leaves the old contents in place. setmType records which list an item went
            // into, and the long-press delete switches on that value.
            public void handleResult(List<CloudFileProgress> cfps) {
                if (cfps != null) {
                    downloadingList.clear();
                    downloadedList.clear();
                    uploadedList.clear();
                    uploadingList.clear();
                    for (CloudFileProgress item : cfps) {
                        // isDownOrUp being true means a download record. Any status below 3 counts
                        // as unfinished. For example, a download with status 2 lands in
                        // downloadingList as TYPE_DOWN_ITEM, and one with status 3 lands in
                        // downloadedList.
                        if (item.isDownOrUp()) {
                            if (item.getStatus() < 3) {
                                item.setmType(TYPE_DOWN_ITEM);
                                downloadingList.add(item);
                            } else {
                                item.setmType(TYPE_DOWNLOADED_ITEM);
                                downloadedList.add(item);
                            }
                        } else {
                            if (item.getStatus() < 3) {
                                item.setmType(TYPE_UP_ITEM);
                                uploadingList.add(item);
                            } else {
                                item.setmType(TYPE_UPLOADED_ITEM);
                                uploadedList.add(item);
                            }
                        }
                    }
                }
            }

            // Both adapters are refreshed only after the lists are fully rebuilt, so neither ever
            // draws a half-filled state.
            @Override
            public void onCompleted() {
                downAdapter.notifyDataSetChanged();
                upAdapter.notifyDataSetChanged();
            }

            // On a query failure the lists and adapters are left unchanged and only a toast
            // appears.
            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage() + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Pager with two fixed pages. Page 0 holds the download recycler and page 1 the upload
     * recycler, and both are inflated from the same layout.
     */
    public class LoadAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab titles are Chinese for "Download" and "Upload".
            return position == 0 ? "下载" : "上传";
        }

        /**
         * The page view is deliberately left attached. Together with the null checks in
         * instantiateItem, this means each page is inflated only once and stays referenced by its
         * field.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View ret = null;
            if (position == 0) {
                // Inflates and wires the recycler only on the first call for this page. Turning
                // off change animations stops rows that are updated often, such as progress rows,
                // from cross-fading on each notifyItemChanged.
                if (downRecyclerView == null) {
                    ret = LayoutInflater.from(LoadListActivity.this).inflate(R.layout.pager_load_list, null);
                    downRecyclerView = ((RecyclerView) ret.findViewById(R.id.rv_load_list));
                    downRecyclerView.setLayoutManager(new LinearLayoutManager(LoadListActivity.this));
                    downRecyclerView.setAdapter(downAdapter);
                    downRecyclerView.setClipChildren(false);
                    ((SimpleItemAnimator) downRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                }
            } else {
                if (upRecyclerView == null) {
                    ret = LayoutInflater.from(LoadListActivity.this).inflate(R.layout.pager_load_list, null);
                    upRecyclerView = ((RecyclerView) ret.findViewById(R.id.rv_load_list));
                    upRecyclerView.setLayoutManager(new LinearLayoutManager(LoadListActivity.this));
                    upRecyclerView.setAdapter(upAdapter);
                    upRecyclerView.setClipChildren(false);
                    ((SimpleItemAnimator) upRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                }
            }
            container.addView(ret);
            return ret;
        }
    }

    /**
     * Renders the upload tab. The layout is an optional "uploading" header plus uploadingList,
     * followed by an optional "uploaded" header plus uploadedList.
     */
    public class UpFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotifiCall {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_UP_NOW:
                case TYPE_UPLOADED:
                    // Both header types share the all-control layout. The text bound later decides
                    // what the header's button does.
                    holder = new AllControlHolder(LayoutInflater.from(LoadListActivity.this).inflate(R.layout.item_cloudfile_allcontrol, parent, false));
                    break;
                case TYPE_UP_ITEM:
                    holder = new FileItemHolder(LayoutInflater.from(LoadListActivity.this).inflate(R.layout.item_cloudfile_upload, parent, false));
                    break;
                case TYPE_UPLOADED_ITEM:
                    holder = new FileItemHolder(LayoutInflater.from(LoadListActivity.this).inflate(R.layout.item_cloudfile_loaded, parent, false));
                    break;
            }
            return holder;
        }

        /**
         * Maps an adapter position to a row type. temp is the number of rows in the uploading
         * group, or 0 when that group is empty. Example with 2 uploading and 3 uploaded: positions
         * 0 to 2 give UP_NOW, UP_ITEM, UP_ITEM; position 3 gives UPLOADED; positions 4 to 6 give
         * UPLOADED_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = 0;
            int temp = 0;
            if (uploadingList.size() > 0) {
                temp = uploadingList.size() + 1;
            }
            if (position < temp) {
                ret = position == 0 ? TYPE_UP_NOW : TYPE_UP_ITEM;
            } else if (position < (uploadedList.size() > 0 ? temp + uploadedList.size() + 1 : temp)) {
                ret = position == temp ? TYPE_UPLOADED : TYPE_UPLOADED_ITEM;
            }
            return ret;
        }

        /**
         * Turns an item row's adapter position into its record by removing the header offsets. It
         * must not be called for header positions. With 2 uploading and 3 uploaded, position 4
         * becomes 3, which is greater than 2, so temp becomes 2 and the result is
         * uploadedList.get(0). Position 2 becomes 1, giving uploadingList.get(1).
         */
        public CloudFileProgress getRealCp(int position) {
            if (uploadingList.size() > 0) {
                position -= 1;
            }
            CloudFileProgress cloudFileProgress;
            if (position > uploadingList.size()) {
                int temp = position;
                // The second header is subtracted only when the finished group exists. With an
                // empty uploading group, position 1 gives uploadedList.get(0).
                if (uploadedList.size() > 0) {
                    temp -= 1;
                }
                cloudFileProgress = uploadedList.get(temp - uploadingList.size());
            } else {
                cloudFileProgress = uploadingList.get(position);
            }
            return cloudFileProgress;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_UP_NOW:
                    AllControlHolder uAllControlHolder = (AllControlHolder) holder;
                    // The header texts read "Uploading (n)" and "Start all".
                    // AllControlHolder.onClick later reads the button text to decide which action
                    // to run.
                    uAllControlHolder.loadNumView.setText("正在上传（" + uploadingList.size() + ")");
                    uAllControlHolder.allControlButton.setText("全部开始");
                    break;
                case TYPE_UP_ITEM:
                    FileItemHolder uFileItemHolder = (FileItemHolder) holder;
                    uFileItemHolder.tv_title.setText(getRealCp(position).getFileName());
                    // Status 2 together with an active upload, keyed by file URL plus cloud disk
                    // id, means the transfer is running. In that case the state control is hidden
                    // and an indeterminate bar is shown. Otherwise the start control is shown and
                    // the bar is reset to 0.
                    if (getRealCp(position).getStatus() == 2 && TransmissionManager.isUpload(getRealCp((position)).getFileUrl() + getRealCp(position).getCloudDiskId())) {
                        uFileItemHolder.stateProgressLayout.setVisibility(View.INVISIBLE);
                        uFileItemHolder.uploadProgressBar.setIndeterminate(true);
                    } else {
                        uFileItemHolder.stateProgressLayout.setVisibility(View.VISIBLE);
                        uFileItemHolder.uploadProgressBar.setIndeterminate(false);
                        uFileItemHolder.uploadProgressBar.setProgress(0);
                    }
                    CloudFileHelper.loadTypeImage(uFileItemHolder.typeIcon, getRealCp(position).getFileName(), getRealCp(position).getVideoImage(), getRealCp(position).getFileUrl());
                    uFileItemHolder.fileSizeView.setText(FileUtils.fileSizeToString(getRealCp(position).getFileTotalSize()));
                    break;
                case TYPE_UPLOADED:
                    AllControlHolder uAllControlHolder2 = (AllControlHolder) holder;
                    uAllControlHolder2.loadNumView.setText("已经上传（" + uploadedList.size() + "）");
                    uAllControlHolder2.allControlButton.setText("全部删除");
                    break;
                case TYPE_UPLOADED_ITEM:
                    FileItemHolder uFileItemHolder2 = (FileItemHolder) holder;
                    uFileItemHolder2.tv_title.setText(getRealCp(position).getFileName());
                    uFileItemHolder2.stateProgressLayout.setVisibility(View.INVISIBLE);
                    // Finished rows show the completion date taken from downTime, formatted as
                    // year-month-day.
                    uFileItemHolder2.timeView.setText(TimeUtils.getFormatByTime("yyyy-MM-dd", getRealCp(position).getDownTime()));
                    CloudFileHelper.loadTypeImage(uFileItemHolder2.typeIcon, getRealCp(position).getFileName(), getRealCp(position).getVideoImage(), getRealCp(position).getFileUrl());
                    uFileItemHolder2.fileSizeView.setText(FileUtils.fileSizeToString(getRealCp(position).getFileTotalSize()));
                    break;
            }
        }

        /**
         * Counts one header per non-empty group plus every record. With 2 uploading and 3 uploaded
         * the result is 1 + 1 + 2 + 3 = 7. As a side effect it hides the recycler when the count
         * is 0 and gives it a white background otherwise.
         */
        @Override
        public int getItemCount() {
            int ret = 0;
            if (uploadedList.size() > 0) {
                ret += 1;
            }
            if (uploadingList.size() > 0) {
                ret += 1;
            }
            ret += uploadingList.size() + uploadedList.size();
            if (ret == 0) {
                upRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                upRecyclerView.setBackgroundResource(R.color.white);
                upRecyclerView.setVisibility(View.VISIBLE);
            }
            return ret;
        }

        @Override
        public void notifiProgress(int id, long totalSize, long downSize) {
        }

        /**
         * Runs on the UI thread because the lists are shared with the rendering code. Only the
         * first record matching both fileUrl and cloudDiskId is updated. State 3 moves that record
         * to the top of the uploaded group. A callback with no match in uploadingList has no
         * effect.
         */
        @Override
        public void notifiUpload(final String fileUrl, final int cloudDiskId, final int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < uploadingList.size(); i++) {
                        final CloudFileProgress item = uploadingList.get(i);
                        if (item.getFileUrl().equals(fileUrl) && item.getCloudDiskId() == cloudDiskId) {
                            item.setStatus(state);
                            if (state == 3) {
                                uploadingList.remove(i);
                                uploadedList.add(0, item);
                            }
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void notifiState(int fileId, String info, int state) {

        }
    }

    /**
     * Renders the download tab with the same header and group layout as UpFileAdapter, using
     * downloadingList and downloadedList. Records here are matched by file id.
     */
    public class DownFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotifiCall {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_DOWN_NOW:
                case TYPE_DOWNLOADED:
                    holder = new AllControlHolder(LayoutInflater.from(LoadListActivity.this).inflate(R.layout.item_cloudfile_allcontrol, parent, false));
                    break;
                case TYPE_DOWN_ITEM:
                case TYPE_DOWNLOADED_ITEM:
                    holder = new FileItemHolder(LayoutInflater.from(LoadListActivity.this).inflate(R.layout.item_cloudfile_loaded, parent, false));
                    break;
            }
            return holder;
        }

        /**
         * Works the same way as the upload version. Example with 1 downloading and 2 downloaded:
         * positions 0 and 1 give DOWN_NOW and DOWN_ITEM, position 2 gives DOWNLOADED, and
         * positions 3 and 4 give DOWNLOADED_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = 0;
            int temp = 0;
            if (downloadingList.size() > 0) {
                temp = downloadingList.size() + 1;
            }
            if (position < temp) {
                ret = position == 0 ? TYPE_DOWN_NOW : TYPE_DOWN_ITEM;
            } else if (position < (downloadedList.size() > 0 ? temp + downloadedList.size() + 1 : temp)) {
                ret = position == temp ? TYPE_DOWNLOADED : TYPE_DOWNLOADED_ITEM;
            }
            return ret;
        }

        /**
         * Strips the header offsets in the same way as the upload version. With 1 downloading and
         * 2 downloaded, position 3 becomes 2, which is greater than 1, so temp becomes 1 and the
         * result is downloadedList.get(0).
         */
        public CloudFileProgress getRealCp(int position) {
            if (downloadingList.size() > 0) {
                position -= 1;
            }
            CloudFileProgress cloudFileProgress;
            if (position > downloadingList.size()) {
                int temp = position;
                if (downloadedList.size() > 0) {
                    temp -= 1;
                }
                cloudFileProgress = downloadedList.get(temp - downloadingList.size());
            } else {
                cloudFileProgress = downloadingList.get(position);
            }
            return cloudFileProgress;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_DOWN_NOW:
                    AllControlHolder allControlHolder = (AllControlHolder) holder;
                    allControlHolder.loadNumView.setText("正在下载（" + downloadingList.size() + ("）"));
                    // The button reads "Pause all" if at least one unfinished download is
                    // currently active in TransmissionManager, and "Start all" otherwise. The
                    // click handler relies on that text.
                    boolean isActive = false;
                    for (CloudFileProgress item : downloadingList) {
                        isActive = (isActive || TransmissionManager.isDownload(item.getFileId()));
                    }
                    if (isActive) allControlHolder.allControlButton.setText("全部暂停");
                    else allControlHolder.allControlButton.setText("全部开始");
                    break;
                case TYPE_DOWN_ITEM:
                    FileItemHolder fileItemHolder = (FileItemHolder) holder;
                    fileItemHolder.tv_title.setText(getRealCp(position).getFileName());
                    // Shows the downloaded size over the total size, both formatted by FileUtils.
                    fileItemHolder.fileSizeView.setText(FileUtils.fileSizeToString(getRealCp(position).getFileDownSize()) + "/" + FileUtils.fileSizeToString(getRealCp(position).getFileTotalSize()));
                    fileItemHolder.timeView.setVisibility(View.GONE);
                    fileItemHolder.stateProgressLayout.setVisibility(View.VISIBLE);
                    CloudFileHelper.loadTypeImage(fileItemHolder.typeIcon, getRealCp(position).getFileName(), getRealCp(position).getVideoImage(), getRealCp(position).getFileUrl());
                    // The stop icon is shown only while the record is in status 2 and
                    // TransmissionManager reports it as downloading. In every other case the start
                    // icon is shown, matching the toggle in FileItemHolder.onClick.
                    if (getRealCp(position).getStatus() == 2 && TransmissionManager.isDownload(getRealCp(position).getFileId()))
                        fileItemHolder.stateIcon.setBackgroundResource(R.drawable.load_stop);
                    else
                        fileItemHolder.stateIcon.setBackgroundResource(R.drawable.download_progress);
                    fileItemHolder.progressBar.setProgress(getRealCp(position).getProgress());
                    break;
                case TYPE_DOWNLOADED:
                    AllControlHolder allControlHolder2 = (AllControlHolder) holder;
                    allControlHolder2.loadNumView.setText("已经下载（" + downloadedList.size() + "）");
                    allControlHolder2.allControlButton.setText("全部删除");
                    break;
                case TYPE_DOWNLOADED_ITEM:
                    FileItemHolder fileItemHolder2 = (FileItemHolder) holder;
                    fileItemHolder2.tv_title.setText(getRealCp(position).getFileName());
                    fileItemHolder2.fileSizeView.setText(FileUtils.fileSizeToString(getRealCp(position).getFileTotalSize()));
                    fileItemHolder2.timeView.setVisibility(View.VISIBLE);
                    fileItemHolder2.timeView.setText(TimeUtils.getFormatByTime("yyyy-MM-dd", getRealCp(position).getDownTime()));
                    fileItemHolder2.stateProgressLayout.setVisibility(View.INVISIBLE);
                    CloudFileHelper.loadTypeImage(fileItemHolder2.typeIcon, getRealCp(position).getFileName(), getRealCp(position).getVideoImage(), getRealCp(position).getFileUrl());
                    break;
            }
        }

        /**
         * Uses the same counting and visibility side effect as the upload adapter, applied to
         * downRecyclerView.
         */
        @Override
        public int getItemCount() {
            int ret = 0;
            if (downloadedList.size() > 0) {
                ret += 1;
            }
            if (downloadingList.size() > 0) {
                ret += 1;
            }
            ret += downloadingList.size() + downloadedList.size();
            if (ret == 0) {
                downRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                downRecyclerView.setBackgroundResource(R.color.white);
                downRecyclerView.setVisibility(View.VISIBLE);
            }
            return ret;
        }

        /**
         * Updates the first unfinished download with this id. The percentage is computed in long
         * arithmetic before narrowing to int, for example 250 of 1000 bytes gives 25.
         */
        @Override
        public void notifiProgress(int id, long totalSize, long downSize) {
            for (int i = 0; i < downloadingList.size(); i++) {
                CloudFileProgress item = downloadingList.get(i);
                if (item.getFileId() == id) {
                    item.setProgress((int) (downSize * 100 / totalSize));
                    item.setFileTotalSize(totalSize);
                    item.setFileDownSize(downSize);
                    // Adds 1 to skip the "downloading" header, which is always at position 0
                    // whenever downloadingList contains the matched item. Only that row is
                    // redrawn.
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }

        /**
         * State 3 moves the record to the front of downloadedList and retags it as
         * TYPE_DOWNLOADED_ITEM so that a later long-press delete takes the right branch. Any other
         * state only updates the status. Both paths redraw the whole list, because row positions
         * and the header texts can change.
         */
        @Override
        public void notifiState(int id, String url, int state) {
            for (int i = 0; i < downloadingList.size(); i++) {
                CloudFileProgress item = downloadingList.get(i);
                if (item.getFileId() == id) {
                    item.setStatus(state);
                    if (state == 3) {
                        downloadingList.remove(i);
                        downloadedList.add(0, item);
                        item.setmType(TYPE_DOWNLOADED_ITEM);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        @Override
        public void notifiUpload(String fileUrl, int cloudDiskId, int state) {

        }
    }

    /**
     * One row for any file record in either tab. Fields missing from the inflated layout stay
     * null, and each bind method touches only the views it needs. Clicking the file info opens the
     * file, clicking the state area starts or stops the transfer, and a long press offers
     * deletion.
     */
    class FileItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tv_title;
        TextView fileSizeView;
        TextView timeView;
        ImageView stateIcon;
        ImageView typeIcon;
        RoundProgressBar progressBar;
        ProgressBar uploadProgressBar;
        ViewGroup stateProgressLayout;

        public FileItemHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            timeView = (TextView) itemView.findViewById(R.id.tv_update_time);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_file_type);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.rpb_progress);
            stateProgressLayout = (ViewGroup) itemView.findViewById(R.id.fl_state_progress);
            uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_upload);
            // The same click listener serves both the info area and the state area. onClick tells
            // them apart by view id.
            itemView.findViewById(R.id.ll_file_info).setOnClickListener(FileItemHolder.this);
            itemView.findViewById(R.id.ll_file_info).setOnLongClickListener(this);
            stateProgressLayout.setOnClickListener(FileItemHolder.this);
        }

        /**
         * getItemViewType decides which adapter owns the row, and getPosition is translated into a
         * record through that adapter's getRealCp. Header types never reach this holder.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_file_info) {
                switch (getItemViewType()) {
                    case TYPE_DOWN_ITEM:
                    case TYPE_DOWNLOADED_ITEM:
                        CloudFileHelper.openCloudFile(LoadListActivity.this, downAdapter.getRealCp(getPosition()));
                        break;
                    case TYPE_UP_ITEM:
                    case TYPE_UPLOADED_ITEM:
                        CloudFileHelper.openCloudFile(LoadListActivity.this, upAdapter.getRealCp(getPosition()).getFileUrl(), upAdapter.getRealCp(getPosition()).getFileName());
                        break;
                }
            } else {
                // This mirrors the running test used when binding. A running download is stopped;
                // anything else, including a paused download, is started again.
                if (getItemViewType() == TYPE_DOWN_ITEM) {
                    if (downAdapter.getRealCp(getPosition()).getStatus() == 2 && TransmissionManager.isDownload(downAdapter.getRealCp(getPosition()).getFileId()))
                        TransmissionManager.stopDownload(downAdapter.getRealCp(getPosition()));
                    else TransmissionManager.downloadFile(downAdapter.getRealCp(getPosition()));
                } else if (getItemViewType() == TYPE_UP_ITEM) {
                    // An upload that is already running is left alone. Otherwise it is started
                    // again by URL and disk id.
                    if (upAdapter.getRealCp(getPosition()).getStatus() == 2 && TransmissionManager.isUpload(upAdapter.getRealCp(getPosition()).getFileUrl() + upAdapter.getRealCp(getPosition()).getCloudDiskId())) {
                        // already uploading
                    } else {
                        TransmissionManager.uploadFile(upAdapter.getRealCp(getPosition()).getFileUrl(), upAdapter.getRealCp(getPosition()).getCloudDiskId());
                    }
                }
            }
        }

        /**
         * Looks up the record now and saves it in currentProgress, because the dialog's confirm
         * button runs later. Returning true consumes the press so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            if (getItemViewType() <= TYPE_DOWNLOADED_ITEM)
                currentProgress = downAdapter.getRealCp(getPosition());
            else
                currentProgress = upAdapter.getRealCp(getPosition());
            // The dialog asks "Confirm delete?". The first button only closes it, and the second
            // performs the deletion.
            final MaterialDialog dialog = new MaterialDialog(LoadListActivity.this);
            dialog.isTitleShow(false).contentGravity(Gravity.CENTER).content("确认删除？")
                    .btnText(ActivityUtils.getResString(LoadListActivity.this, R.string.no), ActivityUtils.getResString(LoadListActivity.this, R.string.yes));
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
                            // Upload records are deleted and the whole screen is reloaded from the
                            // database. Download records go through
                            // TransmissionManager.deleteDownload and are removed from their list
                            // in memory, followed by a refresh of the download tab.
                            switch (currentProgress.getmType()) {
                                case TYPE_UP_ITEM:
                                    currentProgress.delete();
                                    getLoadDate();
                                    break;
                                case TYPE_DOWNLOADED_ITEM:
                                    TransmissionManager.deleteDownload(currentProgress);//要停止下载并删除文件
                                    downloadedList.remove(currentProgress);
                                    downAdapter.notifyDataSetChanged();
                                    break;
                                case TYPE_DOWN_ITEM:
                                    TransmissionManager.deleteDownload(currentProgress);
                                    downloadingList.remove(currentProgress);
                                    downAdapter.notifyDataSetChanged();
                                    break;
                                case TYPE_UPLOADED_ITEM:
                                    currentProgress.delete();
                                    getLoadDate();
                                    break;
                            }
                            currentProgress.delete();  //删除数据表中该记录
                            showToast("删除成功");
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
            return true;
        }
    }

    /**
     * Header row for a group. It shows the group title with its count, plus a single button whose
     * bound text determines the action.
     */
    class AllControlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView loadNumView;
        Button allControlButton;

        public AllControlHolder(View itemView) {
            super(itemView);
            loadNumView = (TextView) itemView.findViewById(R.id.tv_loadnum);
            allControlButton = (Button) itemView.findViewById(R.id.bt_allcontrol);
            allControlButton.setOnClickListener(AllControlHolder.this);
        }

        /**
         * The tab is identified by whether the title contains the word for "download". The button
         * action is identified by its text containing "delete" or "pause"; any other text means
         * start. Renaming these bound strings changes the behaviour.
         */
        @Override
        public void onClick(View v) {
            if (loadNumView.getText().toString().contains("下载")) {
                if (allControlButton.getText().toString().contains("删除")) {
                    final MaterialDialog dialog = new MaterialDialog(LoadListActivity.this);
                    dialog.isTitleShow(false).contentGravity(Gravity.CENTER).content("确认全部删除下载记录与源文件？")
                            .btnText(ActivityUtils.getResString(LoadListActivity.this, R.string.no), ActivityUtils.getResString(LoadListActivity.this, R.string.yes));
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
                                    // Every finished download is passed to deleteDownload, then
                                    // the in-memory list is cleared and the tab refreshed. The
                                    // unfinished group is left untouched.
                                    int index = downloadingList.size();
                                    for (CloudFileProgress item : downloadedList) {
                                        TransmissionManager.deleteDownload(item);//要停止下载并删除文件
                                    }
                                    if (index != 0) {
                                        index += 1;
                                    }
                                    downloadedList.clear();
                                    downAdapter.notifyDataSetChanged();
                                    showToast("删除成功");
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show();
                } else if (allControlButton.getText().toString().contains("暂停")) {
                    for (CloudFileProgress item : downloadingList) {
                        TransmissionManager.stopDownload(item);
                    }
                } else {
                    for (CloudFileProgress item : downloadingList) {
                        TransmissionManager.downloadFile(item);
                    }
                }
                // Redraws the download tab, which updates the header button text from the new
                // active state after a pause or a start.
                downAdapter.notifyDataSetChanged();
            } else {
                if (allControlButton.getText().toString().contains("删除")) {
                    final MaterialDialog dialog = new MaterialDialog(LoadListActivity.this);
                    dialog.isTitleShow(false).contentGravity(Gravity.CENTER).content("确认删除全部上传记录？")
                            .btnText(ActivityUtils.getResString(LoadListActivity.this, R.string.no), ActivityUtils.getResString(LoadListActivity.this, R.string.yes));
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
                                    // Hands each finished upload record to
                                    // TransmissionManager.deleteDownload, then clears the list and
                                    // refreshes the upload tab.
                                    for (CloudFileProgress item : uploadedList) {
                                        TransmissionManager.deleteDownload(item);
                                    }
                                    uploadedList.clear();
                                    upAdapter.notifyDataSetChanged();
                                    showToast("删除成功");
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show();
                } else if (allControlButton.getText().toString().contains("暂停")) {
                    for (CloudFileProgress item : uploadingList) {
                        TransmissionManager.stopUpload(item);
                    }
                } else {
                    for (CloudFileProgress item : uploadingList) {
                        TransmissionManager.uploadFile(item.getFileUrl(), item.getCloudDiskId());
                    }
                }
                // Refreshes the upload tab after any of the three branches.
                upAdapter.notifyDataSetChanged();
            }
        }
    }
}
