/*
 * Process-wide holder of the chat login identity, an id and a user signature, written through
 * setters on a single eagerly created instance.
 */
package chat.model;

/**
 * 已登录聊天的用户
 */
public class UserInfoChat {
    private static final UserInfoChat instance = new UserInfoChat();
    private String id;
    /**
     * Stays null until setUserSig is called.
     */
    private String userSig;

    public static UserInfoChat getInstance() {
        return instance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
