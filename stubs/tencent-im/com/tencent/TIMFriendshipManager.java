// Stand-in for the Tencent IM SDK's TIMFriendshipManager: changes the logged-in user's own profile.
package com.tencent;

/**
 * The setters only change the in-memory self profile, where the SDK sends changes to its server.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        TIMUserProfile self = TIMManager.getInstance().self;
        if (self == null) {
            callBack.onError(1, "not logged in");
            return;
        }
        self.nickName = nickName;
        callBack.onSuccess();
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        TIMUserProfile self = TIMManager.getInstance().self;
        if (self == null) {
            callBack.onError(1, "not logged in");
            return;
        }
        self.faceUrl = faceUrl;
        callBack.onSuccess();
    }
}
