/*
 * Carries one download's settings (id, URL, target path, resume and rename flags, callback), which
 * DownloadManager passes straight to HttpUtils.download, plus a progress percent.
 */
package download;

import xUtils.http.callback.RequestCallBack;

/**
 * 下载用数据模板
 * 
 */
public class DownloadModel {
	/**
	 * Key under which DownloadManager stores the task's handler; a repeated id replaces the
	 * earlier task.
	 */
	public String id;
	public String downloadURL;
	public String targetPath;
	public boolean autoResume;
	public boolean autoRename;
	public RequestCallBack callBack;

	/**
	 * Not set by the constructor, so it starts at 0 and changes only through the setter.
	 */
	public int downloadPercent;

	public int getDownloadPercent() {

		return downloadPercent;
	}

	public void setDownloadPercent(int downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public DownloadModel(String id, String downloadURL, String targetPath,

			boolean autoResume, boolean autoRename, RequestCallBack callBack) {
		this.id = id;
		this.downloadURL = downloadURL;
		this.autoResume = autoResume;
		this.targetPath = targetPath;
		this.autoRename = autoRename;
		this.callBack = callBack;

	}

}
