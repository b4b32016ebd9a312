/*
 * Reports a reward post's result to an IPostRewardView. The view is set by the constructor or
 * attachView and cleared by detachView.
 */
package teltaVik.presenter;

import teltaVik.view.IPostRewardView;

public class RewardPresenterCompl implements IPostRewardPresenter{

    IPostRewardView view;

    public RewardPresenterCompl() {
    }

    public RewardPresenterCompl(IPostRewardView view) {
        this.view = view;
    }

    public void attachView(IPostRewardView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
    
    @Override
    public void doPostContent(String title, String cost, String deadline, String description, String contact) {
        // The arguments are ignored and the result is always true. view is dereferenced without a
        // check, so a view must be attached first; isViewAttached tells callers whether one is.
        view.onPostRewardResult(true);
    }
}
