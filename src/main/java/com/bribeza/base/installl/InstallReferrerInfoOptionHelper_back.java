/*
 * Collects install attribution from the Play install referrer and from Adjust, turns each result
 * into an InstallInfoBean, and picks one to store, report to Firebase and the server, and hand to
 * the caller's listener. tryReportFirstOpenInstallInfo starts both sources, and each answers later
 * through its own callback. Each callback stores its bean in a static field and sets a status
 * flag. When a callback's conditions hold, it calls mergeCallBackInstallReferrerUrl, which prefers
 * mInstallAppsflyerInfoBean, then the Adjust bean, then the Google bean. All state is static and
 * shared for the process, and a stored server-success flag stops repeat reports.
 */
package com.bribeza.base.installl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bribeza.base.app.BaseConfig;
import com.bribeza.base.cache.CacheConstants;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.base.installl.adapter.adjust.AdjustAttributionBean;
import com.bribeza.base.installl.adapter.adjust.AdwordsAdjustAttributionAdapter;
import com.bribeza.base.installl.adapter.adjust.DefaultAdjustAttributionAdapter;
import com.bribeza.base.installl.adapter.adjust.FacebookAdjustAttributionAdapter;
import com.bribeza.base.installl.bean.ForYoadxInstallInfoBean;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.bribeza.base.installl.bean.InstallParamsRequest;
import com.bribeza.base.report.AppReportUtils;
import com.bribeza.base.report.ReportUtils;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerInfoOptionHelper_back {
    public static final String LOG_TAG = "InstallReferrer";
    /**
     * get install referrer Listener state
     */
    private static final int LISTENER_STATUS_DEFAULT = 0;
    /**
     * Status values: 0 means the source has not answered yet, 2 means it answered or failed and is
     * waiting, and 1 means that source's callback triggered the merge.
     */
    private static final int LISTENER_STATUS_OPTION = 1;
    private static final int LISTENER_STATUS_WAIT = 2;


    /**
     * install referrer parameters of google
     */
    private static final Map<String, String> referralParams = new HashMap<>();

    /**
     * install referrer data
     */
    private static String mGpReferrerUrl = "";

    /**
     * Each source's callback overwrites only its own bean, and mergeCallBackInstallReferrerUrl
     * reads all three.
     */
    private static InstallInfoBean mInstallGoogleInfoBean;
    private static InstallInfoBean mInstallAppsflyerInfoBean;
    private static InstallInfoBean mInstallAdjustInfoBean;
    /**
     * Cache for getInstallInfoBean, filled when a bean is saved or loaded from storage.
     */
    private static InstallInfoBean mInstallInfoBean;

    /**
     * installations are acquired from multiple platforms and are ready to be processed.
     */
    private static int GP_REFERRER_LISTENER_STATUS;
    /**
     * Static ints start at 0, the default status, until a callback sets them. The Google and
     * Adjust callbacks each check the other two fields to decide whether to merge. No AppsFlyer
     * source is started here, so its status counts as answered from the start.
     */
    private static int APPSFLYER_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
    private static int ADJUST_REFERRER_LISTENER_STATUS;

    /**
     * Return values of getUserAttributionStatus: no source known, an organic or store source, or a
     * paid source.
     */
    public static final int USER_ATTRIBUTION_STATUS_DEFAULT = -1;
    public static final int USER_ATTRIBUTION_STATUS_GP_SOURCE = 1;
    public static final int USER_ATTRIBUTION_STATUS_BUYER = 2;


    /**
     * Registers lifecycle callbacks on the Application and starts Adjust, so it is meant to run
     * once per process. isDebug chooses the Adjust sandbox or production environment. Both sources
     * answer later through callbacks. The tail of this method runs straight away and replays a
     * stored bean whose server report has not yet succeeded.
     */
    public static void tryReportFirstOpenInstallInfo(final Application context, final OnInstallAttributionListener listener, Boolean isDebug) {
        //report & option google, adjust, appsflyer installInfo.
        AppReportUtils.reportInstallAllPlatRequest(context);
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            // The connection is set up asynchronously, and this listener fires once setup ends.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // get install referrer
                            ReferrerDetails response = null;
                            try {
                                // A RemoteException leaves response null, so referrerUrl stays
                                // empty and the parsed bean has no fields set.
                                response = referrerClient.getInstallReferrer();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            referrerClient.endConnection();

                            String referrerUrl = "";
                            if (null != response) {
                                // Putting the suffix last means it overrides any earlier
                                // info_source after parsing: raw "utm_source=x&info_source=y"
                                // yields info source "gp". mGpReferrerUrl keeps the raw string
                                // without the suffix.
                                referrerUrl = response.getInstallReferrer() + "&info_source=gp";
                                mGpReferrerUrl = response.getInstallReferrer();
                            }
                            // parse install referrer of google and save key/value
                            mInstallGoogleInfoBean = optionInstallGoogleReferrer(referrerUrl);
                            mInstallGoogleInfoBean.setGpReferrerUrl(mGpReferrerUrl);
                            GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                            // if url is legal then continue.
                            if (!canFormatUrlFromGpCallBack(referrerUrl) && !(ADJUST_REFERRER_LISTENER_STATUS == LISTENER_STATUS_WAIT && APPSFLYER_REFERRER_LISTENER_STATUS == LISTENER_STATUS_WAIT)) {
                                GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                            } else {
                                GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_OPTION;
                                mergeCallBackInstallReferrerUrl(context, listener);
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // Failures still mark this source as answered but leave
                            // mInstallGoogleInfoBean unset, so the merge can only use the other
                            // beans.
                            GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                            Log.e("Install referrer", "InstallReferrerResponse.FEATURE_NOT_SUPPORTED = " + responseCode);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                            Log.e("Install referrer", "InstallReferrerResponse.SERVICE_UNAVAILABLE = " + responseCode);
                            break;
                        default:
                            // Developer, permission and disconnect errors also count as answered.
                            GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // A dropped connection also counts as answered.
                    GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                }
            });

            AppReportUtils.reportInstallAdjustURLRequest(context);

            //Adjust install source start
            String appToken = BaseConfig.INSTANCE.getAdJustToken();
            String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig adJustConfig = new AdjustConfig(context, appToken, environment);

            adJustConfig.setSendInBackground(true);
            adJustConfig.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
            adJustConfig.setLogLevel(LogLevel.VERBOSE);

            // Each call either overwrites mInstallAdjustInfoBean or adds Adjust details to the
            // Google bean.
            adJustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {

                    try {
                        ADJUST_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
                        // A null attribution throws here, and the catch below returns before any
                        // merge.
                        setAdjustSource(context, attribution);
                        // A non-empty network that does not contain "Organic" counts as paid.
                        // Otherwise the Google bean, if present, gets the Adjust data attached
                        // instead.
                        if (null != attribution && !TextUtils.isEmpty(attribution.network) && !attribution.network.contains("Organic")) {
                            AppReportUtils.reportInstallAdjustURLGetSuccessful(context);
                            //adjust option
                            AdjustAttributionBean adjustAttributionBean = DefaultAdjustAttributionAdapter.reValueBean(attribution);
                            // Adapters are tried in order, each returning null when it does not
                            // apply: the Adwords adapter, then the Facebook adapter, and finally
                            // the default adapter as the fallback. The Facebook adapter also
                            // receives mGpReferrerUrl, which is still empty if the Play callback
                            // has not run yet.
                            mInstallAdjustInfoBean = AdwordsAdjustAttributionAdapter.tryOptionAdjustAttribution(adjustAttributionBean);
                            if (mInstallAdjustInfoBean == null) {
                                mInstallAdjustInfoBean = FacebookAdjustAttributionAdapter.tryOptionAdjustAttribution(context, adjustAttributionBean, mGpReferrerUrl);
                            }
                            if (mInstallAdjustInfoBean == null) {
                                mInstallAdjustInfoBean = DefaultAdjustAttributionAdapter.optionAdjustAttribution(adjustAttributionBean);
                            }
                            mInstallAdjustInfoBean.setGpReferrerUrl(mGpReferrerUrl);
                        } else {
                            AppReportUtils.reportInstallAdjustURLFailed(context);
                            // If the Play callback has not produced its bean yet, this non-paid
                            // Adjust result is not recorded anywhere.
                            if (mInstallGoogleInfoBean != null) {
                                String adjustReferrerUrl = "";
                                if (attribution != null) {
                                    // follow adjust data format
                                    String network = attribution.network != null ? attribution.network : "";
                                    String campaign = attribution.campaign != null ? attribution.campaign : "";
                                    String campaignId = DefaultAdjustAttributionAdapter.getStringWithSpecialChar(campaign);
                                    String campaignName = DefaultAdjustAttributionAdapter.getPreSubString(campaign, campaignId);
                                    String adGroup = attribution.adgroup != null ? attribution.adgroup : "";
                                    String creative = attribution.creative != null ? attribution.creative : "";
                                    String adid = attribution.adid != null ? attribution.adid : "";

                                    // Uses the Params keys plus a few extra keys, inserts values
                                    // without URL encoding, and ends with the attribution's
                                    // toString.
                                    adjustReferrerUrl =
                                            Params.CNL + "=" + network + "&"
                                                    + Params.SOURCE + "=" + network + "&"
                                                    + Params.CAMPAIGN + "=" + campaignId + "&"
                                                    + "utm_campaign_name" + "=" + campaignName + "&"
                                                    + Params.MEDIUM + "=" + adGroup + "&"
                                                    + "utm_creative_id" + "=" + creative + "&"
                                                    + Params.GAID + "=" + adid + "&"
                                                    + Params.INFO_SOURCE + "=adjust" + "&"
                                                    + Params.CONTENT + "=" + creative + "&"
                                                    + "attribution" + "=" + attribution.toString();
                                }

                                // Example: an info source of "gp" becomes "gp_adjust".
                                String infoSource = mInstallGoogleInfoBean.getInfoSource() + "_adjust";
                                mInstallGoogleInfoBean.setInfoSource(infoSource);
                                mInstallGoogleInfoBean.setAdjustReferrer(adjustReferrerUrl);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // Merges only when both other statuses are 2. When both exist, the merge
                        // picks the Adjust bean over the Google bean.
                        if (GP_REFERRER_LISTENER_STATUS == LISTENER_STATUS_WAIT && APPSFLYER_REFERRER_LISTENER_STATUS == LISTENER_STATUS_WAIT) {
                            ADJUST_REFERRER_LISTENER_STATUS = LISTENER_STATUS_OPTION;
                            mergeCallBackInstallReferrerUrl(context, listener);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            //start Adjust sdk
            Adjust.onCreate(adJustConfig);
            // Forwards activity resume and pause events to the Adjust SDK so it sees the app
            // moving between foreground and background.
            context.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reads the bean stored by an earlier merge. While its server report has not succeeded,
        // the bean is sent again and the listener is notified again.
        boolean hasReportInstallInfoServerSuccessful = YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false);
        if (!hasReportInstallInfoServerSuccessful) {
            InstallInfoBean currentInstallInfoBean = InstallReferrerInfoOptionHelper_back.getInstallInfoBeanFromLocal();
            if (currentInstallInfoBean != null) {
                // Rereads storage under the same key instead of reusing currentInstallInfoBean.
                setInstallInfoToYoadxLib(getInstallInfoBeanFromLocal());
                reportPlayStoreInstall(context, currentInstallInfoBean, listener);
                if (listener != null) {
                    listener.onAttributionReceived(isGpSource(currentInstallInfoBean), currentInstallInfoBean);
                }
            }
        } else {
            // After a successful report, the stored bean is still copied to the yoadx cache on
            // every call.
            setInstallInfoToYoadxLib(getInstallInfoBeanFromLocal());
        }
    }

    /**
     * Only resume and pause do any work. The other lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks{

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Reports one chosen bean. Returns early once the server report has succeeded, or when no
     * source has a bean. The stored copy is written only if none exists or its info source is
     * empty, so an earlier stored result is kept. The chosen bean is still reported and passed to
     * the listener either way.
     */
    private static void mergeCallBackInstallReferrerUrl(Context context, OnInstallAttributionListener listener) {
        boolean hasReportInstallInfoServerSuccessful = YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false);
        if (hasReportInstallInfoServerSuccessful) {
            return;
        }

        // Priority: mInstallAppsflyerInfoBean first, then mInstallAdjustInfoBean, then
        // mInstallGoogleInfoBean.
        InstallInfoBean installInfoBean = (mInstallAppsflyerInfoBean == null ? (mInstallAdjustInfoBean == null ? mInstallGoogleInfoBean : mInstallAdjustInfoBean) : mInstallAppsflyerInfoBean);
        if (null == installInfoBean) {
            return;
        }

        AppReportUtils.reportInstallAllPlatRequestSuccessful(context);

        InstallInfoBean currentInstallInfoBean = InstallReferrerInfoOptionHelper_back.getInstallInfoBeanFromLocal();
        if (currentInstallInfoBean == null || TextUtils.isEmpty(currentInstallInfoBean.getInfoSource())) {
            InstallReferrerInfoOptionHelper_back.saveInstallInfoBeanToLocal(installInfoBean);
        }

        setInstallInfoToYoadxLib(installInfoBean);
        reportPlayStoreInstall(context, installInfoBean, listener);
        if (listener != null) {
            listener.onAttributionReceived(isGpSource(installInfoBean), installInfoBean);
        }
    }


    /**
     * option google referrer url, set in field.
     *
     * @param referrerUrl referrer url of google install
     */
    private static InstallInfoBean optionInstallGoogleReferrer(String referrerUrl) {
        // Parses "key=value" pairs into the shared referralParams map, then copies the known keys
        // into a new bean. An empty URL returns a bean with no fields set. Example:
        // "utm_source=abc&x=&k=a=b" stores only utm_source=abc, because "x=" splits into one part
        // and "k=a=b" into three. The map is static and nothing here clears it, so keys from an
        // earlier parse stay visible.
        InstallInfoBean installInfoBean = new InstallInfoBean();
        if (!TextUtils.isEmpty(referrerUrl)) {
            Log.e("Install referrer", "install referrer" + referrerUrl);
            if (!TextUtils.isEmpty(referrerUrl)) {
                for (String referrerParamStr : referrerUrl.split("&")) {
                    if (TextUtils.isEmpty(referrerParamStr)) {
                        continue;
                    }

                    final String[] parts = referrerParamStr.split("=");
                    if (parts.length != 2) {
                        continue;
                    }

                    final String key = parts[0];
                    final String value = parts[1];
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // A repeated key keeps its last value.
                        referralParams.put(key, value);
                    }
                }
                installInfoBean.setCnl(getReferralParam(Params.CNL));
                installInfoBean.setUtmSource(getReferralParam(Params.SOURCE));
                installInfoBean.setUtmCampaign(getReferralParam(Params.CAMPAIGN));
                installInfoBean.setUtmMedium(getReferralParam(Params.MEDIUM));
                installInfoBean.setUtmContent(getReferralParam(Params.CONTENT));
                installInfoBean.setInfoSource(getReferralParam(Params.INFO_SOURCE));
                installInfoBean.setCpiCost(getReferralParam(Params.CPI_COST));
                installInfoBean.setReferrerUrl(referrerUrl);
            }
        }
        return installInfoBean;
    }

    /**
     * check referrer url value
     *
     * @param currentReferrerUrl referrer url of google
     * @return true if the URL is legal, false if it is not.
     */
    private static boolean canFormatUrlFromGpCallBack(String currentReferrerUrl) {
        // Returns true only when the URL contains one of the listed markers. Every other case,
        // including empty input, returns false.
        if (TextUtils.isEmpty(currentReferrerUrl)) {
            return false;
        }

        if (currentReferrerUrl.contains("vidmate") || currentReferrerUrl.contains("yoadx") || currentReferrerUrl.contains("vid") || currentReferrerUrl.contains("vdm")) {
            return true;
        }

        if (currentReferrerUrl.contains("adjust") || currentReferrerUrl.contains("kochava")) {
            return false;
        }
        return false;
    }

    private static void reportPlayStoreInstall(Context context, InstallInfoBean installInfoBean, OnInstallAttributionListener listener) {
        if (null == installInfoBean) {
            return;
        }

        // Reports to Firebase first, then to the server, and each step checks its own stored flag.
        reportInstallToFirebase(context, installInfoBean);
        reportInstallToServer(context, installInfoBean, listener);
    }

    public static void reportInstallToFirebase(Context context, InstallInfoBean installInfoBean) {
        // Skipped once KEY_HAS_REPORT_INSTALL_INFO is true. Otherwise it sets channel properties
        // from the bean and then reports the bean.
        boolean hasReportFirstOpenInfo = YoloCacheStorage.getBoolean(CacheConstants.KEY_HAS_REPORT_INSTALL_INFO, false);
        if (!hasReportFirstOpenInfo) {
            ReportUtils.initChannelProperty(context, installInfoBean);
            AppReportUtils.reportPlayStoreInstallToFirebase(context, installInfoBean);
        }
    }

    public static void setAdjustSource(Context context, AdjustAttribution adjustAttribution) {
        // Writes the Adjust network as the media_source user property. A null attribution throws
        // here, and the caller's catch handles it.
        FirebaseAnalytics.getInstance(context).setUserProperty("media_source", adjustAttribution.network);
    }

    private static void reportInstallToServer(Context context, InstallInfoBean installInfoBean, OnInstallAttributionListener listener) {
        if (installInfoBean == null) {
            return;
        }
        boolean hasReportInstallInfoServerSuccessful = YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false);
        // Copies the bean's referrer strings and campaign fields into one request, then sends both
        // the install report and the first-open report with the same params. Repeats are prevented
        // only by the stored success flag.
        if (!hasReportInstallInfoServerSuccessful) {
            InstallParamsRequest params = new InstallParamsRequest();
            params.mReferrer = installInfoBean.getReferrerUrl();
            params.mGpReferrer = installInfoBean.getGpReferrerUrl();
            params.mInfoSource = installInfoBean.getInfoSource();
            params.mCpiCost = installInfoBean.getCpiCost();
            params.mAdjustReferrer = installInfoBean.getAdjustReferrer();
            params.mAfReferrer = installInfoBean.getAfReferrer();

            params.setCnl(installInfoBean.getCnl());
            params.setPCnl(installInfoBean.getPCnl());
            params.setUtmSource(installInfoBean.getUtmSource());
            params.setUtmCampaign(installInfoBean.getUtmCampaign());
            params.setUtmMedium(installInfoBean.getUtmMedium());
            params.setUtmMediumName(installInfoBean.getUtmMediumName());
            params.setUtmContent(installInfoBean.getUtmContent());
            params.setUtmCountry(installInfoBean.getUtmCountry());
            params.setUtmCreativeId(installInfoBean.getUtmCreativeId());

            AppReportUtils.reportPlayStoreInstallToServer(context, params, listener);

            AppReportUtils.reportFirstOpenToServer(params, listener);
        }
    }

    /**
     * get referral params of google install referrer
     *
     * @param paramName key of referrer params
     * @return empty or value
     */
    private static String getReferralParam(String paramName) {
        // Returns "" for a missing key, a null value or an empty value, so callers never get null.
        if (referralParams == null) return "";
        if (TextUtils.isEmpty(paramName)) return "";
        String value = referralParams.containsKey(paramName) ? referralParams.get(paramName) : "";
        return !TextUtils.isEmpty(value) ? value : "";
    }

    public static void saveInstallInfoBeanToLocal(InstallInfoBean installInfoBean) {
        // Updates the cache and persists the bean under file_key_install_info, the key that
        // getInstallInfoBeanFromLocal reads.
        mInstallInfoBean = installInfoBean;
        YoloCacheStorage.put("file_key_install_info", installInfoBean, true);
    }

    public static InstallInfoBean getInstallInfoBean() {
        // The cache is used only when it has a utm source. Otherwise storage is read again on each
        // call and may return null.
        if (mInstallInfoBean != null && !TextUtils.isEmpty(mInstallInfoBean.getUtmSource())) {
            return mInstallInfoBean;
        }
        mInstallInfoBean = getInstallInfoBeanFromLocal();
        return mInstallInfoBean;

    }

    public static InstallInfoBean getInstallInfoBeanFromLocal() {
        // Returns null when nothing has been saved.
        return YoloCacheStorage.getData("file_key_install_info", null, InstallInfoBean.class);
    }

    public static void setInstallInfoToYoadxLib(InstallInfoBean installInfoBean) {
        if (installInfoBean == null) {
            return;
        }
        ForYoadxInstallInfoBean bean = new ForYoadxInstallInfoBean();
        // The cnl slot takes getPCnl, not getCnl.
        bean.setCnl(installInfoBean.getPCnl());
        bean.setUtmSource(installInfoBean.getUtmSource());
        bean.setUtmCampaign(installInfoBean.getUtmCampaign());
        bean.setUtmContent(installInfoBean.getUtmContent());
        bean.setUtmMedium(installInfoBean.getUtmMedium());
        bean.setUtmCountry(installInfoBean.getUtmCountry());
        bean.setUtmCreativeId(installInfoBean.getUtmCreativeId());
        // Stored as a JSON string under its own key, separate from the bean saved by
        // saveInstallInfoBeanToLocal.
        YoloCacheStorage.put("file_key_install_info_for_yoadx", new Gson().toJson(bean), true);
    }

    private static boolean isGpSource(InstallInfoBean installInfoBean) {
        // A missing bean or an empty utm source counts as organic and returns true.
        if (installInfoBean == null || TextUtils.isEmpty(installInfoBean.getUtmSource())) {
            return true;
        }
        return isGpSource(installInfoBean.getUtmSource());

    }

    private static boolean isGpSource(String utmSource) {
        // Case-sensitive substring checks: "google-play-store" and "organic" match, while
        // "ORGANIC" and "facebook" do not.
        return utmSource.contains("Organic") || utmSource.contains("organic")
                || utmSource.contains("not%set") || utmSource.contains("not set") || utmSource.contains("google-play");
    }

    public static int getUserAttributionStatus() {
        // Example: a utm source of "organic" gives 1, "fb_ads" gives 2, and an empty one gives -1.
        InstallInfoBean installInfoBean = getInstallInfoBean();
        if (installInfoBean == null || TextUtils.isEmpty(installInfoBean.getUtmSource())) {
            return USER_ATTRIBUTION_STATUS_DEFAULT;
        }
        return isGpSource(installInfoBean.getUtmSource()) ? USER_ATTRIBUTION_STATUS_GP_SOURCE : USER_ATTRIBUTION_STATUS_BUYER;
    }

    /**
     * Query keys read from the Play referrer and reused when building the Adjust referrer string.
     */
    private static class Params {
        public static final String CNL = "cnl";
        public static final String SOURCE = "utm_source";
        public static final String CAMPAIGN = "utm_campaign";
        public static final String MEDIUM = "utm_medium";
        public static final String CONTENT = "utm_content";
        public static final String INFO_SOURCE = "info_source";
        public static final String CPI_COST = "cpi_cost";
        public static final String GAID = "gaid";
    }
}
