/*
 * Receives the result of a share request through the IUiListener callback. On completion it
 * dismisses the static ShareDialogFragment dialog and, for types 4 and 5, calls one of two reward
 * endpoints through OkHttpUtils. The parsed SinginResult's newMoney is then written to the stored
 * UsersInfo rows and passed to the gold activity and personal info fragment when they are present.
 * Errors, failed requests and cancellation each show only a toast.
 */
package share.utils;

import draveDor.activity.MyGoldActivity;
import draveDor.fragement.PersonalInfo_newFragment;
import draveDor.model.SinginResult;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import login.MainActivity;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import share.fragment.ShareDialogFragment;

import utils.ActivityCollector;
import utils.ToastUtils;

public class QQLoginListener implements IUiListener {
    private Context context;
    /**
     * Picks the reward endpoint in onComplete. Any value other than 4 or 5 leaves url empty, so no
     * request is made.
     */
    private int type;
    public QQLoginListener(Context context,int type){
        this.context =context;
        this.type = type;
    }


    @Override
    public void onComplete(Object o) {
        if(ShareDialogFragment.dialog!=null)
            ShareDialogFragment.dialog.dismissAllowingStateLoss();
        String url = "";
        switch (type){
            case 4:
                url = "https://www.share-app.example/api/Account/ShaiMoney";
                break;
            case 5:
                url = "https://www.share-app.example/api/Account/ShareRecord";
                break;
        }
        if(!TextUtils.isEmpty(url)){
            OkHttpUtils.get().url(url).build().execute(new Callback<SinginResult>() {
                @Override
                public SinginResult parseNetworkResponse(Response response) throws Exception {
                    return parseSinginResult(response);
                }
                public SinginResult parseSinginResult(Response response) throws Exception {
                    return  (SinginResult) OkHttpModel.getInstance().getModelfromResponse(false, response,
                            SinginResult.class, false);
                }
                @Override
                public void onFailure(int code, Call call, Exception e) {
                    ToastUtils.showRes(context, R.string.net_not_good);
                }
                @Override
                public void onSuccess(SinginResult singinResult) {
                    saveShareReward(singinResult);
                }
            });
        }
    }

    private void saveShareReward(SinginResult singinResult){
        ContentValues values = new ContentValues();
        values.put("moneyCount",singinResult.newMoney);
        // updateAll with no conditions writes moneyCount into every UsersInfo row, so the local
        // copy matches the returned amount.
        DataSupport.updateAll(UsersInfo.class,values);
        // Takes the last activity in ActivityCollector.activities, so at least one must be
        // registered. Only a MyGoldActivity in that position is told the new amount.
        Activity activity = ActivityCollector.activities.get(ActivityCollector.activities.size()-1);
        if(activity instanceof MyGoldActivity){
            MyGoldActivity myGoldActivity = (MyGoldActivity) activity;
            myGoldActivity.sharecomplate(singinResult.newMoney);
        }

        String fragmentTag = PersonalInfo_newFragment.class.getName();
        // Looks up the personal info fragment by its class-name tag on the static
        // MainActivity.mainActivity, which must be set. If the fragment is found, its checklogin
        // is called.
        PersonalInfo_newFragment fragment = (PersonalInfo_newFragment) MainActivity.mainActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment!= null){
            fragment.checklogin();
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showRes(context, R.string.net_not_good);

    }

    @Override
    public void onCancel() {
        ToastUtils.showRes(context, R.string.cancel);
    }
}
