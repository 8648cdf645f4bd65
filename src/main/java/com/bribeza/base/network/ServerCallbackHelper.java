/*
 * Turns an OkHttp response into a RequestTask and delivers every outcome, success or failure, to
 * the listener on the main thread. process and commonProcess read the body and decrypt it when the
 * response carries the generateIv header. They then parse the error/msg/data envelope with Gson,
 * falling back to local codes: -13 for no body, -14 for empty or unreadable content, -15 for
 * unparsable JSON, or the HTTP status otherwise. The URL overload of notifyComplete reports any
 * non-zero code; the plain overload then applies side effects by code before calling the listener.
 */
package com.bribeza.base.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bribeza.base.app.BaseConfig;
import com.bribeza.base.auth.BaseAuthManager;
import com.bribeza.base.cipher.CipherManager;
import com.bribeza.base.network.constants.HttpUrlConstants;
import com.bribeza.base.network.constants.ServerResultConstants;
import com.bribeza.base.report.AppReportUtils;
import com.bribeza.base.task.OnCompleteListener;
import com.bribeza.base.util.NetworkUtil;
import com.bribeza.base.util.ThreadUtil;
import com.bribeza.base.util.ToastUtil;

import java.lang.reflect.Type;

import okhttp3.Response;

public class ServerCallbackHelper {

    /**
     * Default data type for server callback is json format and follow below format.<br/>
     * <p>{<br/>
     * "error": 0,<br/>
     * "msg": "",<br/>
     * "data": {}<br/>
     * }</p>
     * @param context           context
     * @param url               Request url
     * @param response          Response
     * @param responseDataClass Data class
     * @param listener          Complete listener
     * @param <TResult>         Result data type
     */
    public static <TResult> void process(Context context,
                                         String url,
                                         Response response,
                                         Class responseDataClass,
                                         OnCompleteListener<TResult> listener) {
        // With no listener the response is dropped at once: no parsing, no toast and no error
        // report happen.
        if (listener == null) {
            return;
        }
        RequestTask<TResult> errorRequestTask = new RequestTask<>();
        // -13 covers both a null response and a response without a body.
        if (response == null || response.body() == null) {
            // response or body is null
            errorRequestTask.setErrorCode(-13);
            notifyComplete(context, url, errorRequestTask, listener);
        } else {
            if (response.isSuccessful()) {
                RequestTask<TResult> callbackRequestTask = null;

                String content = null;
                try {
                    // A non-empty header means the body is Base64 text, decoded and decrypted with
                    // the header value; a missing or empty header means the body is read as plain
                    // JSON. The body can be consumed only once, so each branch reads it a single
                    // time.
                    String yoloAuth = response.header(HttpUrlConstants.HEADER_YOLO_AUTH);
                    if (TextUtils.isEmpty(yoloAuth)) {
                        content = response.body().string();
                    } else {
                        content = CipherManager.INSTANCE.decrypt(context, yoloAuth,
                                Base64.decode(response.body().bytes(), Base64.DEFAULT));
                    }

                } catch (Exception e) {
                    // Any read or decrypt failure is swallowed here and leaves the content null,
                    // which the next check turns into -14.
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(content)) {
                    // body empty or could not be decrypted
                    errorRequestTask.setErrorCode(-14);
                    notifyComplete(context, url, errorRequestTask, listener);
                    return;
                }

                try {
                    Gson gson = new Gson();
                    // errorRequestTask.getClass() is RequestTask, so with responseDataClass
                    // User.class the type is RequestTask<User>, and the "data" object is parsed
                    // into mResult as a User.
                    Type type = TypeToken.getParameterized(errorRequestTask.getClass(),
                            responseDataClass).getType();
                    callbackRequestTask = gson.fromJson(content, type);
                } catch (Exception e) {
                    // Parse exceptions are reported under "-555", but the listener receives -15
                    // instead.
                    AppReportUtils.reportRequestCrashAction(context, url,
                            "-555",
                            e.getMessage(), e.getStackTrace());
                    e.printStackTrace();
                }
                // fromJson also returns null for a body that is the JSON literal null, so that
                // case ends as -15 too.
                if (callbackRequestTask == null) {
                    // json could not be parsed
                    errorRequestTask.setErrorCode(-15);
                    notifyComplete(context, url, errorRequestTask, listener);
                    return;
                }

                // A parsed task is delivered as is; its "error" field decides success. For
                // example, a 200 reply carrying error 3 still reaches the listener as a failure
                // and triggers the message toast.
                notifyComplete(context, url, callbackRequestTask, listener);
            } else {
                // Non-2xx replies use the HTTP status as the error code; for example, a 500 reply
                // gives code 500 and the status message, which no switch case matches.
                errorRequestTask.setErrorCode(response.code());
                errorRequestTask.setErrorMsg(response.message());
                notifyComplete(context,url, errorRequestTask, listener);
            }
        }
    }


