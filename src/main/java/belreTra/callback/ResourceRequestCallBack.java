/*
 * Declares a completion callback that is handed a window id string.
 */
package belreTra.callback;

public interface ResourceRequestCallBack {
    void onComplete(String windowId);
}
