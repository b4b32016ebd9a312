/*
 * Holds the HTTP method enum, whose only value is GET.
 */
package xUtils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET
    }
}
