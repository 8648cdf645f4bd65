/*
 * Stand-in for the game's server, on OkHttp's MockWebServer (127.0.0.1, a free port). Each endpoint
 * answers with the {"error","msg","data"} envelope that the client parses: visitor sign-in hands out
 * a new uid and token each time, is-app-enable and the whitelist say yes, the install reports are
 * acknowledged. Any other path gets 404. The requests that reached it stay readable through
 * getServer().takeRequest().
 */
package com.bribeza.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServerStandIn extends Dispatcher {
    private final MockWebServer mServer = new MockWebServer();
    private final AtomicInteger mNextUid = new AtomicInteger(10001);

    public GameServerStandIn start() throws IOException {
        mServer.setDispatcher(this);
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The base URL to give BaseConfig. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getPort();
    }

    public MockWebServer getServer() {
        return mServer;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        switch (path) {
            case "/api/auth/visitor":
                return envelope("{\"uid\":\"" + mNextUid.getAndIncrement() + "\",\"token\":\""
                        + UUID.randomUUID() + "\",\"profile\":{}}");
            case "/api/app/enable":
                return envelope("{}");
            case "/api/goddo/block/whitelist":
                return envelope("true");
            case "/api/report/install":
            case "/api/report/first_open":
                return envelope("null");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse envelope(String data) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"error\":0,\"msg\":\"\",\"data\":" + data + "}");
    }
}
