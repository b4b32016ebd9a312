/*
 * Lazily created shared holder of one flag, false until setFirstEnter is called; this class offers
 * no reset, so the same instance and value persist.
 */
package other.singleton;

/**
 * 本次登录后是否第一次进入聊天
 */
public class IsFirstEnterChat {
    private static IsFirstEnterChat instance;
    private boolean firstEnter;

    public static synchronized IsFirstEnterChat getInstance() {
        if (instance == null) {
            instance = new IsFirstEnterChat();
        }
        return instance;
    }

    public boolean isFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }
}
