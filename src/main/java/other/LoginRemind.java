/*
 * Asks the user, in a centred dialog without a title, whether to log in. The right button closes
 * the dialog and opens the login screen, and the left button only closes it.
 */
package other;

import android.content.Context;
import android.view.Gravity;

import com.jg.ted.R;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import login.LoginActivity;

import utils.ActivityUtils;

public class LoginRemind {


	/**
	 * 是否需要登录
	 */
	public static void loginRemind(final Context context ,final int requestCode){

		final MaterialDialog dialog = new MaterialDialog(context);
		dialog.isTitleShow(false);//设置不显示Title
		dialog.contentGravity(Gravity.CENTER);//内容居中显示
		// The first text goes on the left button ("no") and the second on the right ("yes"), in
		// the same order as the two listeners below.
		dialog.btnText(ActivityUtils.getResString(context,R.string.no),ActivityUtils.getResString(context,R.string.yes));//设置按钮显示内容
		dialog.content(ActivityUtils.getResString(context,R.string.is_login));//设置内容
		dialog.show();//显示对话框

		//点击事件的监听
		dialog.setOnBtnClickL(
			new OnBtnClickL() { //left btn click listener
				@Override
				public void onBtnClick() {
					dialog.dismiss();
				}
			},
			new OnBtnClickL() { //right btn click listener
				@Override
				public void onBtnClick() {
					dialog.dismiss();
					// requestCode is passed on unchanged, so the caller can match the result when
					// the login screen returns.
					ActivityUtils.launchActivityForResult(context, LoginActivity.class, null, requestCode);//登录去
				}
			}
		);

	}

}
