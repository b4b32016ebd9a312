/*
 * Keeps one HTTP download handle per task id, starting downloads from DownloadModel values and
 * cancelling them by id. addDownloadTask prepares the target file and its folders, starts an
 * HttpUtils download with a Referer header and stores the returned HttpHandler under the model's
 * id. stopDownloadTask cancels and forgets that handle. getDownloadTaskNum reports how many
 * handles are held, which DownloadManagerFactory uses to decide when to drop the shared instance.
 */
package download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import utils.AppLog;

import xUtils.HttpUtils;
import xUtils.http.HttpHandler;
import xUtils.http.client.HttpRequest;

/**
 * 真正进行操作的任务类，按任务 id 管理下载句柄
 * 
 * 
 */
public class DownloadManager {
	public final static int QueueSize = 7;
	private Context mContext;
	/**
	 * Map from task id to its running handler; entries leave only through stopDownloadTask, so the
	 * count also covers downloads that ended without being stopped.
	 */
	private Map<String, HttpHandler> taskHandlers;
	private int taskCount;

	/**
	 * Package-private so that instances come from DownloadManagerFactory within this package.
	 */
	DownloadManager(Context mContext) {
		this.mContext = mContext;
		this.taskHandlers = new HashMap();

		taskCount = 0;
		
	}

	// 添加一个下载任务
	public void addDownloadTask(DownloadModel mModel) {

		// Re-adding an id cancels and removes the old handler first, so one id never keeps two
		// live downloads.
		if (taskHandlers.containsKey(mModel.id)) {
			stopDownloadTask(mModel);
		}
		// 判断文件是否存在
		File file = new File(mModel.targetPath);
		// targetPath must contain a '/'; the parent is everything before the last one, e.g.
		// "/sdcard/app/a.zip" gives "/sdcard/app".
		String parentPath = mModel.targetPath.substring(0,
				mModel.targetPath.lastIndexOf("/"));

		File parent = new File(parentPath);
		if (!parent.exists())
			parent.mkdirs();

		if (!file.exists()) {
			try {

				// A creation failure is only printed; the download below still starts.
				file.createNewFile();

			} catch (IOException e) {

				System.out.println("download:createFileError:" + e);
			}
		}

		HttpUtils httpUtils = new HttpUtils();

		AppLog.e("--downloadURL", mModel.downloadURL);

		List<Header> header = new ArrayList<Header>();

		Header header1 = new BasicHeader("Referer", "http://www.resource-site.example/");
		header.add(header1);
		
		HttpHandler httpHandler = httpUtils.download(header,
				HttpRequest.HttpMethod.GET, mModel.downloadURL,
				mModel.targetPath, null, mModel.autoResume, mModel.autoRename,
				mModel.callBack);

		// Storing the handler is what lets stopDownloadTask cancel it and getDownloadTaskNum count
		// it.
		taskHandlers.put(mModel.id, httpHandler);
	}

	// 停止一个下载任务
	public void stopDownloadTask(String id) {
		HttpHandler httpHandler = taskHandlers.get(id);
		if (httpHandler != null) {
			httpHandler.cancel();
			taskHandlers.remove(id);
		}

	}

	// 停止一个下载任务
	public void stopDownloadTask(DownloadModel mModel) {
		stopDownloadTask(mModel.id);
	}

	// 获得当前活动任务数
	public int getDownloadTaskNum() {
		return taskHandlers.size();
	}

}
