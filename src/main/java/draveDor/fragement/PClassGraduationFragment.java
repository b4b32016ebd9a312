/*
 * Shows the user's class certificates as a paged list and lets the user add a missing certificate
 * photo. Tapping an item without a certificate runs showDialog, then the camera (request 1) or
 * gallery (request 0), then startCrop (request 2), saveCroppedImage and uploadCertificate, ending
 * in handler code 4. An item that has a certificate opens previewCertificate instead. The fields
 * pageIndex, clickedPosition, imagePath and uploadedImg carry state between these steps.
 */
package draveDor.fragement;

import draveDor.adapter.PClassGraduationAdapter;
import draveDor.callBack.ClassGraduationCB;
import draveDor.callBack.UpdateHeadImgCB;
import draveDor.model.ClassGraduation;
import draveDor.model.UpdateHeadImg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import dialog.dialog.listener.OnItemClickDialog;
import dialog.dialog.widget.ActionSheetDialog;

import imgSelector.activity.PhotoPreviewActivity;
import imgSelector.model.PhotoModel;
import imgSelector.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.LoadingDialog;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.AppLog;
import utils.ImageUtils;
import utils.IntentMsg;
import utils.ToastUtils;

import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;

public class PClassGraduationFragment extends StatisticalBaseFragment implements XRecyclerView.LoadingListener {
    private Context context;

    private XRecyclerView recyclerView;
    private PClassGraduationAdapter adapter;

    private int pageIndex = 0;

    private List<ClassGraduation> list;

