/*
 * Hands out one shared DownloadManager, created on first request, and drops it on request or when
 * it holds no tasks.
 */
package download;

import android.content.Context;

/**
 * 通过工厂模板进行管理
 * 
 * 
 */
public class DownloadManagerFactory {

	private static DownloadManager instance;

	public static DownloadManager getInstance(Context mContext) {
		// 双检测避免重复创建
		if (instance == null) {

			synchronized (DownloadManager.class) {
				if (instance == null) {

					// The Context from the first call is kept; later callers' contexts are ignored
					// until reset.
					instance = new DownloadManager(mContext);
				}
			}

		}
		return instance;
	}

	// 销毁此工厂实例
	public static void reset() {
		if (instance != null) {
			instance = null;
		}
	}

	// 没有活动任务时销毁此工厂实例
	public static void clearDownloadTask() {
		// Only drops the instance when its handler map is empty.
		if (instance != null && instance.getDownloadTaskNum() == 0) {
			reset();

		}
	}

}
