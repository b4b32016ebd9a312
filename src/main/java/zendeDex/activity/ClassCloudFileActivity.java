/*
 * Shows the files of one class cloud disk, chosen by the cloudDiskId intent extra, in a
 * RecyclerView with pull-to-refresh, and lets the user open, download, rename, delete or save each
 * file elsewhere, and upload new pictures. Each load of the list goes through loadFileList, which
 * replaces the contents of cloudFiles. The adapter, the view holders and the transfer callbacks
 * all read and change that one shared list. The floating action button menu starts a camera or
 * gallery pick. The result comes back in onActivityResult and is handed to TransmissionManager for
 * upload. The adapter is registered with TransmissionManager in onCreate and removed in onDestroy,
 * and its callbacks reload the list.
 */
package zendeDex.activity;

import zendeDex.drawable.AddDeleteDrawable;
import zendeDex.model.CloudFile;

import android.Manifest;
import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import chat.view.VideoInputDialog;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.FabLayout;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.listener.OnItemClickDialog;
import dialog.dialog.widget.ActionSheetDialog;
import dialog.dialog.widget.MaterialDialog;

import download.TransmissionManager;
import download.downloadModel.NotifiCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import other.LoadingDialog;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CloudFileHelper;
import utils.FileUtils;
import utils.ImageUtils;
import utils.InterpolatorUtils;
import utils.SimpleAnimatorListener;

