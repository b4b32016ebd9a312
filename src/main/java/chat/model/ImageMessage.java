/*
 * Chat message carrying one image element. Outgoing images are optionally compressed into a cache
 * file before sending, rows show a thumbnail decoded at reduced size, a tap downloads the full
 * image into the cache and opens ImageViewActivity on it, and save writes a copy to the shared
 * Pictures folder.
 */
package chat.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import chat.activity.ImageViewActivity;
import chat.adapters.ChatAdapter;
import chat.utils.FileUtil;

import com.jg.ted.R;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.File;

import login.MyApplication;

import utils.AppLog;
import utils.ImageUtils;
import utils.ToastUtils;

/**
 * 图片消息。点击后把图片放入缓存目录，由 ImageViewActivity 全屏显示
 */
public class ImageMessage extends Message {
    /**
     * Wraps a received message; showMessage and save assume its first element is a TIMImageElem,
     * which MessageFactory ensures.
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOriginal 是否发送原图，否则发送压缩后的图片
     */
    public ImageMessage(String path, boolean isOriginal) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        // Original sends skip compression; a compression result of null also falls back to the
        // original path on the next line.
        byte[] bytes = isOriginal ? null : ImageUtils.compressImgBytes(MyApplication.getInstance(), path);
        // Compressed bytes are written to the cache as current millis plus .jpg, so two images
        // compressed in the same millisecond would share one file name.
        elem.setPath(bytes == null ? path : FileUtil.getFileFromBytes(bytes, System.currentTimeMillis() + ".jpg").getPath());
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Runs first so the recycled row loses any previous bubble content and click handler.
        clearView(viewHolder);
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size, without allocating pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(elem.getPath(), options);
        // Sets a downsampling factor aiming at about 200 by 200; the second decode then loads that
        // smaller bitmap.
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, 200, 200);
        options.inJustDecodeBounds = false;
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(elem.getPath(), options));
        getBubbleView(viewHolder).addView(imageView);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the image bytes through the element on every tap; failures are only
                // logged.
                elem.getFile(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int i, String s) {
                        AppLog.e("getImage", i + " " + s);
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        // The cache file takes the last segment of the element's path, and
                        // ImageViewActivity gets only that name in the filename extra, so both
                        // sides must resolve names in the same cache directory.
                        String fileName = new File(elem.getPath()).getName();
                        FileUtil.getFileFromBytes(bytes, fileName);
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("filename", fileName);
                        context.startActivity(intent);
                    }
                });
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return MyApplication.getInstance().getString(R.string.chat_summary_image);
    }

    /**
     * Fetches the bytes again and writes them under the element path's file name; the toast
     * reports whether the write into Environment.DIRECTORY_PICTURES succeeded.
     */
    @Override
    public void save() {
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        elem.getFile(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {
                AppLog.e("getImage", i + " " + s);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                boolean saved = FileUtil.createFile(bytes, new File(elem.getPath()).getName(), Environment.DIRECTORY_PICTURES);
                ToastUtils.showRes(MyApplication.getInstance(), saved ? R.string.save_succ : R.string.save_fail);
            }
        });
    }
}
