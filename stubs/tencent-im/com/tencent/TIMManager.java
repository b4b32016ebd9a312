// Stand-in for the Tencent IM SDK's TIMManager: keeps the logged-in user and the conversations in memory.
package com.tencent;

import java.util.HashMap;
import java.util.Map;

/**
 * login ignores sdkAppId and userSig and succeeds at once, where the SDK verifies them with its
 * servers.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    TIMUserProfile self;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        self = new TIMUserProfile(user.getIdentifier());
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        self = null;
        callBack.onSuccess();
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        if (!conversations.containsKey(key)) {
            conversations.put(key, new TIMConversation());
        }
        return conversations.get(key);
    }
}
