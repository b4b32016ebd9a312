/*
 * Grid picker for local photos: the user checks up to maxCount images, switches albums, previews
 * the selection and returns the checked PhotoModel list as the activity result.
 * PhotoSelectorDomain delivers recent photos and the album list through the two listener
 * interfaces declared below. recentListener re-marks photos that are already selected and feeds
 * the grid adapter. When the Camera extra is true and the recent album is shown, grid position 0
 * is a camera entry. Tapping it requests the camera permission, captures to a temp file and opens
 * ImagePreviewActivity. A valid edited file then ends this activity with that path instead of a
 * photo list.
 */
package imgSelector.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.activity.ImagePreviewActivity;

import com.jg.ted.R;

import imgSelector.adapter.AlbumAdapter;
import imgSelector.adapter.PhotoSelectorAdapter;
import imgSelector.domain.PhotoSelectorDomain;
import imgSelector.model.AlbumModel;
import imgSelector.model.PhotoModel;
import imgSelector.util.AnimationUtil;
import imgSelector.util.CommonUtils;
import imgSelector.view.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import other.PermissionsBaseActivity;

import utils.AppLog;
import utils.ImageUtils;
import utils.ToastUtils;

/**
 * 
 * 类名：PhotoSelectorActivity<br>
 * 描述：选择图片
 * params:key_max  图片选择最大数
 * 
 * params:camera   表示是否需要照片
 */
public class PhotoSelectorActivity extends PermissionsBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PhotoItem.onPhotoItemCheckedListener, PhotoItem.onItemClickListener {
    // 常量数据
    public static String RECENT_PHOTO = null;
    public static final String KEY_MAX = "key_max";//表示选择图片的最多个数
    public static final String Camera = "Camera";//表示是否需要照片
    public static final int REQUEST_PHOTO = 0;
    public static final int SINGLE_IMAGE = 1;

    //布局
    private TextView titleView;
    private TextView numberView;
    private LinearLayout rightLayout; // 右上角的完成按钮区域
    private TextView previewView, albumView;
    private GridView photoGrid;
    private ListView albumList;
    private RelativeLayout albumLayout;
    //数据
    private PhotoSelectorDomain domain;
    private PhotoSelectorAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private Context context;
    /**
     * Read from the KEY_MAX extra, defaulting to 3.
     */
    private int maxCount; //最大图片选择数
    /**
     * Saved in onSaveInstanceState so it survives if this activity is recreated while the camera
     * app is in front.
     */
    private String photoPath;//相机拍摄照片的路径
    private boolean fromCamera = false;
    //已选择图片集合
    private ArrayList<PhotoModel> selectedPhotos;

