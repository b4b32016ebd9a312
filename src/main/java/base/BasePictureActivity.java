/*
 * Lets a subclass screen get a local image path from the camera or the gallery, optionally passed
 * through the system crop activity first, and hands it over through OnResultPath. The flow starts
 * from one of the two picker dialogs or from clickPhoto: a permission request launches the camera
 * or gallery intent. onActivityResult then switches on the request code to one of three steps: the
 * crop step, a handler that polls the camera file, or saveBitmapResult. photoPath and
 * cropOutputPath must be set before their intents start, because the results are found through
 * these fields, and useCrop decides at result time whether cropping follows.
 */
package base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jg.ted.R;

import fenreFen.ChapterHelper;

import dialog.dialog.listener.OnItemClickDialog;
import dialog.dialog.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.ActivityUtils;
import utils.AppLog;
import utils.FileUtils;
import utils.ImageUtils;

public abstract class BasePictureActivity extends BaseActivity {

    /**
     * Receives the final image path on the main thread; it is not called when a picker or crop
     * result is cancelled, and it receives null when a cropped bitmap comes back but the temporary
     * file does not exist.
     */
    public abstract void OnResultPath(String imgPath);

    /**
     * The camera is told to write to this path; it is kept in the saved state because the screen
     * may be recreated while the camera app is in front, and the camera result branch builds a
     * File from it, which would throw NullPointerException on a null path.
     */
    String photoPath;
    String cropOutputPath;
    /**
     * The three request codes only need to differ from one another so onActivityResult can tell
     * which intent returned.
     */
    private static final int REQUEST_CODE_CAMERA = 212;
    private static final int REQUEST_CODE_RESCAN_CROP = 213;
    private static final int REQUEST_CODE_GALLERY = 211;
    /**
     * Created anew for each camera result when cropping is off; it reposts itself every 500 ms
     * until the photo size settles, so its queue must be cleared in onDestroy.
     */
    Handler pollHandler;

