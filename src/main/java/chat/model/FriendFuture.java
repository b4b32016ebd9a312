/*
 * Wraps a pending friend-request item from the IM SDK. It exposes the requester's display name,
 * the request wording and the requester's ID.
 */
package chat.model;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;

public class FriendFuture {
    TIMFriendFutureItem futureItem;
    private TIMFutureFriendType type;

    public FriendFuture(TIMFriendFutureItem item) {
        futureItem = item;
        // The type is copied once at construction. setType changes only this copy, not the SDK
        // item.
        type = futureItem.getType();
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }

    /**
     * 获取用户昵称
     *
     * @return
     */
    public String getName() {
        // An empty nickname falls back to the identifier. For example, nickname "" and ID "u42"
        // gives "u42".
        return futureItem.getProfile().getNickName().equals("") ? futureItem.getIdentifier() : futureItem.getProfile().getNickName();
    }

    /**
     * 获取验证信息
     *
     * @return
     */
    public String getMessage() {
        return futureItem.getAddWording();
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getIdentify() {
        return futureItem.getIdentifier();
    }
}
