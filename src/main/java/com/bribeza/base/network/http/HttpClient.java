/*
 * One OkHttpClient built from an HttpClientConfig; it makes the POST and GET calls that
 * RequestManager executes.
 */
package com.bribeza.base.network.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {
    /**
     * Every POST body goes as text/plain UTF-8, whatever the string holds.
     */
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private final OkHttpClient mOkHttpClient;

    /**
     * Timeouts are in milliseconds; in OkHttp a value of 0 means no timeout. One OkHttpClient
     * serves all calls, so they share its connection pool.
     */
    public HttpClient(HttpClientConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutMilliseconds, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMilliseconds, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeoutMilliseconds, TimeUnit.MILLISECONDS);
        if (config.dns != null) {
            builder.dns(config.dns);
        }
        mOkHttpClient = builder.build();
    }

    /**
     * headers may be null; body is sent as it is.
     */
    public Call newCallWithPost(String url, Map<String, String> headers, String body) {
        // With the MediaType given, OkHttp encodes the body string in UTF-8, the charset it names.
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(body, TEXT));
        if (headers != null) {
            // Headers.of replaces all headers of the builder and throws on a null name or value.
            request.headers(Headers.of(headers));
        }
        // The Call is only built here; the caller has to execute or enqueue it.
        return mOkHttpClient.newCall(request.build());
    }

    public Call newCallWithGet(String url, Map<String, String> headers) {
        // Unlike the POST, headers must not be null here, since Headers.of is called without a
        // check.
        return mOkHttpClient.newCall(new Request.Builder().url(url).headers(Headers.of(headers)).get().build());
    }
}
