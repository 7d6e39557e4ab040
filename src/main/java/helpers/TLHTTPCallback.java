package helpers;

/**
 * Result of a TLHTTPRequest, delivered on the main thread.
 */
public interface TLHTTPCallback {
    void processFinish(String output);

    /**
     * err is the HTTP status, or -1 when no answer came.
     */
    void processFailed(int err, String ex);
}
