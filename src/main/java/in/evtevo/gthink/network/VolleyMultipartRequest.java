/*
 * Sends the map from getParams() as a multipart/form-data body, with one text part per entry, and
 * passes the NetworkResponse unparsed to the listener. The boundary is fixed when the request
 * object is created and is used by both getBodyContentType and getBody, so the header and the body
 * agree.
 */
package in.evtevo.gthink.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Posts the request's parameters (getParams) as multipart/form-data and hands on the raw response.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String boundary = "gthink-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        StringBuilder body = new StringBuilder();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each entry becomes --boundary and CRLF, a Content-Disposition header naming the
                // key, a blank line, then the value and CRLF. For example, {a=1} gives a part
                // named a whose content is 1.
                body.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                        .append(entry.getValue()).append("\r\n");
            }
        }
        // The closing delimiter is written even when getParams returns null or an empty map; the
        // body is then just --boundary-- and CRLF.
        body.append("--").append(boundary).append("--\r\n");
        try {
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            throw new AssertionError(e);
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response is passed on with cache headers read from it; decoding the body is left
        // to the listener.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
