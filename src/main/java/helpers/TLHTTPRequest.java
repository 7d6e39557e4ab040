/*
 * Sends one form-encoded POST off the main thread and routes the outcome to a TLHTTPCallback.
 * doInBackground builds and sends the body, then returns the response text, or null after
 * recording the failure in err and ex. onPostExecute picks processFinish or processFailed by
 * whether that result is null. The url, params and callback come only from the constructor; the
 * execute arguments are ignored.
 */
package helpers;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params form-encoded to the url in the background and hands the response body, or the
 * failure, to the callback on the main thread.
 */
public class TLHTTPRequest extends AsyncTask<String, Void, String> {
    private String url;
    private HashMap<String, String> params;
    private TLHTTPCallback callback;
    /**
     * Stays -1 unless the server answered with a non-200 status, so an exception such as a refused
     * connection reports -1 with its text in ex.
     */
    private int err = -1;
    private String ex;

    public TLHTTPRequest(String url, HashMap<String, String> params, TLHTTPCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in HashMap iteration order and encoded with URLEncoder, so
            // {a=1, b=x y} can give a=1&b=x+y; a null value is sent as the text null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            // Every status other than 200, other 2xx codes included, is reported as a failure and
            // the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                err = status;
                ex = conn.getResponseMessage();
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return response.toString("UTF-8");
        } catch (Exception e) {
            ex = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String output) {
        if (output != null) {
            callback.processFinish(output);
        } else {
            callback.processFailed(err, ex);
        }
    }
}
