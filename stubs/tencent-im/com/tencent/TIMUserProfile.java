// Stand-in for the Tencent IM SDK's TIMUserProfile: a user's identifier, nickname and face url.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return "";
    }

    public List<String> getFriendGroups() {
        return new ArrayList<>();
    }
}
