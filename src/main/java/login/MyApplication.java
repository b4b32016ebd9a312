/*
 * Sets up process-wide state when the application is created and exposes it statically.
 * ChapterHelper.context is assigned before any library setup. getContext dereferences instance, so
 * calling it before onCreate has run throws a NullPointerException.
 */
package login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import fenreFen.ChapterHelper;

import org.litepal.LitePal;

import utils.ImageLoaderConfig;

/**
 * 应用入口: 保存全局实例，启动数据库和图片加载
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ChapterHelper.context = this;
        LitePal.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfig.fromContext(this).getImageLoaderConfiguration());
        // 图片解码不用原生库；没有原生库目录时（如在主机上运行）也不去查找原生库
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }

    /** Screens opened from the application context, as the chapter openers do, start in a task of their own. */
    @Override
    public void startActivity(Intent intent) {
        // addFlags changes the caller's Intent in place, and a flag that is already set stays set.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
