package okHttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on a worker thread; onSuccess and onFailure on the main thread. A
 * paged list (customView.CommonListView) sets itself as child call and hears the page size
 * through onDateSize.
 */
public abstract class Callback<T> {
    private Callback childCall;

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, Call call, Exception e);

    public void setChildCall(Callback childCall) {
        this.childCall = childCall;
    }

    public void onDateSize(int size) {
        if (childCall != null) {
            childCall.onDateSize(size);
        }
    }

    public void clearDate() {
    }
}
