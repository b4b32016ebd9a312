/*
 * Declares a completion callback that takes no arguments and returns nothing.
 */
package belreTra.callback;

public interface GoldRequestCallBack {
    void onComplete();
}
