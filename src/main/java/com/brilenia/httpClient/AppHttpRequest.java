package com.brilenia.httpClient;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brilenia.errorobject.ErrorObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the Brilenia server, sent with AppRestClient.sendRequest. Params go into the query
 * string of a GET and into the form-urlencoded body of a POST. The answer's envelope
 * {"status", "serverTime", "data" | "error"} is parsed on the network thread and handed to the
 * AppResponseListener on the main thread.
 */
public class AppHttpRequest extends Request<AppHttpRequest.Result> {

    private static final Gson gson = new Gson();
    private final AppResponseListener<?> listener;
    private final Map<String, String> params = new LinkedHashMap<>();

    /** The parsed envelope: data, or error when status is false. */
    static class Result {
        Object data;
        Long serverTime;
        ErrorObject error;
    }

    private AppHttpRequest(int method, String url, AppResponseListener<?> listener) {
        super(method, url, null);
        this.listener = listener;
    }

    /**
     * A GET to url; its params are added to the query string.
     */
    public static AppHttpRequest getGetRequest(String url, AppResponseListener<?> listener) {
        return new AppHttpRequest(Method.GET, url, listener);
    }

    /**
     * A POST to url; its params are sent form-urlencoded.
     */
    public static AppHttpRequest getPostRequest(String url, AppResponseListener<?> listener) {
        return new AppHttpRequest(Method.POST, url, listener);
    }

    /**
     * Adds a param as its string value; a null value is left out. Returns this request.
     */
    public AppHttpRequest addParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * The url, with the params appended when this is a GET.
     */
    @Override
    public String getUrl() {
        if (getMethod() != Method.GET || params.isEmpty()) {
            return super.getUrl();
        }
        StringBuilder url = new StringBuilder(super.getUrl());
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return url.toString();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * Sends the stored session cookie.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        AppRestClient.addCookie(headers);
        return headers;
    }

    @Override
    protected Response<Result> parseNetworkResponse(NetworkResponse response) {
        AppRestClient.saveCookie(response);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
            Result result = new Result();
            result.serverTime = envelope.has("serverTime") ? envelope.get("serverTime").getAsLong() : null;
            if (envelope.get("status").getAsBoolean()) {
                result.data = gson.fromJson(envelope.get("data"), listener.getType());
            } else {
                result.error = gson.fromJson(envelope.get("error"), ErrorObject.class);
            }
            return Response.success(result, null);
        } catch (RuntimeException | UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Result result) {
        listener.deliverResult(result.data, result.serverTime, result.error);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.deliverFailure(error);
    }
}
