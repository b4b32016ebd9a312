/*
 * Checked exception that carries only a message and reports download failures to
 * RequestCallBack.onFailure.
 */
package xUtils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
