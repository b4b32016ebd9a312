/*
 * Builds one shared Universal Image Loader configuration on the first call to fromContext and
 * returns the same instance afterwards. That first call stores the context, resolves a disk-cache
 * folder under the app's own cache storage, then builds the default display options before the
 * loader configuration that embeds them. Later calls ignore their context argument.
 */
package utils;

import android.content.Context;

import com.jg.ted.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderConfig {
    private DisplayImageOptions displayOptions;

    private ImageLoaderConfiguration loaderConfiguration;

    private File cacheDir;

    private Context context;

    private static ImageLoaderConfig instance = null;

    public static ImageLoaderConfig fromContext(Context context){
        if (instance == null) {
            instance = new ImageLoaderConfig();
            // The stored context is the one passed in, not its application context; only the
            // cache-folder lookup uses getApplicationContext.
            instance.context = context;
            instance.cacheDir = StorageUtils.getOwnCacheDirectory(
                    context.getApplicationContext(),
                    "imageLoader/Cache");
            // Order matters: initLoaderConfiguration reads displayOptions and, through
            // createDiskCache, cacheDir, so both must be set first.
            instance.initDisplayOptions();
            instance.initLoaderConfiguration();
        }
        return instance;
    }

    public ImageLoaderConfiguration getImageLoaderConfiguration(){
        return loaderConfiguration;
    }

    private void initDisplayOptions() {
        // One drawable is shown while loading, for an empty URI and on failure;
        // resetViewBeforeLoading clears a reused view so it never briefly shows its previous
        // image.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_2_1)
                .showImageForEmptyUri(R.drawable.default_bg_2_1)
                .showImageOnFail(R.drawable.default_bg_2_1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    private void initLoaderConfiguration() {
        // When cache objects are passed directly, the library ignores the separate size, count and
        // name settings; here those settings match the objects anyway: 2 MB in memory, and 50 MB
        // and 100 files on disk. LIFO loads the most recently requested image first.
        loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(4)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))// 缓存使用频率读
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//设置磁盘的Cache文件名的生成规则
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置队列处理顺序
                .diskCacheFileCount(100)
                .diskCache(createDiskCache())
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5 s), readTimeout(30 s)超时时间
                .writeDebugLogs()
                .build();
    }

    // Size-limited cache in cacheDir; null lets the builder create its default limited cache.
    private DiskCache createDiskCache() {
        try {
            // Files are evicted least recently used first when either 50 MB or 100 files is
            // exceeded; the null second argument gives no fallback folder.
            return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            return null;
        }
    }
}
