package login;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口: 保存全局实例，启动应用所需的各个组件
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
