package com.brilenia.httpClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.brilenia.util.PreferenceKeeper;

import java.io.File;
import java.util.Map;

/**
 * Singleton over one Volley RequestQueue for the server calls and the image loader. It keeps the
 * server's session cookie in PreferenceKeeper and sends it with every call.
 */
public class AppRestClient {

    private static AppRestClient client;
    private static ImageLoader imageLoader;
    private final RequestQueue requestQueue;

    private AppRestClient(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    /**
     * Creates the queue and the image loader. It runs before PreferenceKeeper.setContext, so it
     * does not read preferences.
     */
    public static void init(Context context) {
        if (client != null) {
            client.requestQueue.stop();
        }
        client = new AppRestClient(context);
        imageLoader = new ImageLoader(client.requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static AppRestClient getClient() {
        return client;
    }

    /**
     * The image loader used by AppImageView, with a small in-memory cache.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Queues the request; tag is the caller's name, usable with RequestQueue.cancelAll.
     */
    public void sendRequest(AppHttpRequest request, String tag) {
        request.setTag(tag);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Queues the request with a socket timeout of timeoutMs (Volley's default retries).
     */
    public void sendRequest(AppHttpRequest request, String tag, int timeoutMs) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sendRequest(request, tag);
    }

    static void addCookie(Map<String, String> headers) {
        String cookie = PreferenceKeeper.getCookie();
        if (cookie != null && !cookie.isEmpty()) {
            headers.put("Cookie", cookie);
        }
    }

    /** Keeps the name=value part of a Set-Cookie the server sent. */
    static void saveCookie(NetworkResponse response) {
        if (response.allHeaders == null) {
            return;
        }
        for (Header header : response.allHeaders) {
            if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                PreferenceKeeper.saveCookie(header.getValue().split(";")[0]);
            }
        }
    }
}
