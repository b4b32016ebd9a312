// Stand-in for the QQ SDK's com.tencent.connect.UserInfo: fetches the signed-in QQ user's profile,
// which needs the QQ app, so the listener gets onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(Tencent.NOT_INSTALLED);
    }
}
