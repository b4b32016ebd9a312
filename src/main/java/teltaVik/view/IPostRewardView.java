/*
 * The reward presenter calls this to report whether a post succeeded.
 */
package teltaVik.view;

public interface IPostRewardView {
    void onPostRewardResult(Boolean result);
}
