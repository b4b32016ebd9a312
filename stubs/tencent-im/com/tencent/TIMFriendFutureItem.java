// Stand-in for the Tencent IM SDK's TIMFriendFutureItem.
package com.tencent;

/**
 * Every getter gives null here, unlike the SDK's.
 */
public class TIMFriendFutureItem {
    private TIMFutureFriendType type;
    private TIMUserProfile profile;
    private String identifier;
    private String addWording;

    public TIMFutureFriendType getType() {
        return type;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }
}