public class ClassCloudFileActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FabLayout.OnClickFabListener, FabLayout.OnExpandListener
{
    /**
     * Disk whose files are listed. It is read from the intent with a default of 0, sent with every
     * list request, and compared with the disk id in upload callbacks.
     */
    int cloudDiskId;
    String className;
    TextView tv_title;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The one list that backs the adapter. loadFileList clears and refills it, and view holders
     * index into it by row position, so rows and entries must stay in step.
     */
    List<CloudFile> cloudFiles = new ArrayList<>();
    boolean loading = false;
    CloudFileAdapter cloudFileAdapter = new CloudFileAdapter();
    /**
     * Scroll distance in pixels that hides the button. Half of it, in the other direction, shows
     * the button again.
     */
    int touchSlop;
    FabLayout fabLayout;
    AddDeleteDrawable addDeleteDrawable;
    int animDuration = 200;
    /**
     * Tracks whether the primary button is shown or being shown. It keeps showFab and hideFab from
     * restarting their animation on every scroll event.
     */
    boolean fabShown = true;
    /**
     * Absolute path of the file the camera writes into. It is saved in the instance state because
     * the activity can be recreated before the camera result arrives.
     */
    String cameraImagePath;
    /**
     * File id from the last "add to" tap. showCoverDilog reuses it to resend the same save request
     * with isCover set to 1.
     */
    int pendingFileId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_cloud_file);
        // Restores the camera target path so that request code 234 in onActivityResult can still
        // find the photo after the activity was recreated.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        activityName = "班级云盘";
        tv_title = (TextView) findViewById(R.id.tv_title);
        cloudDiskId = getIntent().getIntExtra("cloudDiskId", 0);
        className = getIntent().getStringExtra("className");tv_title.setText(className);
        // System touch slop in pixels for this display, used as the scroll threshold in the
        // listener below.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cloudFileAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        fabLayout = (FabLayout) findViewById(R.id.fab_layout);
        fabLayout.setAutoCancel(true);
        fabLayout.setExpanded(false);
        fabLayout.setHidePrimaryFab(false);
        fabLayout.setOnClickFabListener(this);
        fabLayout.setOnExpandListener(this);
        addDeleteDrawable = new AddDeleteDrawable(this);
        addDeleteDrawable.setColor(Color.WHITE);
        // The primary button shows an AddDeleteDrawable that onExpand morphs between its add and
        // delete shapes.
        fabLayout.getPrimaryFab().setImageDrawable(addDeleteDrawable);
        // Posted so it runs after the layout pass, which lets the spinner appear. setRefreshing
        // does not call the refresh listener by itself, so onRefresh is called directly to start
        // the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With a touch slop of 8, a scroll step of dy >= 8 hides the button and dy <= -4
                // shows it. Java integer division truncates toward zero, so a slop of 7 gives -3.
                // Steps in between leave the button as it is.
                if (dy >= touchSlop)
                {
                    hideFab();
                }else if (dy <= -touchSlop/2)
                {
                    showFab();
                }
            }
        });
        // Registers the adapter for transfer notifications. This call is paired with removeUpaCall
        // in onDestroy.
        TransmissionManager.addUpCall(cloudFileAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera output path across recreation. onCreate reads it back under the
        // same key.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransmissionManager.removeUpaCall(cloudFileAdapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the first load both come here.
        loadFileList();
    }

    private void loadFileList()
    {
        loading = true;
        // Requests the whole list in a single GET, with isPage 0 and page 0. The request is tagged
        // with the activity.
        OkHttpUtils.get()
                .tag(ClassCloudFileActivity.this)
                .addParams("cloudDiskId", String.valueOf(cloudDiskId))
                .addParams("isPage", String.valueOf(0))
                .addParams("page", String.valueOf(0))
                .url("https://www.cloud-disk.example/api/CloudDisk/GetCloudDiskFileList")
                .build()
                .execute(new Callback<List<CloudFile>>() {
                    @Override
                    public List<CloudFile> parseNetworkResponse(Response response) throws Exception {
                        // OkHttpModel turns the response body into a List<CloudFile> through Gson,
                        // using the TypeToken for the generic type.
                        List<CloudFile> orderList = (List<CloudFile>) OkHttpModel.getInstance().getModelfromResponse(false, response, new TypeToken<List<CloudFile>>(){}.getType(), true);
                        return orderList;
                    }

                    @Override
                    public void onFailure(int requestId, Call call, Exception error) {
                        loading = false;
                        // On failure, the toast and the stop of the spinner run 500 ms later on
                        // the UI thread. The current list is left unchanged.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToast("网络请求失败");
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<CloudFile> response) {
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        // A null result keeps the old entries. The spinner still stops and the
                        // adapter is still notified.
                        if (response != null) {
                            cloudFiles.clear();
                            cloudFiles.addAll(response);
                        }
                        cloudFileAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClickPrimaryFab(FabLayout fabLayout, FloatingActionButton fab) {
        // Opens or closes the secondary buttons. onExpand then animates the primary icon to match.
        this.fabLayout.toggle();
    }

    @Override
    public void onClickSecondaryFab(FabLayout fabLayout, FloatingActionButton fab, int position) {
        switch (fab.getId())
        {
            case R.id.fab_video: {
                // Video needs the RECORD_AUDIO permission. The first runnable closes the menu and
                // opens the video input dialog, and the second shows a toast with the
                // agree_authorize text.
                this.requestPermission(5, Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        ClassCloudFileActivity.this.fabLayout.toggle();
                        VideoInputDialog.show(getSupportFragmentManager(), false);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ClassCloudFileActivity.this.showToast(R.string.agree_authorize);
                    }
                });
                break;
            }
            case R.id.fab_picture: {
                // Closes the menu first, then offers two choices: index 0 is the camera and index
                // 1 is the gallery, in the order of this array.
                this.fabLayout.toggle();
                final ActionSheetDialog dialog = new ActionSheetDialog(this, new String[]{
                        ActivityUtils.getResString(this, R.string.photo),
                        ActivityUtils.getResString(this, R.string.photos)}, null);
                dialog.isTitleShow(false).show();
                dialog.setOnItemClickDialog(new OnItemClickDialog() {
                    @Override
                    public void onItemClickDialog(AdapterView<?> parent, View view, int position, long id) {
                        AppLog.e("dialog", "" + position);
                        switch (position) {
                            case 0://拍照
                                ClassCloudFileActivity.this.requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Camera capture with EXTRA_OUTPUT writes the full image
                                        // to the given file. onActivityResult therefore reads
                                        // cameraImagePath and not the returned Intent.
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
                                        try {
                                            // The temp file comes from ImageUtils under
                                            // "lexi/imgCache". Its path is stored before the
                                            // camera starts so it survives until the result
                                            // arrives.
                                            File mCurrentPhotoFile = ImageUtils.getTempImagePathFile("lexi/imgCache");
                                            if (mCurrentPhotoFile != null)
                                                cameraImagePath = mCurrentPhotoFile.getAbsolutePath();
                                            Uri uri = Uri.fromFile(mCurrentPhotoFile);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 传递路径
                                            // Request code 234 is matched by the camera branch in
                                            // onActivityResult.
                                            startActivityForResult(intent, 234);// 启动拍照
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ClassCloudFileActivity.this.showToast("无法打开相机");
                                        }
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        ClassCloudFileActivity.this.showToast(R.string.agree_authorize);
                                    }
                                });
                                break;
                            case 1://从相册中选取
                                // Gallery pick from external images. Request code 233 is matched
                                // in onActivityResult, which turns the returned Uri into a path.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 233);
                                break;
                            default:
                                break;
                        }
                        // The sheet is dismissed after any item, including an index outside 0 and
                        // 1.
                        dialog.dismiss();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onExpand(boolean expand) {
        // Expanded shows the delete shape and collapsed shows the add shape, each morphing over
        // animDuration (200 ms).
        if (expand)
            addDeleteDrawable.setDelete(animDuration);
        else
            addDeleteDrawable.setAdd(animDuration);
    }

    /**
     * Grows the primary button back from scale 0 while turning it from -45 to 0 degrees. It only
     * acts when the button is currently hidden.
     */
    private void showFab() {
        if (this.fabLayout != null && !this.fabShown) {
            this.fabShown = true;
            FloatingActionButton fab = this.fabLayout.getPrimaryFab();
            fab.setVisibility(View.VISIBLE);
            fab.setRotation(-45);
            // ViewPropertyAnimator is shared per view, so it may still hold hideFabListener from
            // hideFab. Clearing it keeps the end of this show animation from making the button
            // invisible.
            fab.animate()
                    .setListener(null)
                    .scaleX(1f)
                    .scaleY(1f)
                    .rotation(0f)
                    .setDuration(animDuration)
                    .setStartDelay(0)
                    .setInterpolator(InterpolatorUtils.FAST_SLOW_INTERPOLATOR)
                    .start();
        }
    }

    /**
     * Runs only at the end of the hide animation. Until then the shrinking button stays VISIBLE,
     * so the scale-down can be seen.
     */
    private final Animator.AnimatorListener hideFabListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (fabLayout != null) {
                fabLayout.getPrimaryFab().setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Shrinks the primary button to scale 0 over animDuration, then the listener sets it
     * INVISIBLE. It only acts when the button is currently shown.
     */
    private void hideFab() {
        if (this.fabLayout != null && this.fabShown) {
            this.fabShown = false;
            this.fabLayout.getPrimaryFab()
                    .animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setListener(hideFabListener)
                    .setDuration(animDuration)
                    .setStartDelay(0)
                    .setInterpolator(InterpolatorUtils.SLOW_FAST_INTERPOLATOR)
                    .start();
        }
    }

    /**
     * Binds one file row. Every click handler finds its CloudFile through getPosition() in
     * cloudFiles, so the row position must match the list index at the moment of the click.
     */
    class CloudFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tv_title;
        TextView fileSizeView;
        TextView createTimeView;
        TextView downloadView;
        TextView editView;
        TextView deleteView;
        TextView addToClassView;
        ImageView fileTypeImage;
        ImageView moreImage;
        ViewGroup moreLayout;
        public CloudFileViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            fileSizeView = (TextView) view.findViewById(R.id.tv_file_size);
            createTimeView = (TextView) view.findViewById(R.id.tv_update_time);
            downloadView = (TextView) view.findViewById(R.id.tv_download);
            editView = (TextView) view.findViewById(R.id.tv_edit);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            addToClassView = (TextView) view.findViewById(R.id.tv_addto_class);
            fileTypeImage = ((ImageView) view.findViewById(R.id.iv_file_type));
            moreImage = ((ImageView) view.findViewById(R.id.iv_more));
            moreLayout = (ViewGroup) view.findViewById(R.id.ll_more);
            // The caption of this button is set in code rather than in the row layout.
            addToClassView.setText("添加到");
            // One listener handles the info area, the expand arrow and the four action buttons.
            // onClick tells them apart by view id.
            view.findViewById(R.id.rl_file_info).setOnClickListener(this);
            moreImage.setOnClickListener(this);
            downloadView.setOnClickListener(this);
            editView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            addToClassView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.rl_file_info: {
                    CloudFileHelper.openCloudFile(ClassCloudFileActivity.this, cloudFiles.get(getPosition()));
                    break;
                }
                case R.id.iv_more:
                {
                    // Expanding a collapsed row first collapses every other row, so at most one
                    // row is open after that tap. Tapping an open row only collapses that row.
                    if (!cloudFiles.get(getPosition()).moreAble)
                    {
                        for (CloudFile file: cloudFiles) {
                            file.moreAble = false;
                        }
                        cloudFiles.get(getPosition()).moreAble = true;
                        cloudFileAdapter.notifyDataSetChanged();
                    }else
                    {
                        cloudFiles.get(getPosition()).moreAble = false;
                        cloudFileAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case R.id.tv_download: {
                    // The file is queued under its fileId. The toast appears only when
                    // downloadFile returns true.
                    if (TransmissionManager.downloadFile(cloudFiles.get(getPosition()).getFileId(), cloudFiles.get(getPosition())))
                        showToast("已添加到传输列表");
                    break;
                }
                case R.id.tv_edit: {
                    View contentView = LayoutInflater.from(ClassCloudFileActivity.this).inflate(R.layout.dialog_edit_filename, null);
                    final Dialog editDialog = new Dialog(ClassCloudFileActivity.this, R.style.createDialog);
                    editDialog.setCancelable(true);
                    editDialog.setContentView(contentView, new LinearLayout.LayoutParams(-1, -2));
                    EditText editText = (EditText) editDialog.findViewById(R.id.activity_main_create_edit);
                    editText.requestFocus();
                    editText.setText(cloudFiles.get(getPosition()).getFileName());
                    String fileExtension;
                    // Splits off the extension at the last dot, so only the base name can be
                    // edited. For "report.final.pdf", indexTemp is 12: the box shows
                    // "report.final" and fileExtension is ".pdf". For "README", indexTemp is -1
                    // and the extension is "". For ".bashrc", indexTemp is 0, so the box is empty
                    // and the extension is ".bashrc".
                    int indexTemp = cloudFiles.get(getPosition()).getFileName().lastIndexOf(".");
                    if (indexTemp >= 0){
                        editText.setText(cloudFiles.get(getPosition()).getFileName().substring(0, indexTemp));
                        fileExtension = cloudFiles.get(getPosition()).getFileName().substring(indexTemp);
                    }else {
                        editText.setText(cloudFiles.get(getPosition()).getFileName());
                        fileExtension ="";
                    }
                    // Asks the window to open the soft keyboard with the dialog, since the text
                    // box already has focus.
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    String finalFileExtension = fileExtension;
                    editDialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String newFileName = editText.getText().toString().trim();
                            // A name that is empty after trim is rejected and the dialog stays
                            // open. Otherwise the dialog closes and a loading dialog covers the
                            // request.
                            if (TextUtils.isEmpty(newFileName)) {
                                showToast("请输入文件的名称");
                            }else {
                                editDialog.dismiss();
                                LoadingDialog.show(ClassCloudFileActivity.this, "", false);
                                final CloudFile editFile = cloudFiles.get(getPosition());
                                OkHttpUtils.postBody()
                                        .tag(ClassCloudFileActivity.this)
                                        .requestBodyJson(OkHttpModel.getPostMap("fileId", ""+editFile.getFileId(), "fileName", newFileName + finalFileExtension))
                                        .url("https://www.cloud-disk.example/api/CloudDisk/EditCloudDiskFileName")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                handleResponse(s);
                                            }

                                            @Override
                                            public void onFailure(int requestId, Call call, Exception error) {
                                                ClassCloudFileActivity.this.showToast("网络请求失败");
                                                LoadingDialog.cancel();
                                            }

                                            public void handleResponse(String s)
                                            {
                                                // Success is judged by substring. Any response text
                                                // that contains the character "1" or the word "true"
                                                // counts as success.
                                                if (s.contains("1") || s.contains("true"))
                                                {
                                                    // Only the local entry is renamed and that one row
                                                    // is rebound; the list is not fetched again.
                                                    // The file is the one taken when the button was
                                                    // tapped, and its row is looked up again here.
                                                    editFile.setFileName(newFileName + finalFileExtension);
                                                    int editIndex = cloudFiles.indexOf(editFile);
                                                    if (editIndex >= 0)
                                                        cloudFileAdapter.notifyItemChanged(editIndex);
                                                }else
                                                {
                                                    ClassCloudFileActivity.this.showToast("网络请求失败");
                                                }
                                                LoadingDialog.cancel();
                                            }
                                        });
                            }
                        }
                    });
                    editDialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editDialog.dismiss();
                        }
                    });
                    editDialog.show();
                    break;
                }
                case R.id.tv_delete: {
                    final MaterialDialog materialDialog = new MaterialDialog(ClassCloudFileActivity.this);
                    materialDialog.isTitleShow(false).contentGravity(Gravity.CENTER);
                    // The confirmation text names the file, taken from the row position when the
                    // delete button was tapped.
                    materialDialog.content("确定删除文件" + cloudFiles.get(getPosition()).getFileName() + "？");
                    materialDialog.btnText(ActivityUtils.getResString(ClassCloudFileActivity.this, R.string.no),
                            ActivityUtils.getResString(ClassCloudFileActivity.this, R.string.yes));
                    materialDialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    materialDialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // The file id is read again from the current row position when
                                    // the confirm button is pressed.
                                    OkHttpUtils.postBody()
                                            .tag(ClassCloudFileActivity.this)
                                            .requestBodyJson(OkHttpModel.getPostMap("fileId", String.valueOf(cloudFiles.get(getPosition()).getFileId())))
                                            .url("https://www.cloud-disk.example/api/CloudDisk/DelCloudDiskFile")
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    handleResponse(s);
                                                }

                                                @Override
                                                public void onFailure(int requestId, Call call, Exception error) {
                                                    ClassCloudFileActivity.this.showToast("网络请求失败");
                                                    LoadingDialog.cancel();
                                                }

                                                public void handleResponse(String s)
                                                {
                                                    // Same substring test as for rename. On success the
                                                    // whole list is fetched again instead of removing
                                                    // one row locally.
                                                    if (s.contains("1") || s.contains("true"))
                                                    {
                                                        loadFileList();
                                                    }else
                                                    {
                                                        ClassCloudFileActivity.this.showToast("网络请求失败");
                                                    }
                                                    LoadingDialog.cancel();
                                                }
                                            });
                                    materialDialog.dismiss();
                                }
                            }
                    );
                    materialDialog.show();
                    break;
                }
                case R.id.tv_addto_class: {
                    // Stored in a field so that showCoverDilog can send the same file again with
                    // isCover set to 1.
                    pendingFileId = cloudFiles.get(getPosition()).getFileId();
                    OkHttpUtils.postBody()
                            .tag(this)
                            .requestBodyJson(OkHttpModel.getPostMap("cloudDiskId", "0", "fileId", ""+pendingFileId, "isCover", "0"))
                            .url("https://www.cloud-disk.example/api/CloudDisk/SaveToCloudDisk")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    handleResponse(s);
                                }

                                @Override
                                public void onFailure(int requestId, Call call, Exception error) {
                                    ClassCloudFileActivity.this.showToast(error.getMessage());
                                }

                                public void handleResponse(String s)
                                {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int resultId = jsonObject.getInt("resultId");
                                        String message = jsonObject.getString("message");
                                        // A resultId of 0 shows a success toast. Any other value
                                        // shows the server's message. A body that does not parse
                                        // as JSON only prints the stack trace, with no toast.
                                        if (resultId == 0)
                                        {
                                            ClassCloudFileActivity.this.showToast("添加成功");
                                        }else
                                        {
                                            ClassCloudFileActivity.this.showToast(message);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
                }
            }
        }
    }

    /**
     * Draws rows from cloudFiles and also receives TransmissionManager transfer callbacks, which
     * refresh the list.
     */
    public class CloudFileAdapter extends RecyclerView.Adapter<CloudFileViewHolder> implements NotifiCall
    {
        public boolean loading = false;
        @Override
        public CloudFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CloudFileViewHolder(LayoutInflater.from(ClassCloudFileActivity.this).inflate(R.layout.item_file_info, parent, false));
        }

        @Override
        public void onBindViewHolder(CloudFileViewHolder holder, int position) {
                holder.moreLayout.setVisibility(View.GONE);
                holder.moreImage.setImageResource(R.drawable.arrow_up);
                holder.tv_title.setText(cloudFiles.get(position).getFileName());
                holder.fileSizeView.setText(FileUtils.fileSizeToString(cloudFiles.get(position).getFileSize()));
                holder.createTimeView.setText(cloudFiles.get(position).getCreateTime());
                CloudFileHelper.loadTypeImage(holder.fileTypeImage, cloudFiles.get(position).getFileName(), cloudFiles.get(position).getVideoImage(), cloudFiles.get(position).getUrl());
                /*删除*/
                if (cloudFiles.get(position).getIsAuthority() == 0) {
                    holder.deleteView.setEnabled(false);
                    holder.editView.setEnabled(false);
                    holder.deleteView.setAlpha(0.5f);
                    holder.editView.setAlpha(0.5f);
                } else {
                    holder.deleteView.setEnabled(true);
                    holder.editView.setEnabled(true);
                    holder.deleteView.setAlpha(1.0f);
                    holder.editView.setAlpha(1.0f);
                }
                // An open row shows its action bar and the up arrow. A closed row hides the bar
                // and shows the down arrow.
                if (cloudFiles.get(position).moreAble)
                {
                    holder.moreLayout.setVisibility(View.VISIBLE);
                    holder.moreImage.setImageResource(R.drawable.arrow_up);
                }else
                {
                    holder.moreLayout.setVisibility(View.GONE);
                    holder.moreImage.setImageResource(R.drawable.arrow_down);
                }
        }

        @Override
        public int getItemCount() {
            // Besides returning the count, this sets the list background each time the
            // RecyclerView asks for it: transparent when the list is empty, and white and visible
            // when it has entries.
            if(cloudFiles.size() == 0)
                recyclerView.setBackgroundResource(R.color.transparent);
            else {
                recyclerView.setBackgroundResource(R.color.white);
                recyclerView.setVisibility(View.VISIBLE);
            }
            return cloudFiles.size();
        }

        /**
         * Each progress report reloads the full file list from the server.
         */
        @Override
        public void notifiProgress(int downloadId, long progress, long total) {
            /*更新云盘列表*/
            loadFileList();}

        @Override
        public void notifiState(int downloadId, String taskId, int state) {

        }

        @Override
        public void notifiUpload(String filePath, int srcid, int state) {
            // Reloads only when srcid equals this activity's disk and the state equals 3. Uploads
            // to other disks and other states are ignored.
            if (cloudDiskId == srcid && state == 3)
                loadFileList();
        }
    }

    public void upload(String filePath)
    {
        // Hands the path and this disk's id to TransmissionManager. The list refreshes later
        // through notifiUpload, not here.
        TransmissionManager.uploadFile(filePath, cloudDiskId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. The superclass still receives every result.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 233:
                    // A gallery result without a data Uri is skipped. FileUtils.selectImage turns
                    // the returned Intent into a file path for upload.
                    if (data != null && data.getData() != null)
                    {/* 拿到选择文件的路径 */
                        String filePath;
                        filePath = FileUtils.selectImage(this, data);
                        upload(filePath);
                    }
                    break;
                case 234:
                    {String filePath = cameraImagePath;
                        upload(filePath);
                        break;}
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks whether to overwrite a file with the same name. On yes, it resends the SaveToCloudDisk
     * request for pendingFileId with isCover "1" and shows the raw response text as a toast.
     */
    public void showCoverDilog()
    {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.isTitleShow(false).contentGravity(Gravity.CENTER);
        materialDialog.content("我的云盘下存在同名文件确认覆盖？");
        materialDialog.btnText(ActivityUtils.getResString(this, R.string.no),
                ActivityUtils.getResString(this, R.string.yes));
        materialDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        materialDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        OkHttpUtils.postBody()
                                .tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap("cloudDiskId", "0", "fileId", ""+pendingFileId, "isCover", "1"))
                                .url("https://www.cloud-disk.example/api/CloudDisk/SaveToCloudDisk")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        handleResponse(s);
                                    }

                                    @Override
                                    public void onFailure(int requestId, Call call, Exception error) {
                                        ClassCloudFileActivity.this.showToast(error.getMessage());
                                    }

                                    public void handleResponse(String s)
                                    {
                                        ClassCloudFileActivity.this.showToast(s);
                                    }
                                });
                        materialDialog.dismiss();
                    }
                }
        );
        materialDialog.show();
    }

    public void DownloadListClick(View view) {
        // Opens LoadListActivity.
        gotoActivity(LoadListActivity.class);
    }
}
