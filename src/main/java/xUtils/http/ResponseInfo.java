/*
 * Pair of a result and a content length that is handed to onSuccess; both fields are final and
 * public.
 */
package xUtils.http;

public class ResponseInfo<T> {
    public final T result;
    public final long contentLength;

    public ResponseInfo(T result, long contentLength) {
        this.result = result;
        this.contentLength = contentLength;
    }
}
