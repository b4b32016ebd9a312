/*
 * Lazily created shared instance with no fields; resetInstance clears it so the next getInstance
 * builds a fresh one.
 */
package other.singleton;

/**
 * 聊天页跳转图片预览的状态
 */
public class ChatIsJumpPreviewImg {
    private static ChatIsJumpPreviewImg instance;

    public static synchronized ChatIsJumpPreviewImg getInstance() {
        if (instance == null) {
            instance = new ChatIsJumpPreviewImg();
        }
        return instance;
    }

    public synchronized void resetInstance() {
        instance = null;
    }
}
