/*
 * Presenter contract for submitting a reward post's five text fields.
 */
package teltaVik.presenter;

public interface IPostRewardPresenter {
    void doPostContent(String title, String cost, String deadline
            , String description, String contact);
}
