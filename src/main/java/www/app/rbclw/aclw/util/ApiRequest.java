/*
 * Each execute call may show a progress dialog, then posts the form on a new thread and returns to
 * the main looper to dismiss the dialog and call the listener. post builds the target URL, encodes
 * every param as a UTF-8 form field and returns the whole body as text. On any exception it
 * returns null, and execute turns that into onFailure.
 */
package www.app.rbclw.aclw.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the params form-encoded to url/apiName and hands the reply body to the listener on the
 * main thread, or tells it of a request that got no reply. The system property api.host, where
 * set, replaces the url's host.
 */
public class ApiRequest {

    public interface ResponseListener {
        void onResponse(String apiName, int requestId, String response);

        /** A request that got no reply (no connection or an HTTP error); nothing by default. */
        default void onFailure(String apiName, int requestId) {
        }
    }

    private final Context context;
    private final int requestId;
    private final boolean showProgress;
    private final String apiName;
    /**
     * This is the default endpoint. setUrl replaces it, and apiName is always appended after a
     * slash.
     */
    private String url = "http://203.0.113.10:8080/openapiv3.asmx";
    private ResponseListener listener;

    public ApiRequest(Context context, int requestId, boolean showProgress, String apiName) {
        this.context = context;
        this.requestId = requestId;
        this.showProgress = showProgress;
        this.apiName = apiName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts its own thread, so one ApiRequest can run more than once. The listener
     * field is read only when the reply is handled on the main thread.
     */
    public void execute(final Map<String, Object> params) {
        final ProgressDialog dialog;
        // The dialog is shown only for an Activity that is not finishing, because a ProgressDialog
        // needs an activity window.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.show();
        } else {
            dialog = null;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast holds because dialog is non-null only when context was an
                        // Activity. A dialog belonging to an activity that is finishing is left
                        // alone.
                        if (dialog != null && dialog.isShowing() && !((Activity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                        // A null body, which comes from any failure inside post, goes to
                        // onFailure. With no listener set, the reply is dropped.
                        if (body != null && listener != null) {
                            listener.onResponse(apiName, requestId, body);
                        } else if (listener != null) {
                            listener.onFailure(apiName, requestId);
                        }
                    }
                });
            }
        }).start();
    }

    private String post(Map<String, Object> params) {
        try {
            URL target = new URL(url + "/" + apiName);
            String host = System.getProperty("api.host");
            if (host != null && host.length() > 0) {
                // Only the host changes. The protocol, port and path of the built URL are kept,
                // including the appended apiName.
                target = new URL(target.getProtocol(), host, target.getPort(), target.getFile());
            }
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both keys and values are URL-encoded, and a null value becomes the text "null";
                // for example, key a with value "1 2" gives a=1+2. Fields follow the map's
                // iteration order.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws, so the catch returns null and the
            // error body never reaches the listener.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ApiRequest", apiName + ": " + e);
            return null;
        }
    }
}
