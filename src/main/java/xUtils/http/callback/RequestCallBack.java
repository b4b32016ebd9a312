/*
 * Download listener. onStart, onLoading and onCancelled do nothing by default, while each subclass
 * must write onSuccess and onFailure.
 */
package xUtils.http.callback;

import xUtils.exception.HttpException;
import xUtils.http.ResponseInfo;

/**
 * All calls come on the main thread.
 */
public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
