/*
 * Listener for progress and state updates keyed by a model type and a file id.
 */
package download.downloadModel;

public interface RecourceNotifiCall {
    void notifiProgress(int modelType, int fileId, long total, long current);

    void notifiState(int modelType, int fileId, int state);
}
