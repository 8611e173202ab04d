package unnamed;

import org.apache.http.Header;

/** Receives the outcome of an HttpClient request: 2xx is a success, anything else a failure. */
public abstract class ResponseHandler {

    /**
     * Hook with an empty default. Only onSuccess and onFailure must be implemented.
     */
    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onRetry(int retryNo) {
    }
}
