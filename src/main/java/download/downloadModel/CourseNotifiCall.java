/*
 * Receives chapter download progress and status changes keyed by period id.
 */
package download.downloadModel;

public interface CourseNotifiCall {
    void notifiProgress(long id, long total, long current);

    void notifiState(long id, int state);
}