    /**
     * Same steps and error codes as process, except that an encrypted body is decrypted with
     * decryptCommon.
     */
    public static <TResult> void commonProcess(Context context,
                                         String url,
                                         Response response,
                                         Class responseDataClass,
                                         OnCompleteListener<TResult> listener) {
        if (listener == null) {
            return;
        }
        RequestTask<TResult> errorRequestTask = new RequestTask<>();
        if (response == null || response.body() == null) {
            errorRequestTask.setErrorCode(-13);
            notifyComplete(context, url, errorRequestTask, listener);
        } else {
            if (response.isSuccessful()) {
                RequestTask<TResult> callbackRequestTask = null;
                String content = null;
                try {
                    String yoloAuth = response.header(HttpUrlConstants.HEADER_YOLO_AUTH);
                    if (TextUtils.isEmpty(yoloAuth)) {
                        content = response.body().string();
                    } else {
                        content = CipherManager.INSTANCE.decryptCommon(context, yoloAuth,
                                Base64.decode(response.body().bytes(), Base64.DEFAULT));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(content)) {
                    errorRequestTask.setErrorCode(-14);
                    notifyComplete(context, url, errorRequestTask, listener);
                    return;
                }

                try {
                    Gson gson = new Gson();
                    Type type = TypeToken.getParameterized(errorRequestTask.getClass(),
                            responseDataClass).getType();
                    callbackRequestTask = gson.fromJson(content, type);
                } catch (Exception e) {
                    AppReportUtils.reportRequestCrashAction(context, url,
                            "-555",
                            e.getMessage(), e.getStackTrace());
                    e.printStackTrace();
                }
                if (callbackRequestTask == null) {
                    errorRequestTask.setErrorCode(-15);
                    notifyComplete(context, url, errorRequestTask, listener);
                    return;
                }

                notifyComplete(context, url, callbackRequestTask, listener);
            } else {
                errorRequestTask.setErrorCode(response.code());
                errorRequestTask.setErrorMsg(response.message());
                notifyComplete(context, url, errorRequestTask, listener);
            }
        }
    }


    /**
     * Notify that request is finished and ensure complete in main thread. <br/>
     * @param context       Context.
     * @param requestTask   The request task.
     * @param listener      User complete listener.
     * @param <TResult>     Result data type.
     */
    public static <TResult> void notifyComplete(final Context context,
                                                final RequestTask<TResult> requestTask,
                                                final OnCompleteListener<TResult> listener) {
        // Posted to the main thread, so toasts, auth updates and the listener callback never run
        // on the http executor.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Codes 1, 9 and 72 pass the same code to updateUserInfo, while 5 and 6 both pass
                // 6. Code 3 shows the server's own message as a toast.
                switch (requestTask.getErrorCode()) {
                    case 1:
                        BaseAuthManager.Companion.getInstance().updateUserInfo(1);
                        break;
                    case 3:
                        ToastUtil.showToast(requestTask.getMsg());
                        break;
                    case 9:
                        BaseAuthManager.Companion.getInstance().updateUserInfo(9);
                        break;
                    case 72:
                        BaseAuthManager.Companion.getInstance().updateUserInfo(72);
                        break;
                    case 5:
                    case 6:
                        BaseAuthManager.Companion.getInstance().updateUserInfo(6);
                        break;
                    case -17:
                        NetworkUtil.showNetworkUnavailableToast(context);
                        break;
                    case -16:
                    case -15:
                    case -14:
                    case -13:
                    case -12:
                    case -11:
                        // Boolean.TRUE.equals treats a null flag as false, so these generic toasts
                        // appear only when the flag is explicitly true.
                        if (Boolean.TRUE.equals(BaseConfig.INSTANCE.getNeedShowServerRequestError())) {
                            ToastUtil.showToast("Something went wrong error code =" + requestTask.getErrorCode());
                        }
                        break;
                    default:
                        break;
                }

                if (!ServerResultConstants.isHandledError(requestTask.getErrorCode())) {
                    if (!TextUtils.isEmpty(requestTask.getMsg())) {

                    }
                }

                // The listener runs after the switch, so any auth update or toast for this code
                // has already been started when onComplete is called.
                if (listener != null) {
                    listener.onComplete(requestTask);
                }
            }
        });
    }


    public static <TResult> void notifyComplete(final Context context,
                                                final String url,
                                                final RequestTask<TResult> requestTask,
                                                final OnCompleteListener<TResult> listener){

        // Any non-zero code, local negative ones and HTTP statuses included, is serialized with
        // Gson and sent to reportRequestErrorAction. Serialization errors are only printed, so
        // they cannot stop the callback.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (requestTask.getErrorCode() != 0) {
                    try {
                        Gson gson = new Gson();
                        String errorMsg = gson.toJson(requestTask);
                        AppReportUtils.reportRequestErrorAction(context, url, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Called outside the posted runnable, so the report and the listener callback run as two
        // separate main-thread tasks, with the report posted first.
        notifyComplete(context, requestTask, listener);
    }
}
