/*
 * Listener for cloud-disk transfers: download progress and state by file id, upload state by path
 * and disk id.
 */
package download.downloadModel;

public interface NotifiCall {
    void notifiProgress(int id, long total, long current);

    void notifiUpload(String path, int id, int state);

    void notifiState(int id, String info, int state);
}