    /**
     * Read when a result arrives; only showPicSlectDialog changes it, so showPicSelectDialog and
     * clickPhoto keep whatever value was last set.
     */
    boolean useCrop = false;
    int picWidth = 300;
    int picHeigth = 300;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("mPhotoPath", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("mPhotoPath");
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending poll messages stops the handler from reading the file and calling
        // OnResultPath after the screen is gone.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch, so the subclass gets no callback at all.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    if (data != null && data.getData() != null) {
                        if (useCrop) {
                            startCrop(data.getData());
                        } else {
                            String path = FileUtils.selectImage(this, data);
                            OnResultPath(path);
                        }
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    if (useCrop) {
                        startCrop(Uri.fromFile(new File(photoPath)));
                    } else {
                        // Poll until the camera has finished writing the photo file
                        pollHandler = new Handler() {

                            // lastSize starts at -1 so the first nonzero length never matches;
                            // sizeSameTime counts polls that found an empty file, consecutive or
                            // not.
                            long lastSize = -1;
                            int sizeSameTime = 0;

                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Log.e("filesizePath", "------" + photoPath);
                                final File f = new File(photoPath);
                                if (f.exists()) {
                                    Log.e("filesize", "------" + f.length());
                                    // A result is delivered only when two polls 500 ms apart see
                                    // the same nonzero length, and lastSize is never set to zero,
                                    // so an empty file keeps polling. Example: lengths 0, 0, 800,
                                    // 1200, 1200 show the waiting toast on the second poll, record
                                    // 800 and then 1200, and call OnResultPath on the fifth poll,
                                    // about two seconds after the first.
                                    if (lastSize == f.length()) {
                                        OnResultPath(photoPath);
                                    } else {
                                        if (f.length() > 0) {
                                            lastSize = f.length();
                                        } else {
                                            sizeSameTime++;
                                            if (sizeSameTime == 2) {
                                                showToast("图片正在生成，请等待");
                                            }
                                        }
                                        pollHandler.sendEmptyMessageDelayed(0, 500);
                                    }
                                } else {
                                    // While the file does not exist, polling continues every 500
                                    // ms until the screen is destroyed.
                                    pollHandler.sendEmptyMessageDelayed(0, 500);
                                }
                            }
                        };
                        pollHandler.sendEmptyMessage(0);
                    }
                    break;
                case REQUEST_CODE_RESCAN_CROP:
                    // With data, the crop activity may have returned an inline bitmap or a URI;
                    // without it, the file passed as EXTRA_OUTPUT in startCrop is taken as the
                    // result.
                    if (data != null) {
                        saveBitmapResult(data);

                    } else {
                        OnResultPath(cropOutputPath);
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the crop result in a fixed order. First choice is an inline bitmap under the "data"
     * extra, written as JPEG at quality 90 into a temporary file; then the path of the returned
     * URI; then cropOutputPath. Exactly one OnResultPath call follows.
     */
    private void saveBitmapResult(Intent data) {
        Bundle bundle = data.getExtras();
        Uri uri = data.getData();
        Bitmap bitmap = null;
        if (bundle != null) {
            bitmap = bundle.getParcelable("data");
        }
        String imagePath;
        if (bundle != null && bitmap != null) {
            File tempFile = utils.ImageUtils.getTempImagePathFile("lexi/imgCache");
            imagePath = null;
            // The bitmap is written only when the temporary file exists; otherwise imagePath stays
            // null and null is passed on.
            if (tempFile.exists()) {
                FileOutputStream fileOutputStream = null;
                try {
                    AppLog.e("getImageToView", "" + tempFile.getAbsolutePath());
                    fileOutputStream = new FileOutputStream(tempFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    // Recycled right after compressing, so the bitmap must not be used past this
                    // point.
                    bitmap.recycle();
                    fileOutputStream.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The path is reported even if compressing threw, in which case the file may be
                // empty or partial.
                imagePath = tempFile.getAbsolutePath();

            }
        } else if (uri != null) {
            imagePath = uri.getPath();
        } else {
            imagePath = cropOutputPath;
        }


        OnResultPath(imagePath);
    }

    /**
     * Records the crop flag and size, then shows a two-entry sheet. Position 0 goes through
     * clickPhoto to the camera; position 1 requests WRITE_EXTERNAL_STORAGE and opens the gallery
     * picker. The sheet is dismissed after any tap, and the second runnable shows the
     * authorization toast instead of opening the gallery.
     */
    public void showPicSlectDialog(boolean isCrop, int width, int height) {
        /**照片来源dialog**/
        useCrop = isCrop;
        picWidth = width;
        picHeigth = height;
        final ActionSheetDialog dialog = new ActionSheetDialog(this, new String[]{
                ActivityUtils.getResString(this, R.string.photo),
                ActivityUtils.getResString(this, R.string.photos)}, null);
        dialog.isTitleShow(false).show();
        dialog.setOnItemClickDialog(new OnItemClickDialog() {
            @Override
            public void onItemClickDialog(AdapterView<?> parent, View view, int position, long id) {
                AppLog.e("dialog", position + "");
                switch (position) {
                    case 0:
                        clickPhoto();
                        break;
                    case 1:
                        requestPermission(3, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                            @Override
                            public void run() {
                                Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(getAlbum, REQUEST_CODE_GALLERY);
                            }
                        }, new Runnable() {

                            @Override
                            public void run() {
                                showToast(R.string.agree_authorize);
                            }
                        });
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }


        });
    }

    /**
     * Same sheet and actions as showPicSlectDialog, but it leaves useCrop, picWidth and picHeigth
     * as they are, so cropping follows the last showPicSlectDialog call, or stays off if there was
     * none.
     */
    public void showPicSelectDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this, new String[]{
                ActivityUtils.getResString(this, R.string.photo),
                ActivityUtils.getResString(this, R.string.photos)}, null);
        dialog.isTitleShow(false).show();
        dialog.setOnItemClickDialog(new OnItemClickDialog() {
            @Override
            public void onItemClickDialog(AdapterView<?> parent, View view, int position, long id) {
                AppLog.e("dialog", position + "");
                switch (position) {
                    case 0:
                        clickPhoto();
                        break;
                    case 1:
                        requestPermission(3, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                            @Override
                            public void run() {
                                Intent getAlbum = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(getAlbum, REQUEST_CODE_GALLERY);
                            }
                        }, new Runnable() {

                            @Override
                            public void run() {
                                showToast(R.string.agree_authorize);
                            }
                        });
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }


        });
    }

    public void clickPhoto() {

        requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
            @Override
            public void run() {
                launchCamera();
            }
        }, new Runnable() {

            @Override
            public void run() {
                showToast(R.string.agree_authorize);
            }
        });

    }

    /**
     * photoPath is recorded before the camera starts because the camera result is found through
     * it, not through the returned intent. If no temporary file is produced, photoPath keeps its
     * old value. Uri.fromFile(null) then throws NullPointerException, which the catch absorbs, so
     * the camera simply does not open.
     */
    private void launchCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File cameraFile = ImageUtils.getTempImagePathFile("lexi/imgCache");
            if (cameraFile != null) {
                photoPath = cameraFile.getAbsolutePath();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the system crop activity for a 1:1 crop of 320 by 320 with return-data true, so the
     * result may carry a bitmap in its extras. It also points EXTRA_OUTPUT at a new file, and
     * onActivityResult handles whichever form comes back.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        // The name is the helper's picture directory plus the current milliseconds, so
        // getPicturePath must end with a separator; for example "pics/" and 123456 give
        // "pics/123456.jpg".
        cropOutputPath = ChapterHelper.getHelper().getPicturePath() + System.currentTimeMillis() + ".jpg";
        File cropFile = new File(cropOutputPath);
        // The file is created before the intent starts; a failure here is only logged and the crop
        // still starts.
        if (!cropFile.exists()) {
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String imgPath = Uri.fromFile(cropFile).toString();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_RESCAN_CROP);
    }
}
