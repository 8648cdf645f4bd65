/*
 * Exercises RequestManager against a local MockWebServer. Each test enqueues a canned reply,
 * issues a request through the singleton, idles until the listener gets a Task, then inspects the
 * recorded request. The tests cover four request paths: the encrypted post with its IV, HMAC and
 * token headers, the common-key post, the plain-JSON post and the GET. They also map transport,
 * parse and server-side failures to error codes. setUp clears the singleton and starts the server
 * before each test.
 */
package com.bribeza.base.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.bribeza.base.R;
import com.bribeza.base.app.BaseApplication;
import com.bribeza.base.auth.AuthResponse;
import com.bribeza.base.auth.BaseAuthManager;
import com.bribeza.base.auth.bean.User;
import com.bribeza.base.cipher.CipherManager;
import com.bribeza.base.crypto.HmacMD5;
import com.bribeza.base.task.Task;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final Context app = BaseApplication.appContext;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // RequestManager keeps the context it was first made with; each test has a new Application.
        Field instance = RequestManager.class.getDeclaredField("mRequestManager");
        instance.setAccessible(true);
        // The target is null because the field is static, and it is cleared before any getInstance
        // call in the test.
        instance.set(null, null);
        AppHost.server();
        // Started per test so each test has an empty reply queue; url() works only after this.
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url() {
        return server.url("/api/test").toString();
    }

    private <T> Task<T> await(List<Task<T>> results) throws Exception {
        // Delivery is asynchronous, so this idles for up to 10 seconds until a Task arrives; a
        // timeout fails the assertion, and only the first Task is returned.
        assertTrue(AppHost.idleUntil(() -> !results.isEmpty(), 10000));
        return results.get(0);
    }

    /**
     * Class<?> lets a caller choose the parsed type apart from T, as postCode does with Object.
     */
    private <T> Task<T> post(String url, Class<?> dataClass) throws Exception {
        List<Task<T>> results = new ArrayList<>();
        RequestManager.getInstance().<T>doHttpPost(url, new BaseRequest(), dataClass, results::add);
        return await(results);
    }

    private int postCode(MockResponse reply) throws Exception {
        server.enqueue(reply);
        return post(url(), Object.class).getErrorCode();
    }

    @Test
    public void doHttpPostSendsEncryptedSignedBodyAndDeliversReplyOnMainThread() throws Exception {
        User user = new User();
        user.setUid("u1");
        user.setToken("t1");
        BaseAuthManager.Companion.setCurrentUser(user);
        // The body's mcc 460 and mnc 01 are split from SIM operator 46001.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"9\",\"token\":\"tk\"}}"));

        List<Task<AuthResponse>> results = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        RequestManager.getInstance().<AuthResponse>doHttpPost(url(), new BaseRequest(), AuthResponse.class, task -> {
            // Records which looper runs the listener, which shows that delivery happens on the
            // main thread.
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            results.add(task);
        });
        Task<AuthResponse> task = await(results);

        assertTrue(task instanceof RequestTask);
        assertTrue(task.isSuccessful());
        assertEquals("9", task.getResult().getUid());
        assertEquals(Collections.singletonList(true), onMain);
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        // yolo-auth carries the 16-character IV that decrypts the Base64 body; common-auth is an
        // HmacMD5 of the encoded body, not of the plaintext.
        String iv = request.getHeader("yolo-auth");
        assertEquals(16, iv.length());
        assertEquals(HmacMD5.encode(body, "26sTJf5"), request.getHeader("common-auth"));
        assertEquals("UU]q=26sTJf5+fU", request.getHeader("x-token"));
        // Decrypting with the header IV shows the body carries the current user's uid and token,
        // plus the package, the SIM codes and a positive timestamp.
        JsonObject json = JsonParser.parseString(CipherManager.INSTANCE.decrypt(app, iv, Base64.decode(body, Base64.DEFAULT))).getAsJsonObject();
        assertEquals("u1", json.get("uid").getAsString());
        assertEquals("t1", json.get("token").getAsString());
        assertEquals("com.unity3d.player", json.get("pkg").getAsString());
        assertEquals("460", json.get("mcc").getAsString());
        assertEquals("01", json.get("mnc").getAsString());
        assertTrue(json.get("ts").getAsLong() > 0);
    }

    @Test
    public void localFailuresBecomeErrorCodes() throws Exception {
        assertEquals(404, postCode(new MockResponse().setResponseCode(404)));
        // An HTTP error status comes back as its own code; an empty body gives -14 and a non-JSON
        // body -15.
        assertEquals(-14, postCode(new MockResponse().setBody("")));
        assertEquals(-15, postCode(new MockResponse().setBody("not json")));

        // A server that was started and then shut down leaves a URL that refuses connections,
        // which gives -11.
        MockWebServer closed = new MockWebServer();
        closed.start();
        String refused = closed.url("/api/test").toString();
        closed.shutdown();
        assertEquals(-11, post(refused, Object.class).getErrorCode());

        // With no active network the request ends locally with -17 and a network-unavailable
        // toast; this runs last because the shadow stays offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-17, post(url(), Object.class).getErrorCode());
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedReplyIsDecryptedWithTheHeaderIv() throws Exception {
        String iv = "abcdefghijklmnop";
        byte[] reply = CipherManager.INSTANCE.encrypt(app, iv, "{\"error\":0,\"data\":{\"uid\":\"e1\"}}");
        // The reply uses the same format as the request: the IV in yolo-auth and Base64 ciphertext
        // as the body.
        server.enqueue(new MockResponse().setHeader("yolo-auth", iv).setBody(Base64.encodeToString(reply, Base64.DEFAULT)));
        Task<AuthResponse> task = post(url(), AuthResponse.class);
        assertTrue(task.isSuccessful());
        assertEquals("e1", task.getResult().getUid());
    }

    @Test
    public void userStateCodesReachAuthManagerAndCode3ShowsMessage() throws Exception {
        List<Integer> codes = new ArrayList<>();
        BaseAuthManager.Companion.registerAuth(new BaseAuthManager() {
            @Override
            public void updateUserInfo(int errorCode) {
                codes.add(errorCode);
            }
        });
        // Each code reaches the listener unchanged, but the auth manager receives 5 as 6.
        for (int code : new int[]{1, 5, 6, 9, 72}) {
            assertEquals(code, postCode(new MockResponse().setBody("{\"error\":" + code + "}")));
        }
        assertEquals(java.util.Arrays.asList(1, 6, 6, 9, 72), codes);

        // Code 3 also comes back unchanged, and the reply's msg is shown as a toast.
        assertEquals(3, postCode(new MockResponse().setBody("{\"error\":3,\"msg\":\"banned\"}")));
        assertEquals("banned", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doHttpGetSendsDeviceAndCallerQueryParameters() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"data\":{}}"));
        List<Task<Object>> results = new ArrayList<>();
        // Caller parameters join the device parameters in the query string; the token header is
        // sent, but no IV header.
        RequestManager.getInstance().<Object>doHttpGet(url(), Collections.singletonMap("page", "2"), Object.class, results::add);
        assertTrue(await(results).isSuccessful());

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("460", request.getRequestUrl().queryParameter("mcc"));
        assertEquals("01", request.getRequestUrl().queryParameter("mnc"));
        assertEquals("com.unity3d.player", request.getRequestUrl().queryParameter("pkg"));
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        assertEquals("UU]q=26sTJf5+fU", request.getHeader("x-token"));
        assertNull(request.getHeader("yolo-auth"));
    }

    @Test
    public void postCommonHttpUsesTheCommonKeyBothWays() throws Exception {
        String iv = "ponmlkjihgfedcba";
        // The reply is encrypted with the common key, so success shows that this path decrypts
        // with that key.
        byte[] reply = CipherManager.INSTANCE.encryptCommon(app, iv, "{\"error\":0,\"data\":{\"uid\":\"c1\"}}");
        server.enqueue(new MockResponse().setHeader("yolo-auth", iv).setBody(Base64.encodeToString(reply, Base64.DEFAULT)));
        BaseRequest body = new BaseRequest();
        body.setLang("xx");
        List<Task<AuthResponse>> results = new ArrayList<>();
        RequestManager.getInstance().<AuthResponse>postCommonHttp(url(), body, AuthResponse.class, results::add);
        assertEquals("c1", await(results).getResult().getUid());

        RecordedRequest request = server.takeRequest();
        String sent = request.getBody().readUtf8();
        String plain = CipherManager.INSTANCE.decryptCommon(app, request.getHeader("yolo-auth"), Base64.decode(sent, Base64.DEFAULT));
        assertEquals("com.unity3d.player", JsonParser.parseString(plain).getAsJsonObject().get("pkg").getAsString());
        // A fixed common token replaces the user token, while the HMAC is computed as on the user
        // path.
        assertEquals("common", request.getHeader("x-token"));
        assertEquals(HmacMD5.encode(sent, "26sTJf5"), request.getHeader("common-auth"));
    }

    @Test
    public void postHttpNotEncrypSendsPlainJsonOfTheCallersFields() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"data\":{\"uid\":\"p1\"}}"));
        BaseRequest body = new BaseRequest();
        body.setUid("x");
        List<Task<AuthResponse>> results = new ArrayList<>();
        RequestManager.getInstance().<AuthResponse>postHttpNotEncryp(url(), body, AuthResponse.class, results::add);
        assertEquals("p1", await(results).getResult().getUid());

        RecordedRequest request = server.takeRequest();
        // This is an exact string comparison, so field order and the defaults (ts 0, both flags
        // false) matter; this path adds no timestamp or package.
        assertEquals("{\"ts\":0,\"is_rooted\":false,\"is_vpn_used\":false,\"uid\":\"x\"}", request.getBody().readUtf8());
        assertNull(request.getHeader("yolo-auth"));
    }
}
