/*
 * Shows a bottom sheet of share buttons and sends a SharePlatModel to QQ or WeChat. show() puts
 * the model and type in the arguments, keeps the dialog and a QQLoginListener in static fields,
 * and displays it; onCreateView reads them back and wires the buttons. Type 1 shares the url as an
 * image, downloading it first when it is remote; other types share it as a web page with title and
 * content.
 */
package share.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import base.Constant;

import com.jg.ted.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import login.MyApplication;

import okHttp.OkHttpUtils;
import okHttp.callback.FileCallBack;

import okhttp3.Call;

import share.model.SharePlatModel;
import share.utils.QQLoginListener;
import share.utils.QQUtils;
import share.utils.WXUtils;

import utils.ToastUtils;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so each show call replaces it and every dialog instance shares the current one.
     */
    public static ShareDialogFragment dialog;
    public static QQLoginListener qqLoginListener;
    private SharePlatModel model;
    private int type;

    public static void show(FragmentManager manager, SharePlatModel model, int type) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        args.putInt("type", type);
        dialog = new ShareDialogFragment();
        dialog.setArguments(args);
        qqLoginListener = new QQLoginListener(MyApplication.getContext(), type);
        dialog.show(manager, "ShareDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        model = (SharePlatModel) getArguments().getSerializable("model");
        type = getArguments().getInt("type");
        // Has to run before the dialog's content is set, which DialogFragment does after this
        // method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_share_dialog, container, false);
        for (int id : new int[]{R.id.tv_share_qq, R.id.tv_share_qzone, R.id.tv_share_wx, R.id.tv_share_moments, R.id.tv_share_cancel}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Image shares offer no Qzone button, so shareImage only ever sees the QQ, tv_share_wx and
        // tv_share_moments buttons.
        if (type == 1) {
            view.findViewById(R.id.tv_share_qzone).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Applied once the dialog's window exists, making it span the full width at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        int platform = v.getId();
        if (platform == R.id.tv_share_cancel) {
            dismissAllowingStateLoss();
        } else if (type != 1) {
            if (platform == R.id.tv_share_qq || platform == R.id.tv_share_qzone) {
                // QQ and Qzone both use QQUtils, picking QQ or QZone by button; the two WeChat
                // buttons use WXUtils with W_F or W_F_M.
                QQUtils.shareToQQWeb(getActivity(), tencent(), platform == R.id.tv_share_qq ? QQUtils.QQ : QQUtils.QZone,
                        qqLoginListener, model.getUrl(), model.getTitle(), model.getContent());
            } else {
                WXUtils.weChatShareWeb(getActivity(), wxApi(), platform == R.id.tv_share_wx ? WXUtils.W_F : WXUtils.W_F_M,
                        model.getUrl(), model.getTitle(), model.getContent());
            }
        } else if (model.getUrl().startsWith("http")) {
            final int id = platform;
            // Saves into the activity cache dir as share.jpg, replacing any earlier download, then
            // shares that file's path.
            OkHttpUtils.get().url(model.getUrl()).build().execute(new FileCallBack(getActivity().getCacheDir().getPath(), "share.jpg") {
                @Override
                public void onSuccess(Object file) {
                    shareImage(id, ((File) file).getPath());
                }

                @Override
                public void inProgress(float progress, long total) {
                }

                @Override
                public void onFailure(int code, Call call, Exception e) {
                    // Uses the application context because the dialog may be gone when the
                    // download fails.
                    ToastUtils.showRes(MyApplication.getContext(), R.string.net_not_good);
                }
            });
        } else {
            shareImage(platform, model.getUrl());
        }
    }

    private void shareImage(int platform, String path) {
        // The download finishes later, so the fragment may already be detached; in that case
        // nothing is shared.
        if (getActivity() == null) {
            return;
        }
        if (platform == R.id.tv_share_qq) {
            QQUtils.shareToQQIMG(getActivity(), tencent(), qqLoginListener, path);
        } else {
            // WeChat takes a Bitmap while QQ takes the path; an undecodable file shares nothing
            // and shows no message.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                WXUtils.weChatShareIMG(getActivity(), wxApi(), platform == R.id.tv_share_wx ? WXUtils.W_F : WXUtils.W_F_M, bitmap);
            }
        }
    }

    private Tencent tencent() {
        return Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getContext());
    }

    private IWXAPI wxApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constant.APP_ID);
        api.registerApp(Constant.APP_ID);
        return api;
    }
}