    /**
     * Network callbacks only store a result in a field or message and post a code. Every view change happens
     * here, on the thread that created the fragment. Codes: 0 page loaded, 1 failure, 3 no more
     * pages, 4 certificate uploaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A reply for a page other than the one now expected is stale and dropped.
                    if (msg.arg1 != pageIndex) {
                        break;
                    }
                    // The field holds only the latest page, not the whole shown list.
                    list = (List<ClassGraduation>) msg.obj;
                    // Page 0 comes from a refresh, so it replaces the shown items and ends the
                    // pull indicator; later pages are appended and end the load-more indicator.
                    if (pageIndex == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(list);
                    } else {
                        adapter.appendList(list);
                        recyclerView.loadMoreComplete();
                    }
                    // Advanced only after a page is shown. Example: a refresh sets 0, the page-0
                    // reply shows and makes it 1, and a late second page-0 reply then has arg1 0,
                    // not 1, and is dropped.
                    pageIndex++;
                    break;
                case 1:
                    // Used by load and upload failures alike, so a failed upload also calls
                    // loadError on the list.
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    // arg1 is the page that came back empty; only an empty page 0 also ends a
                    // running refresh.
                    if (msg.arg1 == 0) {
                        recyclerView.refreshComplete();
                    }
                    recyclerView.noMoreLoading();
                    break;
                case 4:
                    // clickedPosition is already a list index, and uploadedImg is set before this
                    // code is posted.
                    adapter.getList().get(clickedPosition).setCertificate(uploadedImg.getCertificate());
                    adapter.notifyDataSetChanged();
                    ToastUtils.showRes(context, R.string.upload_success);
                    break;
            }
        }
    };

    public static PClassGraduationFragment newInstance(IntentMsg msg) {
        PClassGraduationFragment fragment = new PClassGraduationFragment();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", msg.Id);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LayoutId = R.layout.fragment_p_class_graduation;
        if (getArguments() != null) {
        }
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_p_class_graduation_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This fragment is the listener, so pull-to-refresh calls onRefresh and reaching the end
        // calls onLoadMore.
        recyclerView.setLoadingListener(this);
        adapter = new PClassGraduationAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Click positions run one above list indexes, so position 1 maps to element 0;
                // clickedPosition gets the same shift.
                ClassGraduation bean = adapter.getList().get(position - 1);
                if (TextUtils.isEmpty(bean.getCertificate())) {
                    // Read later by saveCroppedImage for the item id and by handler code 4 to
                    // update that item.
                    clickedPosition = position - 1;
                    showDialog();
                } else {
                    previewCertificate(bean, 0);
                }
            }
        });
        recyclerView.setRefreshing(true);
    }

    private void loadData() {
        // Captured at request time, because a refresh can reset pageIndex or another reply can
        // advance it before this one returns.
        final int page = pageIndex;
        OkHttpUtils.get()
                .tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .addParams("page", String.valueOf(pageIndex))
                .url("https://www.learning.example/api/class/MyClassCertificates")
                .build()
                .execute(new ClassGraduationCB() {
                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        // When eIsDealErr returns false the failure goes through handler code 1
                        // with its toast; when true, only loadError runs.
                        if (!AppLog.eIsDealErr(context, i, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            XRUtils.loadError(recyclerView);
                        }
                    }

                    @Override
                    public void onSuccess(List<ClassGraduation> list) {
                        // ClassGraduationCB returns null for an empty result body, so that counts
                        // as a failure.
                        if (list == null) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        // An empty page means no further items; page tells the handler whether a
                        // refresh must also end.
                        if (list.size() == 0) {
                            handler.obtainMessage(3, page, 0).sendToTarget();
                            return;
                        }
                        // A failed response arrives as a one-element list whose first item carries
                        // the error, so only element 0 is checked.
                        ClassGraduation err = list.get(0);
                        if (err.getError() != null) {
                            // loadError runs whether or not dealError handled the error; code 1
                            // and its toast are added only when it did not.
                            if (!Exceptions.dealError(context, err.getError())) {
                                handler.sendEmptyMessage(1);
                            }
                            XRUtils.loadError(recyclerView);
                            return;
                        }
                        // Sent with the requested page, which message 0 checks before showing it.
                        handler.obtainMessage(0, page, 0, list).sendToTarget();
                    }
                });
    }

    //上传毕业证书
    private void uploadCertificate(final String id, String path) {
        // The image field is the path returned by compressImg, sent with the item id as a JSON
        // body.
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("id", id, "image", path))
                .url("https://www.learning.example/api/class/UploadCertificate")
                .build()
                .execute(new UpdateHeadImgCB() {
                    @Override
                    public void onSuccess(UpdateHeadImg o) {
                        showResult(o);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        // Closes the dialog shown in saveCroppedImage; showResult closes it on the
                        // success path.
                        LoadingDialog.cancel();
                        AppLog.eError(i, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // A null bean (empty result) or one with an error both report failure.
                    // uploadedImg is set before code 4 is posted because the handler reads it.
                    public void showResult(UpdateHeadImg img) {
                        LoadingDialog.cancel();
                        if (img == null) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        if (img.getError() != null) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        uploadedImg = img;
                        handler.sendEmptyMessage(4);
                    }
                });
    }

    /**
     * Path of the camera's output file, later replaced by the saved cropped image's path.
     */
    private String imagePath;
    /**
     * Index in the adapter list of the item whose certificate is being uploaded.
     */
    private int clickedPosition;
    private UpdateHeadImg uploadedImg;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request codes are 0 for a gallery pick, 1 for a camera
        // capture and 2 for the crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null && data.getData() != null) {
                        startCrop(data.getData());
                    }
                    break;
                case 1:
                    // The camera wrote to the file given as EXTRA_OUTPUT, so the path comes from
                    // imagePath, not from data.
                    startCrop(Uri.fromFile(new File(imagePath)));
                    break;
                case 2:
                    if (data != null)
                        saveCroppedImage(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Back to page 0 so the next reply replaces the list instead of appending.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points past the last shown page, so this requests the next one.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this fragment and drops queued messages, so no reply
        // updates views after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showDialog() {
        // Entry order matters: position 0 opens the camera and position 1 the gallery pick with
        // request code 0.
        ActionSheetDialog dialog = new ActionSheetDialog(context, new String[]{
                ActivityUtils.getResString(context, R.string.photo),
                ActivityUtils.getResString(context, R.string.photos)
        }, null);
        dialog.isTitleShow(false).show();
        dialog.setOnItemClickDialog(new OnItemClickDialog() {
            @Override
            public void onItemClickDialog(AdapterView<?> parent, View view, int position, long id) {
                AppLog.e("dialog", position + "");
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 0);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is kept because the camera's result intent is not read for it. If creating the
        // file fails, the error is printed and no camera starts.
        try {
            File imgFile = ImageUtils.getTempImagePathFile("lexi/imgCache");
            imagePath = imgFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCroppedImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Present because startCrop asks for return-data; without a bitmap nothing is saved or
            // uploaded.
            Bitmap bitmap = extras.getParcelable("data");
            if (bitmap == null) {
                return;
            }
            File icon = ImageUtils.getTempImagePathFile("lexi/imgCache");
            FileOutputStream outputStream = null;
            try {
                icon.createNewFile();
                outputStream = new FileOutputStream(icon);
                // Saved as JPEG at quality 90; the bitmap is recycled right after, so it must not
                // be used again.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                bitmap.recycle();
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure skips the upload, and finally still closes the stream.
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            imagePath = icon.getAbsolutePath();
            LoadingDialog.show((Activity) context, "", false);
            String path = ImageUtils.compressImg(context, imagePath);
            // The upload sends the compressed copy's path, not imagePath, for the item at
            // clickedPosition; the loading dialog stays up until the upload callback cancels it.
            uploadCertificate(adapter.getList().get(clickedPosition).getId(), path);
        }
    }

    private void startCrop(Uri uri) {
        // Crop box ratio is 4:3, output is 320 by 240, and the bitmap comes back as data under
        // request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void previewCertificate(ClassGraduation bean, int position) {
        List<PhotoModel> photos = new ArrayList<>();
        PhotoModel model = new PhotoModel();
        model.setSmallPath(bean.getCertificate());
        model.setOriginalPath(bean.getCertificate());
        photos.add(model);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putBoolean("isShow", false);
        bundle.putBoolean("isShare", false);
        // position is passed on unchanged; the only caller passes 0, the sole index in photos.
        CommonUtils.launchActivity((Activity) context, PhotoPreviewActivity.class, bundle, position);
    }
}
