/*
 * Lazily created shared holder of chat login state: whether logged in, whether a login is in
 * progress, and a stored userSig. resetInstance discards all three at once, since the next
 * getInstance starts from false, false and null.
 */
package other.singleton;

/**
 * 即时通讯的登录状态
 */
public class UserLoginChatStatus {
    private static UserLoginChatStatus instance;
    private boolean chatIsLogin;
    private boolean loginLoading;
    /**
     * Write-only within this class; no getter exists here.
     */
    private String userSig;

    public static synchronized UserLoginChatStatus getInstance() {
        if (instance == null) {
            instance = new UserLoginChatStatus();
        }
        return instance;
    }

    public synchronized void resetInstance() {
        instance = null;
    }

    public boolean isChatIsLogin() {
        return chatIsLogin;
    }

    public void setChatIsLogin(boolean chatIsLogin) {
        this.chatIsLogin = chatIsLogin;
    }

    public boolean isLoginLoading() {
        return loginLoading;
    }

    public void setLoginLoading(boolean loginLoading) {
        this.loginLoading = loginLoading;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