    /**
     * Replaces the album list's contents once PhotoSelectorDomain has loaded the albums.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModel> albums) {
            albumAdapter.update(albums);
        }
    };

    /**
     * Serves both the recent photos and any named album (see the album click handler). Existing
     * selections are re-marked via contains, which depends on how PhotoModel defines equality, and
     * the grid scrolls back to the top.
     */
    private OnLocalRecentListener recentListener = new OnLocalRecentListener() {
        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            AppLog.e("recentListener before", photos.size() + "");
            // The placeholder at index 0 is the camera entry; it is added only for the recent
            // album when the camera option is on, which keeps grid positions in step with
            // onItemClick(int).
            if (fromCamera && albumView.getText().toString().equals(RECENT_PHOTO)) {
                photos.add(0, new PhotoModel("2130837711"));
            }
            AppLog.e("recentListener after", photos.size() + "");
            for (PhotoModel photo : photos) {
                if (selectedPhotos.contains(photo)) {
                    photo.setChecked(true);
                }
            }
            photoAdapter.setList(photos);
            photoGrid.smoothScrollToPosition(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the shared label before any comparison with it; PhotoPreviewActivity also compares
        // album names against this value.
        RECENT_PHOTO = getResources().getString(R.string.recent_photos);
        setContentView(R.layout.activity_photoselector);
        maxCount = getIntent().getIntExtra(KEY_MAX, 3);
        fromCamera = getIntent().getBooleanExtra(Camera, false);
        context = this;
        domain = new PhotoSelectorDomain(PhotoSelectorActivity.this);
        selectedPhotos = new ArrayList<PhotoModel>();
        titleView = (TextView) findViewById(R.id.tv_title_lh);
        photoGrid = (GridView) findViewById(R.id.gv_photos_ar);
        albumList = (ListView) findViewById(R.id.lv_ablum_ar);
        albumView = (TextView) findViewById(R.id.tv_album_ar);
        previewView = (TextView) findViewById(R.id.tv_preview_ar);
        albumLayout = (RelativeLayout) findViewById(R.id.layout_album_ar);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right_lh);
        numberView = (TextView) findViewById(R.id.tv_number);
        // Starts as "(0/3)" with the default maximum.
        numberView.setText("(" + selectedPhotos.size() + "/" + maxCount + ")");
        rightLayout.setOnClickListener(this);
        albumView.setOnClickListener(this);
        previewView.setOnClickListener(this);

        photoAdapter = new PhotoSelectorAdapter(this, CommonUtils.getWidthPixels(this), this, this);
        photoAdapter.setCamera(fromCamera);
        photoGrid.setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(this, new ArrayList<AlbumModel>());
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(this);

        findViewById(R.id.bv_back_lh).setOnClickListener(this);
        // Both loads start together, and each result arrives later through its own listener.
        domain.getRecent(recentListener);
        domain.updateAlbum(albumListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bv_back_lh:
                finish();
                break;
            case R.id.tv_album_ar://切换相册列表的显示状态
                toggleAlbumList();
                break;
            case R.id.tv_preview_ar://预览当前已选图片
                previewPhotos(0);
                break;
            case R.id.layout_right_lh://完成选择
                returnSelectedPhotos();
                break;
            default:
                break;
        }
    }

    /**
     * 
     * 方法名：returnSelectedPhotos<br>
     * 功能描述：返回已选择的图片
     */
    private void returnSelectedPhotos() {
        // An empty selection cancels with no data. Otherwise the list goes under the "photos" key,
        // the same key PhotoPreviewActivity reads.
        if (selectedPhotos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selectedPhotos);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * 
     * 方法名：previewPhotos<br>
     * 功能描述：预览照片
     * @param current 当前照片的位置，默认为0
     */
    private void previewPhotos(int current) {
        // Always previews the whole selected list, not the current album, starting at index 0 with
        // the delete button hidden.
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selectedPhotos);//这个地方传入的是选中的图片集合，所以在选择图片界面，相册名不为空才可以预览相册里的图片
        bundle.putBoolean("isShow", false);//是否显示删除按钮
        bundle.putBoolean("isLocal", true);//显示的是本地图片
        CommonUtils.launchActivity(PhotoSelectorActivity.this, PhotoPreviewActivity.class, bundle, current);
    }

    /**
     * 
     * 方法名：toggleAlbumList<br>
     * 功能描述：设置相册列表是否显示
     */
    private void toggleAlbumList() {
        // Visibility is the only state used to decide between showing and hiding.
        if (albumLayout.getVisibility() == View.GONE) {
            showAlbumList();
        } else {
            hideAlbumList();
        }
    }

    /**
     * 
     * 方法名：showAlbumList<br>
     * 功能描述：显示专辑列表
     */
    private void showAlbumList() {
        albumLayout.setVisibility(View.VISIBLE);
        new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setLinearInterpolator().startAnimation(
                albumLayout);
    }

    /**
     * 
     * 方法名：hideAlbumList<br>
     * 功能描述：隐藏专辑列表
     */
    private void hideAlbumList() {
        new AnimationUtil(getApplicationContext(), R.anim.translate_down).setLinearInterpolator().startAnimation(
                albumLayout);
        albumLayout.setVisibility(View.GONE);
    }

