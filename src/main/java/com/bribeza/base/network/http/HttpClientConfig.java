/*
 * Settings of an HttpClient; a null dns keeps OkHttp's system resolver.
 */
package com.bribeza.base.network.http;

import okhttp3.Dns;

public class HttpClientConfig {
    public long connectTimeoutMilliseconds;
    public long readTimeoutMilliseconds;
    public long writeTimeoutMilliseconds;
    public Dns dns;
}
