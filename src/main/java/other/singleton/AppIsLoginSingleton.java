/*
 * Holds a shared login flag behind a lazily created instance. resetInstance drops the instance, so
 * the next getInstance returns a new one with isLogin false; references already taken keep the old
 * object.
 */
package other.singleton;

/**
 * 登录页登录成功后置位，返回的页面据此刷新
 */
public class AppIsLoginSingleton {
    private static AppIsLoginSingleton instance;
    private boolean isLogin;

    public static synchronized AppIsLoginSingleton getInstance() {
        if (instance == null) {
            instance = new AppIsLoginSingleton();
        }
        return instance;
    }

    public synchronized void resetInstance() {
        instance = null;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