    /**
     * In the recent album with the camera entry, position 0 opens the camera and other positions
     * shift down by one. For example, grid tap 3 becomes preview position 2, matching the list the
     * domain reloads by album name without the placeholder.
     */
    @Override
    public void onItemClick(int position) {
        String album = albumView.getText().toString();
        if (fromCamera && album.equals(RECENT_PHOTO) && position == 0) {
            clickPhoto();
        } else {
            Bundle bundle = new Bundle();
            if (fromCamera && album.equals(RECENT_PHOTO)) {
                //大图预览要显示真实点开的图片
                position -= 1;
            }
            bundle.putInt("position", position);
            bundle.putBoolean("isLocal", true);
            bundle.putString("album", album);
            CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle, position);
        }
    }

    /**
     * Unchecking removes the item first, so the cap test sees the reduced size. With max 3 and 3
     * selected, checking a fourth shows the limit toast and resets the box. Unchecking one of the
     * three leaves 2 and updates the counter to "(2/3)".
     */
    @Override
    public void onCheckedChanged(PhotoModel item, CompoundButton buttonView, boolean isChecked, ImageView imageView) {
        if (!isChecked && selectedPhotos.contains(item)) {
            selectedPhotos.remove(item);
        }
        if (selectedPhotos.size() >= maxCount) {//已达到选择上限
            String hint = String.format(getString(R.string.max_img_limit_reached), maxCount);
            Toast.makeText(PhotoSelectorActivity.this, hint, Toast.LENGTH_SHORT).show();
            buttonView.setChecked(false);
            item.setChecked(false);
            imageView.clearColorFilter();
            return;
        }
        if (selectedPhotos.size() < maxCount) {
            if (isChecked) {
                if (!selectedPhotos.contains(item)) {
                    selectedPhotos.add(item);
                }
                previewView.setEnabled(true);
            } else {
                selectedPhotos.remove(item);
            }
            numberView.setText("(" + selectedPhotos.size() + "/" + maxCount + ")");
            // Once nothing is selected, preview is disabled and its label reset.
            if (selectedPhotos.isEmpty()) {
                previewView.setEnabled(false);
                previewView.setText(getString(R.string.preview));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album list before leaving the screen.
        if (albumLayout.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the clicked album is marked checked. The recent album restores the camera entry
     * setting, while named albums turn it off and load by name into the same recentListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel item = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                item.setCheck(true);
            } else {
                item.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbumList();
        albumView.setText(album.getName());
        if (album.getName().equals(RECENT_PHOTO)) {
            photoAdapter.setCamera(fromCamera);
            domain.getRecent(recentListener);
        } else {
            photoAdapter.setCamera(false);
            domain.getAlbum(album.getName(), recentListener);
        }
    }

    /**
     * Callback that PhotoSelectorDomain uses to deliver the album list.
     */
    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albums);
    }

    /**
     * Callback for a photo list; it is used for both recent and named albums and is also
     * implemented by PhotoPreviewActivity.
     */
    public interface OnLocalRecentListener {
        void onPhotoLoaded(List<PhotoModel> photos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only once a capture has started, and restored in onRestoreInstanceState.
        if (!TextUtils.isEmpty(photoPath)) {
            outState.putString("PhotoPath", photoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("PhotoPath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; super is called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 100 is the request code startCamera uses; the captured file at photoPath is
                // opened for preview.
                case 100://拍照
                    if (!TextUtils.isEmpty(photoPath)) {
                        openImagePreview(photoPath);
                    }
                    break;
                // 400 is openImagePreview's request code. The returned path must exist, be
                // non-empty and be at most 10485760 bytes, or a toast is shown and the screen
                // stays open. A valid path is returned under the "path" key.
                case 400://编辑照片
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) {
                        ToastUtils.showRes(this, R.string.chat_file_not_exist);
                        break;
                    } else if (file.length() > 10485760) {
                        ToastUtils.showRes(this, R.string.chat_file_too_large);
                        break;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击拍照
     */
    public void clickPhoto() {
        // The first Runnable starts the camera and the second shows the agree_authorize toast;
        // requestPermission decides which one runs.
        requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
            @Override
            public void run() {
                startCamera();

            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showRes(context, R.string.agree_authorize);

            }
        });
    }

    /**
     * photoPath is stored before launching, so the result handler for code 100 can find the file.
     * EXTRA_OUTPUT makes the camera app write its image there. Any exception is only printed, and
     * the camera is not started.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            String filePath = "lexi/imgCache";
            File file = ImageUtils.getTempImagePathFile(filePath);
            photoPath = file.getAbsolutePath();

            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开查看图片
     */
    private void openImagePreview(String path) {
        // A null path opens nothing.
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, 400);
        }
    }
}
