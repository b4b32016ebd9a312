/*
 * Builds share requests for a web page, an image or a video and sends them through an IWXAPI. Each
 * share method fills a WXMediaMessage, attaches a thumbnail as bytes and tags the request with a
 * timestamped transaction id. It sends to the session scene for type 0 and to the timeline scene
 * for any other type. getHtmlByteArray downloads a file over HTTP into a byte array, the same form
 * that weChatShareVideo takes as its thumb argument.
 */
package share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jg.ted.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import utils.AppLog;
import utils.ToastUtils;

public class WXUtils{
    /**
     * Edge length in pixels of the square thumbnail that weChatShareIMG scales to, so any source
     * becomes 100 by 100 whatever its aspect ratio.
     */
    public static final int THUMB_SIZE = 100;
    public static final int W_F = 0,W_F_M = 1;
    public static  void weChatShareWeb(Context context, IWXAPI api, int type, String webpage,String title,String description){
        if(context==null||api==null) return;
            WXWebpageObject webpageObject = new WXWebpageObject();
            // Concatenating with an empty string turns a null argument into the text "null"
            // instead of leaving the field null.
            webpageObject.webpageUrl = ""+webpage;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = ""+title;
            msg.description = ""+description;
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            // The app icon becomes the thumbnail. bitmapToPngBytes is asked to recycle it once it
            // has been encoded.
            msg.thumbData = bitmapToPngBytes(thumb, true);
            thumb.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            // Type 0 sends to a single chat; every other value, W_F_M included, goes to the
            // timeline.
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            AppLog.e("wx share", "-- sendReq over--");
    }

    public static void weChatShareIMG(Context context, IWXAPI api,int type, Bitmap bitmap){
        if(context==null||api==null) return;
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
         msg.mediaObject = imgObj;
        // The scaled copy is the thumbnail, and the image object was built from the full bitmap
        // beforehand. When scaling returns a new bitmap, the caller's bitmap is recycled here, so
        // callers must not reuse it after this call.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bitmap)
            bitmap.recycle();
        msg.thumbData = bitmapToPngBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        AppLog.e("wx share", "-- sendReq over--"+bitmap.getByteCount());
    }

    public static void weChatShareVideo(Context context,IWXAPI api,int type,String videoUrl,byte []thumb,String title,String des){
        // An empty thumb array ends the call silently. A null thumb, as getHtmlByteArray returns
        // on failure, shows the network toast instead of sending.
        if(context==null||api==null||TextUtils.isEmpty(videoUrl)|| (thumb != null && thumb.length==0)) return;
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = ""+title;
        msg.description = ""+des;
        if(thumb != null){
            msg.thumbData = thumb;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("video");
            req.message = msg;
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            AppLog.e("wx share", "-- sendReq over--"+thumb.length);
        }else{
            ToastUtils.showRes(context,R.string.net_not_good);
        }
    }

    private static String createTransactionId(String type){
        // Appends the current time in milliseconds to type, e.g. "video" at 1234 gives
        // "video1234". A null type gives the bare time.
        return (type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()));
    }

    private static byte []bitmapToPngBytes(Bitmap bitmap,boolean isRecycle){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. isRecycle frees the source
        // bitmap once its pixels are encoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        if (isRecycle)
            bitmap.recycle();
        byte[] result = bos.toByteArray();
        try {
            bos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] getHtmlByteArray(String url) {
        // A null or empty url falls back to a fixed default image address.
        if(TextUtils.isEmpty(url))
            url = "http://www.logo-host.example/Img/sharelogin.png";
        URL htmlUrl = null;
        InputStream inStream = null;
        try {
            htmlUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) htmlUrl.openConnection();
            // Only an HTTP 200 response is read. Any other status, a malformed url or an I/O error
            // makes the method return null.
            if(connection.getResponseCode() == 200){
                inStream = connection.getInputStream();
                return inputStreamToByte(inStream);
            }
        }catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(inStream != null){
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static byte[] inputStreamToByte(InputStream is) {
        try{
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Copies the stream one byte at a time until read returns -1 at end of stream. Any
            // exception returns null, which getHtmlByteArray then passes on.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
