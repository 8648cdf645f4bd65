/*
 * Sends the app's HTTP requests on a background executor and passes each outcome to
 * ServerCallbackHelper, which delivers a RequestTask to the caller's listener on the main thread.
 * A lazily created singleton owns one HttpClient and the application context. The encrypted POST
 * variants fill the caller's BaseRequest with device, install-referrer and user fields and
 * serialize it with Gson. They then run it through CipherManager with a fresh generateIv value
 * that travels in a header, Base64-encode the result and sign that text with HmacMD5.encode.
 * postHttpNotEncryp sends the raw JSON instead. Local failures never throw to the caller; they
 * become negative error codes delivered through notifyErrorRequest.
 */
package com.bribeza.base.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeza.base.app.BaseApplication;
import com.bribeza.base.app.BaseConfig;
import com.bribeza.base.auth.BaseAuthManager;
import com.bribeza.base.auth.bean.User;
import com.bribeza.base.cipher.CipherManager;
import com.bribeza.base.crypto.HmacMD5;
import com.bribeza.base.installl.InstallReferrerInfoOptionHelper;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.bribeza.base.network.constants.HttpUrlConstants;
import com.bribeza.base.network.constants.ServerConfigConstants;
import com.bribeza.base.network.http.HttpClient;
import com.bribeza.base.network.http.HttpClientConfig;
import com.bribeza.base.report.AppReportUtils;
import com.bribeza.base.report.ReportUtils;
import com.bribeza.base.task.OnCompleteListener;
import com.bribeza.base.util.DeviceUtil;
import com.bribeza.base.util.NetworkUtil;
import com.bribeza.base.util.SystemUtils;
import com.bribeza.base.util.ThreadManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class RequestManager {

    /**
     * Created on the first getInstance call and then shared by every caller for the rest of the
     * process.
     */
    private static RequestManager mRequestManager = null;
    /**
     * Application context taken in the constructor, so the long-lived singleton does not keep an
     * Activity or other short-lived context alive.
     */
    private Context mAppContext;
    /**
     * One client reused by every request; built once in initHttpClient and never replaced
     * afterwards.
     */
    private HttpClient mHttpClient = null;

    private RequestManager (Context context) {
        mAppContext = context.getApplicationContext();
        initHttpClient();
    }

    /**
     * Connect timeout is 8000 ms, while read and write allow 30000 ms each, so an unreachable host
     * fails sooner than a slow reply. A plain SocketTimeoutException from any of them becomes
     * error -18 in the POST methods.
     */
    private void initHttpClient() {
        HttpClientConfig httpClientConfig = new HttpClientConfig();
        httpClientConfig.connectTimeoutMilliseconds = 8 * 1000;
        httpClientConfig.readTimeoutMilliseconds = 30000L;
        httpClientConfig.writeTimeoutMilliseconds = 30000L;
        httpClientConfig.dns = null;

        mHttpClient = new HttpClient(httpClientConfig);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. BaseApplication
     * must already have its app context when this first runs.
     */
    public static synchronized RequestManager getInstance () {
        if (mRequestManager == null) {
            mRequestManager = new RequestManager(BaseApplication.Companion.getAppContext());
        }

        return mRequestManager;
    }

    /**
     * This method is used to send post request to the server.
     * @param url               Request url
     * @param task              Request body
     * @param responseDataClass Server callback result class
     * @param listener          Complete listener. if task is failed, the argument task of onComplete is error task.
     * @param <TResult>         Server callback response result class
     */
    public <TResult> void doHttpPost(final String url,
                                            final BaseRequest task,
                                            final Class responseDataClass,
                                            final OnCompleteListener<TResult> listener) {
        // All work, including the blocking call.execute below, runs on the ThreadManager http
        // executor, so this method returns at once and may be called from the main thread.
        ThreadManager.getHttp().execute(new Runnable() {
            @Override
            public void run() {
                // When offline the request is never built; the listener gets a task with error
                // -17, which notifyComplete turns into the network-unavailable toast.
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    // network disconnected
                    notifyErrorRequest(url, listener, -17);
                    return;
                }
                // HttpUrl.parse returns null for malformed or non-http(s) strings; the raw string
                // is then reported under "request_manager_crash" and the listener gets error -12.
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("url", url);
                    ReportUtils.report(mAppContext,"request_manager_crash", errorBundle);
                    notifyErrorRequest(listener, -12);
                    return;
                }
                HttpUrl.Builder requestParamsBuilder = httpUrl.newBuilder();
                Map<String, String> httpHeaderParams = new HashMap<>();
                // The caller's task object is filled in place. Every setter below overwrites what
                // the caller had in that field, so an object sent twice carries the values from
                // its latest send.
                task.setDid(DeviceUtil.getUniqueID(mAppContext));

                InstallInfoBean installInfoBean = getInstallInfoBean();
                // The eight install-referrer fields are copied only as a group, and only when a
                // UTM source is present; otherwise they keep the caller's values.
                if (!TextUtils.isEmpty(installInfoBean.getUtmSource())) {
                    task.setCnl(installInfoBean.getCnl());
                    task.setPCnl(installInfoBean.getPCnl());
                    task.setUtmSource(installInfoBean.getUtmSource());
                    task.setUtmCampaign(installInfoBean.getUtmCampaign());
                    task.setUtmMedium(installInfoBean.getUtmMedium());
                    task.setUtmContent(installInfoBean.getUtmContent());
                    task.setUtmCountry(installInfoBean.getUtmCountry());
                    task.setUtmCreativeId(installInfoBean.getUtmCreativeId());
                }
                task.setGaid(DeviceUtil.getAdvertisingId(mAppContext));
                task.setMcc(DeviceUtil.getMcc(mAppContext));
                task.setMnc(DeviceUtil.getMnc(mAppContext));
                task.setLang(DeviceUtil.getOSRegionCodeLang(mAppContext));
                task.setCv(AppUtils.getAppVersionName());
                // The timestamp is taken again on every send, so the same task object sent later
                // gets a fresh ts.
                task.setTs(DeviceUtil.getTsForPython());
                task.setPkg(AppUtils.getAppPackageName());
                task.setIsRooted(DeviceUtil.isRooted(mAppContext));
                task.setIsVPNUsed(NetworkUtil.isVpnUsed());
                task.setPhoneBrand(SystemUtils.getDeviceBrand());
                task.setPhoneModel(SystemUtils.getSystemModel());
                task.setOsVer(SystemUtils.getSystemVersion());

                User user = BaseAuthManager.Companion.getCurrentUser();
                // Without a current user, uid and token are left untouched, so the request carries
                // whatever the task already held.
                if (user != null) {
                    task.setUid(user.getUid());
                    task.setToken(user.getToken());
                }

                Gson gson = new GsonBuilder().create();

                // Serialization must follow all the setters above, because this JSON is the only
                // payload; a field set after this line never reaches the server.
                String contentJson = gson.toJson(task);


                // A new generateIv value is made per request and sent in a header alongside the
                // body. ServerCallbackHelper.process looks for the same header name on the
                // response to decide whether to decrypt the reply.
                String yoloAuth = CipherManager.INSTANCE.generateIv();
                httpHeaderParams.put(HttpUrlConstants.HEADER_YOLO_AUTH, yoloAuth);
                byte[] encryData = CipherManager.INSTANCE.encrypt(BaseApplication.Companion.getAppContext(), yoloAuth, contentJson);
                // Base64.DEFAULT wraps long output with line breaks. The HmacMD5 signature below
                // is computed over this exact string, so body and signature depend on the same
                // encoding flags.
                String paramsString =  Base64.encodeToString(encryData, Base64.DEFAULT);

                String authClientCommon =  HmacMD5.encode(paramsString, ServerConfigConstants.AUTHORIZATION_HMAC_MD5_KEY);
                httpHeaderParams.put(HttpUrlConstants.HEADER_COMMON_AUTH, authClientCommon);
                // Here the token comes from BaseConfig at send time, unlike postCommonHttp, which
                // sends the fixed X_TOKEN_KEY constant.
                httpHeaderParams.put(HttpUrlConstants.HEADER_X_TOKEN, BaseConfig.INSTANCE.getXToken());

                // The builder was never modified, so this only re-serializes the parsed URL; the
                // Base64 text is the whole POST body.
                Call call = mHttpClient.newCallWithPost(requestParamsBuilder.build().toString(),
                        httpHeaderParams, paramsString);
                try {
                    // execute blocks this executor thread until a response or an IOException
                    // arrives; process then decodes the reply and notifies the listener.
                    Response response = call.execute();
                    ServerCallbackHelper.process(mAppContext, url, response, responseDataClass, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The test is on the exact class, so only a plain SocketTimeoutException maps
                    // to -18. Subclasses and every other IOException, such as a refused
                    // connection, map to -11. Both paths report the same code they send to the
                    // listener.
                    if (e.getClass().equals(SocketTimeoutException.class)) {
                        notifyErrorRequest(url, listener, -18);
                        AppReportUtils.reportRequestCrashAction(mAppContext, url,
                                String.valueOf(-18),
                                e.getMessage(), e.getStackTrace());
                    } else {
                        AppReportUtils.reportRequestCrashAction(mAppContext, url,
                                String.valueOf(-11),
                                e.getMessage(), e.getStackTrace());
                        notifyErrorRequest(url, listener, -11);
                    }
                }
            }
        });
    }

    /**
     * This method is used to send get request to the server with params.
     * @param url               Request url.
     * @param params            Request params.
     * @param responseDataClass Server callback result class.
     * @param listener          Complete listener. if task is failed, the argument task of onComplete is error task.
     * @param <TResult>         Server callback response result class.
     */
    public <TResult> void doHttpGet(final String url,
                                           final Map<String, String> params,
                                           final Class responseDataClass,
                                           final OnCompleteListener<TResult> listener) {
        // Same threading and offline or bad-URL handling as doHttpPost, but nothing is encrypted
        // or signed, and all data travels as query parameters.
        ThreadManager.getHttp().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    notifyErrorRequest(url, listener, -17);
                    return;
                }
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("url", url);
                    ReportUtils.report(mAppContext,"request_manager_crash", errorBundle);
                    notifyErrorRequest(listener, -12);
                    return;
                }
                HttpUrl.Builder requestParamsBuilder =
                        HttpUrl.parse(url).newBuilder();
                Map<String, String> httpHeaderParams = new HashMap<>();

                // Only cnl, pcnl and utm_source are added here, and only when a UTM source exists;
                // this is a smaller set than the POST body carries.
                InstallInfoBean installInfoBean = getInstallInfoBean();
                if (!TextUtils.isEmpty(installInfoBean.getUtmSource())) {
                    requestParamsBuilder.addEncodedQueryParameter("cnl", installInfoBean.getCnl());
                    requestParamsBuilder.addEncodedQueryParameter("pcnl", installInfoBean.getPCnl());
                    requestParamsBuilder.addEncodedQueryParameter("utm_source", installInfoBean.getUtmSource());

                }
                // addEncodedQueryParameter keeps percent-escapes already present in a value rather
                // than escaping them again, so an already-encoded value passes through unchanged.
                requestParamsBuilder.addEncodedQueryParameter("mcc", DeviceUtil.getMcc(mAppContext));
                requestParamsBuilder.addEncodedQueryParameter("mnc", DeviceUtil.getMnc(mAppContext));
                requestParamsBuilder.addEncodedQueryParameter("lang", DeviceUtil.getOSRegionCodeLang(mAppContext));
                requestParamsBuilder.addEncodedQueryParameter("cv", AppUtils.getAppVersionName());
                requestParamsBuilder.addEncodedQueryParameter("pkg", AppUtils.getAppPackageName());

                // append the caller's params as query parameters
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // params is dereferenced directly and so cannot be null; an empty map adds
                    // nothing. Names are appended, not replaced, so a caller key such as "lang"
                    // would appear twice in the URL.
                    requestParamsBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }

                // Only the token header is sent: no generateIv header and no signature, unlike the
                // POST variants.
                httpHeaderParams.put(HttpUrlConstants.HEADER_X_TOKEN, BaseConfig.INSTANCE.getXToken());

                Call call = mHttpClient.newCallWithGet(requestParamsBuilder.build().toString(),
                        httpHeaderParams);
                // Every IOException, timeouts included, maps to -11 here; GET has no separate -18
                // case.
                try {
                    Response response = call.execute();
                    ServerCallbackHelper.process(mAppContext, url, response, responseDataClass, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    AppReportUtils.reportRequestCrashAction(mAppContext, url,
                            String.valueOf(-11),
                            e.getMessage(), e.getStackTrace());
                    notifyErrorRequest(url, listener, -11);
                }


            }
        });
    }

    /**
     * Notify error request on the main thread.
     * @param onCompleteListener    Complete listener.
     * @param errorCode             Error code
     * @param <TResult>             Response result
     */
    private <TResult> void notifyErrorRequest(final OnCompleteListener<TResult> onCompleteListener,
                                              int errorCode) {
        // Builds an error-only task, with result and message left null, and delivers it through
        // the notifyComplete overload without a URL, so nothing is sent to
        // reportRequestErrorAction.
        RequestTask<TResult> errorTask = new RequestTask<>();
        errorTask.setErrorCode(errorCode);
        ServerCallbackHelper.notifyComplete(mAppContext, errorTask, onCompleteListener);
    }

    private <TResult> void notifyErrorRequest(String url,
                                              final OnCompleteListener<TResult> onCompleteListener,
                                              int errorCode) {
        // This overload hands the URL on, so ServerCallbackHelper also reports the serialized
        // error task for that URL before the listener path runs.
        RequestTask<TResult> errorTask = new RequestTask<>();
        errorTask.setErrorCode(errorCode);
        ServerCallbackHelper.notifyComplete(mAppContext, url, errorTask, onCompleteListener);
    }

    /**
     * Never returns null: a missing referrer bean is replaced by a new one, so callers can call
     * its getters without a null check.
     */
    public InstallInfoBean getInstallInfoBean(){
        InstallInfoBean installInfoBean = InstallReferrerInfoOptionHelper.getInstallInfoBean();
        if (installInfoBean == null) {
            installInfoBean = new InstallInfoBean();
        }
        return installInfoBean;
    }

    /**
     * This method is used to send post request to the server.
     * @param url               Request url
     * @param task              Request body
     * @param responseDataClass Server callback result class
     * @param listener          Complete listener. if task is failed, the argument task of onComplete is error task.
     * @param <TResult>         Server callback response result class
     */
    public <TResult> void postCommonHttp(final String url,
                                                final BaseRequest task,
                                                final Class responseDataClass,
                                                final OnCompleteListener<TResult> listener) {
        // Same enrichment and signing as doHttpPost, with three differences. The body goes through
        // encryptCommon, the fixed X_TOKEN_KEY constant replaces the configured token, and the
        // reply is handed to commonProcess, which decrypts with decryptCommon.
        ThreadManager.getHttp().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    notifyErrorRequest(url, listener, -17);
                    return;
                }

                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("url", url);
                    ReportUtils.report(mAppContext,"request_manager_crash", errorBundle);
                    notifyErrorRequest(listener, -12);
                    return;
                }
                final HttpUrl.Builder requestParamsBuilder = httpUrl.newBuilder();
                Map<String, String> httpHeaderParams = new HashMap<>();
                task.setDid(DeviceUtil.getUniqueID(mAppContext));

                InstallInfoBean installInfoBean = getInstallInfoBean();
                if (!TextUtils.isEmpty(installInfoBean.getUtmSource())) {
                    task.setCnl(installInfoBean.getCnl());
                    task.setPCnl(installInfoBean.getPCnl());
                    task.setUtmSource(installInfoBean.getUtmSource());
                    task.setUtmCampaign(installInfoBean.getUtmCampaign());
                    task.setUtmMedium(installInfoBean.getUtmMedium());
                    task.setUtmContent(installInfoBean.getUtmContent());
                    task.setUtmCountry(installInfoBean.getUtmCountry());
                    task.setUtmCreativeId(installInfoBean.getUtmCreativeId());
                }
                task.setGaid(DeviceUtil.getAdvertisingId(mAppContext));
                task.setMcc(DeviceUtil.getMcc(mAppContext));
                task.setMnc(DeviceUtil.getMnc(mAppContext));
                task.setLang(DeviceUtil.getOSRegionCodeLang(mAppContext));
                task.setCv(AppUtils.getAppVersionName());
                task.setTs(DeviceUtil.getTsForPython());
                task.setPkg(AppUtils.getAppPackageName());
                task.setIsRooted(DeviceUtil.isRooted(mAppContext));
                task.setIsVPNUsed(NetworkUtil.isVpnUsed());
                task.setPhoneBrand(SystemUtils.getDeviceBrand());
                task.setPhoneModel(SystemUtils.getSystemModel());
                task.setOsVer(SystemUtils.getSystemVersion());

                User user = BaseAuthManager.Companion.getCurrentUser();
                if (user != null) {
                    task.setUid(user.getUid());
                    task.setToken(user.getToken());
                }
                Gson gson = new GsonBuilder().create();

                String contentJson = gson.toJson(task);
                String yoloAuth = CipherManager.INSTANCE.generateIv();
                httpHeaderParams.put(HttpUrlConstants.HEADER_YOLO_AUTH, yoloAuth);
                // encryptCommon is used here instead of encrypt, but the HmacMD5 key for the
                // signature is the same one doHttpPost uses.
                byte[] encryData = CipherManager.INSTANCE.encryptCommon(BaseApplication.Companion.getAppContext(), yoloAuth, contentJson);
                String paramsString =  Base64.encodeToString(encryData, Base64.DEFAULT);
                String authClientCommon =  HmacMD5.encode(paramsString, ServerConfigConstants.AUTHORIZATION_HMAC_MD5_KEY);
                httpHeaderParams.put(HttpUrlConstants.HEADER_COMMON_AUTH, authClientCommon);
                httpHeaderParams.put(HttpUrlConstants.HEADER_X_TOKEN, HttpUrlConstants.X_TOKEN_KEY);

                Call call = mHttpClient.newCallWithPost(requestParamsBuilder.build().toString(),
                        httpHeaderParams, paramsString);
                try {
                    Response response = call.execute();
                    // commonProcess follows the same steps and error codes as process; an
                    // encrypted reply is decrypted with decryptCommon.
                    ServerCallbackHelper.commonProcess(mAppContext, url, response, responseDataClass, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Same exact-class rule as doHttpPost: only a plain SocketTimeoutException
                    // yields -18, and any other IOException yields -11.
                    if (e.getClass().equals(SocketTimeoutException.class)) {
                        notifyErrorRequest(url, listener, -18);
                        AppReportUtils.reportRequestCrashAction(mAppContext, url,
                                String.valueOf(-18),
                                e.getMessage(), e.getStackTrace());
                    } else {
                        AppReportUtils.reportRequestCrashAction(mAppContext, url,
                                String.valueOf(-11),
                                e.getMessage(), e.getStackTrace());
                        notifyErrorRequest(url, listener, -11);
                    }
                }
            }
        });
    }



    /**
     * Posts the caller's task as plain Gson JSON with no header map. No device, install or user
     * fields are filled in, so only what the caller set is sent. The reply still goes through
     * process, which decrypts only when the response carries the generateIv header and otherwise
     * reads the body as text. Timeout and IOException codes match doHttpPost.
     */
    public <TResult> void postHttpNotEncryp(final String url,
                                         final BaseRequest task,
                                         final Class responseDataClass,
                                         final OnCompleteListener<TResult> listener) {
        ThreadManager.getHttp().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    notifyErrorRequest(url, listener, -17);
                    return;
                }
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("url", url);
                    ReportUtils.report(mAppContext,"request_manager_crash", errorBundle);
                    notifyErrorRequest(listener, -12);
                    return;
                }
                HttpUrl.Builder requestParamsBuilder = httpUrl.newBuilder();
                Gson gson = new GsonBuilder().create();

                String contentJson = gson.toJson(task);

                Call call = mHttpClient.newCallWithPost(requestParamsBuilder.build().toString(),
                        null, contentJson);
                try {
                    Response response = call.execute();
                    ServerCallbackHelper.process(mAppContext, url, response, responseDataClass, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (e.getClass().equals(SocketTimeoutException.class)) {
                        notifyErrorRequest(url, listener, -18);
                        AppReportUtils.reportRequestCrashAction(mAppContext, url,
                                String.valueOf(-18),
                                e.getMessage(), e.getStackTrace());
                    } else {
                        AppReportUtils.reportRequestCrashAction(mAppContext, url,
                                String.valueOf(-11),
                                e.getMessage(), e.getStackTrace());
                        notifyErrorRequest(url, listener, -11);
                    }
                }
            }
        });
    }
}
