package share.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

//qq 分享工具类
public class QQUtils {
    /**
     * A type of QZone adds cflag 1 to the request. Any other value shares to a QQ chat.
     */
    public  static final int QQ = 0 ,QZone =1;
    public  static void shareToQQWeb(Context context, Tencent mTencent, int type, IUiListener iUiListener, String targeturl, String title,
                                     String summary){
        // Returns without sharing when any required argument is null.
        if(context==null||mTencent==null||iUiListener==null) return;
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            // A missing title is built from summary, which must not be null. For a summary longer
            // than 11 characters, the first 10 characters are used, e.g. "Hello world!" becomes
            // "Hello worl...".
            if(TextUtils.isEmpty(title)){
                if(summary.length()>11)
                    title = summary.substring(0,10)+"...";
                else
                    title = summary+"...";
            }
            // The "" + prefix turns a null value into the text "null".
            params.putString("title", "" + title);//标题
            params.putString("summary", "" + summary);//摘要
            params.putString("targetUrl",""+targeturl);//分享的链接
            params.putString("imageUrl", "http://www.share-app.example/Images/sharelogo.png");
        if(type == QZone)
            params.putInt("cflag", 1);
            // context must be an Activity, or the cast throws.
            mTencent.shareToQQ((Activity) context,params,iUiListener);
    }
    //qq 分享本地图片
    public static void shareToQQIMG(Context context, Tencent mTencent, IUiListener iUiListener,String path){
        if(context==null||mTencent==null||iUiListener==null||TextUtils.isEmpty(path)) return;
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", path);
            params.putInt("req_type", 5);
            mTencent.shareToQQ((Activity) context, params, iUiListener);
    }
}
