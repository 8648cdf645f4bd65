/*
 * Collects install attribution from two asynchronous sources, the Play install referrer and the
 * Adjust attribution callback, and turns each into an InstallInfoBean.
 * tryReportFirstOpenInstallInfo starts both sources. The static status fields let the two
 * callbacks decide which one calls mergeCallBackInstallReferrerUrl. That method prefers the Adjust
 * bean over the Play bean, stores it, copies it to a second cache entry, and reports it to
 * Firebase, the server and the listener. The cached flag KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL
 * stops merging and server reporting once set. Later readers go through getInstallInfoBean and
 * getUserAttributionStatus.
 */
package com.bribeza.base.installl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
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

public class InstallReferrerInfoOptionHelper {
  /**
   * Status values shared by both sources: DEFAULT means the callback has not arrived, WAIT means
   * it arrived (or failed) and leaves the merge to the other callback, and OPTION means this
   * callback already ran the merge.
   */
  private static final int LISTENER_STATUS_DEFAULT = 0;
  private static final int LISTENER_STATUS_OPTION = 1;
  private static final int LISTENER_STATUS_WAIT = 2;
  /**
   * Each callback sets its own field and reads the other's to decide whether it should merge.
   */
  private static int ADJUST_REFERRER_LISTENER_STATUS = LISTENER_STATUS_DEFAULT;
  private static int GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_DEFAULT;
  /**
   * Raw Play referrer, without the appended info_source marker. It stays empty until the referrer
   * arrives, so an Adjust bean built earlier carries an empty GP referrer.
   */
  private static String mGpReferrerUrl = "";
  /**
   * In-memory copy of the stored bean, filled by saveInstallInfoBeanToLocal and lazily by
   * getInstallInfoBean.
   */
  private static InstallInfoBean mInstallInfoBean;
  /**
   * Per-source results; the merge uses mInstallAdjustInfoBean whenever it is non-null and falls
   * back to this one.
   */
  private static InstallInfoBean mInstallGoogleInfoBean;
  private static InstallInfoBean mInstallAdjustInfoBean;
  /**
   * Shared across parses: keys from an earlier referrer string stay in the map, and a later string
   * replaces only the keys it contains.
   */
  private static final Map<String, String> referralParams = new HashMap<>();

  /**
   * Results of getUserAttributionStatus: -1 when no utm_source is known, 1 when the source looks
   * organic or Play, 2 otherwise.
   */
  public static final int USER_ATTRIBUTION_STATUS_DEFAULT    = -1;
  public static final int USER_ATTRIBUTION_STATUS_GP_SOURCE  = 1;
  public static final int USER_ATTRIBUTION_STATUS_BUYER      = 2;

  /**
   * Starts the referrer connection and Adjust, then, without waiting for either callback, replays
   * the stored bean if the server report has not succeeded yet. A null isDebug throws when unboxed
   * inside the try; the catch skips the Adjust setup, but the referrer connection has already
   * started.
   */
  public static void tryReportFirstOpenInstallInfo(@NonNull Application context, @Nullable OnInstallAttributionListener installAttributionListener, Boolean isDebug) {
    AppReportUtils.reportInstallAllPlatRequest(context);
    try {
      InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
      referrerClient.startConnection(new InstallReferrerStateListener() {
        @Override public void onInstallReferrerSetupFinished(int responseCode) {
          switch (responseCode) {
            case InstallReferrerResponse.OK:
              ReferrerDetails response = null;
              try {
                response = referrerClient.getInstallReferrer();
              } catch (RemoteException e) {
                e.printStackTrace();
              }
              referrerClient.endConnection();
              String referrerUrl = "";
              if (response != null) {
                // Appending info_source=gp last means it overwrites any earlier info_source in the
                // map, e.g. "utm_source=x&info_source=y" parses to info_source gp.
                referrerUrl = response.getInstallReferrer() + "&info_source=gp";
                mGpReferrerUrl = response.getInstallReferrer();
              }
              // On a RemoteException or null details, referrerUrl stays empty, and this yields an
              // empty bean that canFormatUrlFromGpCallBack then rejects.
              mInstallGoogleInfoBean = optionInstallGoogleReferrer(referrerUrl);
              mInstallGoogleInfoBean.setGpReferrerUrl(mGpReferrerUrl);
              GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
              //如果返回的referrer是非正常的,且adjust返回也得话,我们就以adjust返回的为准.
              if (!canFormatUrlFromGpCallBack(referrerUrl) && ADJUST_REFERRER_LISTENER_STATUS != LISTENER_STATUS_WAIT) {
                GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
              } else {
                GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_OPTION;
                mergeCallBackInstallReferrerUrl(context, installAttributionListener);
              }
              break;
            // Failure codes leave mInstallGoogleInfoBean null but set WAIT, so the Adjust callback
            // still merges using only its own bean.
            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
              GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
              Log.e("Install referrer", "InstallReferrerResponse.FEATURE_NOT_SUPPORTED = 2");
              break;
            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
              GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
              Log.e("Install referrer", "InstallReferrerResponse.SERVICE_UNAVAILABLE = 1");
              break;
            default:
              GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
              break;
          }
        }

        @Override public void onInstallReferrerServiceDisconnected() {
          // A disconnect also counts as arrived, so the Adjust callback may merge.
          GP_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
        }
      });

      AppReportUtils.reportInstallAdjustURLRequest(context);
      // The Adjust token comes from BaseConfig; isDebug picks the sandbox environment and
      // production otherwise.
      String appToken = BaseConfig.INSTANCE.getAdJustToken();
      String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
      AdjustConfig config = new AdjustConfig(context, appToken, environment);
      config.setSendInBackground(true);
      config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
      config.setLogLevel(LogLevel.VERBOSE);
      config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
        @Override public void onAttributionChanged(AdjustAttribution result) {
          try {
            ADJUST_REFERRER_LISTENER_STATUS = LISTENER_STATUS_WAIT;
            // A null result, an empty network, or a network containing Organic builds no Adjust
            // bean. The Adjust data is only attached to the Play bean, and its infoSource gains a
            // suffix, e.g. gp becomes gp_adjust. If the Play bean has not arrived yet, nothing is
            // recorded.
            if (result == null || TextUtils.isEmpty(result.network) || result.network.contains("Organic")) {
              AppReportUtils.reportInstallAdjustURLFailed(context);
              if (mInstallGoogleInfoBean != null) {
                String adjustReferrer = "";
                try {
                  if (result != null) {
                    String utmSource = result.network != null ? result.network : "";
                    String campaign = result.campaign != null ? result.campaign : "";
                    String utmCampaign = DefaultAdjustAttributionAdapter.getStringWithSpecialChar(campaign);
                    String utmCampaignName = DefaultAdjustAttributionAdapter.getPreSubString(campaign, utmCampaign);
                    String utmMedium = result.adgroup != null ? result.adgroup : "";
                    String cid = result.creative != null ? result.creative : "";
                    String gaid = result.adid != null ? result.adid : "";
                    // Same key=value&... form as the Play referrer. The creative is repeated as
                    // utm_creative_id and utm_content, and the attribution's toString comes last.
                    adjustReferrer = "cnl=" + utmSource + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_campaign_name=" + utmCampaignName + "&utm_medium=" + utmMedium + "&utm_creative_id=" + cid + "&gaid=" + gaid + "&info_source=adjust&utm_content=" + cid + "&attribution=" + result.toString();
                  }
                  String infoSource = mInstallGoogleInfoBean.getInfoSource() + "_adjust";
                  mInstallGoogleInfoBean.setInfoSource(infoSource);
                  mInstallGoogleInfoBean.setAdjustReferrer(adjustReferrer);
                } catch (Throwable throwable) {
                  throwable.printStackTrace();
                  // Returning skips the merge below, so a failure here leaves this callback's
                  // attribution unreported.
                  return;
                }
              }
            } else {
              AppReportUtils.reportInstallAdjustURLGetSuccessful(context);
              // Adapters are tried in order: Adwords, then Facebook (which also receives the raw
              // Play referrer), then the default one. The default adapter's bean receives
              // setGpReferrerUrl directly.
              AdjustAttributionBean bean = DefaultAdjustAttributionAdapter.reValueBean(result);
              mInstallAdjustInfoBean = AdwordsAdjustAttributionAdapter.tryOptionAdjustAttribution(bean);
              if (mInstallAdjustInfoBean == null) {
                mInstallAdjustInfoBean = FacebookAdjustAttributionAdapter.tryOptionAdjustAttribution(context, bean, mGpReferrerUrl);
              }
              if (mInstallAdjustInfoBean == null) {
                mInstallAdjustInfoBean = DefaultAdjustAttributionAdapter.optionAdjustAttribution(bean);
              }
              mInstallAdjustInfoBean.setGpReferrerUrl(mGpReferrerUrl);
            }
          } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A throw before the merge returns without merging, the same as the inner catch.
            return;
          }

          try {
            // When the Play side is OPTION, it already merged and reported, and this result stays
            // only in mInstallAdjustInfoBean.
            if (GP_REFERRER_LISTENER_STATUS == LISTENER_STATUS_WAIT) { // 说明 GP Callback 已返回
              mergeCallBackInstallReferrerUrl(context, installAttributionListener);
              ADJUST_REFERRER_LISTENER_STATUS = LISTENER_STATUS_OPTION;
            }
          } catch (Throwable throwable) {
            throwable.printStackTrace();
          }
        }
      });
      // The lifecycle callbacks registered next forward every activity resume and pause to Adjust.
      Adjust.onCreate(config);
      context.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    } catch (Throwable err) {
      err.printStackTrace();
    }

    // Until the server report succeeds, every launch replays the bean stored by an earlier merge
    // to Firebase, the server and the listener. After success, the bean is only copied to the
    // second cache entry again.
    if (!YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false)) {
      InstallInfoBean installInfo = getInstallInfoBeanFromLocal();
      if (installInfo != null) {
        setInstallInfoToYoadxLib(getInstallInfoBeanFromLocal());
        reportPlayStoreInstall(context, installInfo, installAttributionListener);
        if (installAttributionListener != null) {
          installAttributionListener.onAttributionReceived(isGpSource(installInfo), installInfo);
        }
      }
    }else {
      setInstallInfoToYoadxLib(getInstallInfoBeanFromLocal());
    }
  }

  private static void mergeCallBackInstallReferrerUrl(@NonNull Context context, @Nullable OnInstallAttributionListener installAttributionListener) {
    // Once the server report succeeded, neither callback stores, copies or reports anything.
    if (YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false)) {
      return;
    }
    InstallInfoBean infoBean = mInstallAdjustInfoBean == null ? mInstallGoogleInfoBean : mInstallAdjustInfoBean;
    if (infoBean == null) {
      return;
    }
    AppReportUtils.reportInstallAllPlatRequestSuccessful(context);
    // Stores only when no stored bean has an infoSource yet, so the first stored attribution is
    // kept. The chosen bean is still copied and reported on every call.
    if (getInstallInfoBeanFromLocal() == null || TextUtils.isEmpty(getInstallInfoBeanFromLocal().getInfoSource())) {
      saveInstallInfoBeanToLocal(infoBean);
    }
    setInstallInfoToYoadxLib(infoBean);
    reportPlayStoreInstall(context, infoBean, installAttributionListener);
    if (installAttributionListener != null) {
      installAttributionListener.onAttributionReceived(isGpSource(infoBean), infoBean);
    }
  }

  /**
   * 解析 referrerUrl 中的参数
   */
  private static InstallInfoBean optionInstallGoogleReferrer(String referrerUrl) {
    // Splits on & and then on =, keeping only pairs with exactly one = and a non-empty key and
    // value; e.g. a=b=c and a= are skipped. Values are kept as written, with no URL decoding, and
    // absent keys become empty strings. referrerUrl keeps the full string, including the appended
    // marker.
    InstallInfoBean infoBean = new InstallInfoBean();
    if (TextUtils.isEmpty(referrerUrl)) {
      return infoBean;
    }
    Log.e("Install referrer", "install referrer" + referrerUrl);
    if (!TextUtils.isEmpty(referrerUrl)) {
      for (String param : referrerUrl.split("&")) {
        if (TextUtils.isEmpty(param)) {
          continue;
        }
        String[] pair = param.split("=");
        if (pair.length != 2) {
          continue;
        }
        String key = pair[0];
        String value = pair[1];
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
          continue;
        }
        referralParams.put(key, value);
      }
      infoBean.setCnl(getReferralParam(Params.CNL));
      infoBean.setUtmSource(getReferralParam(Params.SOURCE));
      infoBean.setUtmCampaign(getReferralParam(Params.CAMPAIGN));
      infoBean.setUtmMedium(getReferralParam(Params.MEDIUM));
      infoBean.setUtmContent(getReferralParam(Params.CONTENT));
      infoBean.setInfoSource(getReferralParam(Params.INFO_SOURCE));
      infoBean.setCpiCost(getReferralParam(Params.CPI_COST));
      infoBean.setReferrerUrl(referrerUrl);
    }
    return infoBean;
  }

  /**
   * 判断从GP callback中返回的url,是否符合正常的格式
   */
  private static boolean canFormatUrlFromGpCallBack(String currentReferrerUrl) {
    // Matches these substrings anywhere in keys or values. The appended info_source=gp contains
    // none of them, so only the original referrer text decides.
    if (TextUtils.isEmpty(currentReferrerUrl)) {
      return false;
    }
    return currentReferrerUrl.contains("vidmate") || currentReferrerUrl.contains("yoadx") || currentReferrerUrl.contains("vid") || currentReferrerUrl.contains("vdm");
  }

  private static void reportPlayStoreInstall(@NonNull Context context, @NonNull InstallInfoBean installInfoBean, @Nullable OnInstallAttributionListener installAttributionListener) {
    // Firebase is reported before the server, and each path is gated by its own cached flag.
    if (installInfoBean == null) {
      return;
    }
    //report install info to firebase
    reportInstallToFirebase(context, installInfoBean);
    //report install info to server
    reportInstallToServer(context, installInfoBean, installAttributionListener);
  }

  /**
   * 尚未上报过时，上报安装信息到 Firebase
   *
   * @param context     Application Context
   * @param installInfo 安装信息
   */
  public static void reportInstallToFirebase(@NonNull Context context, InstallInfoBean installInfo) {
    if (!YoloCacheStorage.getBoolean(CacheConstants.KEY_HAS_REPORT_INSTALL_INFO, false)) {
      // Skipped entirely once KEY_HAS_REPORT_INSTALL_INFO is true; the channel property is set
      // from the same bean before the Firebase report.
      ReportUtils.initChannelProperty(context, installInfo);
      AppReportUtils.reportPlayStoreInstallToFirebase(context, installInfo);
    }
  }

  /**
   * 上报安装信息到服务器
   *
   * @param context       Application Context
   * @param installInfo   安装信息
   * @param attrInterface 回调
   */
  private static void reportInstallToServer(@NonNull Context context, @NonNull InstallInfoBean installInfo, @Nullable OnInstallAttributionListener attrInterface) {
    if (installInfo == null) {
      return;
    }
    // Copies every attribution field into one request and sends both the install and the
    // first-open report with the same listener. Both repeat on every call until the success flag
    // is set.
    if (!YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false)) {
      InstallParamsRequest installParams = new InstallParamsRequest();
      installParams.mReferrer = installInfo.getReferrerUrl();
      installParams.mGpReferrer = installInfo.getGpReferrerUrl();
      installParams.mInfoSource = installInfo.getInfoSource();
      installParams.mCpiCost = installInfo.getCpiCost();
      installParams.mAdjustReferrer = installInfo.getAdjustReferrer();
      installParams.setCnl(installInfo.getCnl());
      installParams.setPCnl(installInfo.getPCnl());
      installParams.setUtmSource(installInfo.getUtmSource());
      installParams.setUtmCampaign(installInfo.getUtmCampaign());
      installParams.setUtmMedium(installInfo.getUtmMedium());
      installParams.setUtmContent(installInfo.getUtmContent());
      installParams.setUtmCountry(installInfo.getUtmCountry());
      installParams.setUtmCreativeId(installInfo.getUtmCreativeId());
      AppReportUtils.reportPlayStoreInstallToServer(context, installParams, attrInterface);
      AppReportUtils.reportFirstOpenToServer(installParams, attrInterface);
    }
  }

  /**
   * 根据单个参数获取对应Referrer
   *
   * @param key 要获取的请求参数key
   * @return Referrer值
   */
  private static String getReferralParam(String key) {
    // A missing key gives an empty string, so the bean setters never receive null.
    if (referralParams == null) {
      return "";
    }
    if (TextUtils.isEmpty(key)) {
      return "";
    }
    String value = "";
    if (referralParams.containsKey(key)) {
      value = referralParams.get(key);
    }
    if (TextUtils.isEmpty(value)) {
      value = "";
    }
    return value;
  }

  /**
   * Keys looked up in referralParams; they must match the referrer's keys exactly, case included.
   */
  private static class Params {

    public static final String CNL       = "cnl";
    public static final String SOURCE    = "utm_source";
    public static final String CAMPAIGN  = "utm_campaign";
    public static final String MEDIUM    = "utm_medium";
    public static final String CONTENT   = "utm_content";
    public static final String INFO_SOURCE = "info_source";
    public static final String CPI_COST  = "cpi_cost";
    public static final String GAID      = "gaid";
  }

  public static void saveInstallInfoBeanToLocal(@NonNull InstallInfoBean infoBean) {
    // Updates the memory copy and the cache together, so getInstallInfoBean sees the new bean
    // without reloading.
    mInstallInfoBean = infoBean;
    YoloCacheStorage.put("file_key_install_info", infoBean, true);
  }

  @Nullable public static InstallInfoBean getInstallInfoBean() {
    // Reloads from the cache when nothing is held or the held bean has no utm_source. Returns null
    // when nothing was ever stored.
    if (mInstallInfoBean == null || TextUtils.isEmpty(mInstallInfoBean.getUtmSource())) {
      mInstallInfoBean = getInstallInfoBeanFromLocal();
    }
    return mInstallInfoBean;
  }

  public static InstallInfoBean getInstallInfoBeanFromLocal() {
    return YoloCacheStorage.getData("file_key_install_info", null, InstallInfoBean.class);
  }

  public static void setInstallInfoToYoadxLib(@Nullable InstallInfoBean installInfoBean) {
    if (installInfoBean == null) {
      return;
    }
    // Writes a reduced copy as JSON under its own key. Its cnl is taken from pCnl, not from cnl.
    ForYoadxInstallInfoBean forYoadxInstallInfoBean = new ForYoadxInstallInfoBean();
    forYoadxInstallInfoBean.setCnl(installInfoBean.getPCnl());
    forYoadxInstallInfoBean.setUtmSource(installInfoBean.getUtmSource());
    forYoadxInstallInfoBean.setUtmCampaign(installInfoBean.getUtmCampaign());
    forYoadxInstallInfoBean.setUtmContent(installInfoBean.getUtmContent());
    forYoadxInstallInfoBean.setUtmMedium(installInfoBean.getUtmMedium());
    forYoadxInstallInfoBean.setUtmCountry(installInfoBean.getUtmCountry());
    forYoadxInstallInfoBean.setUtmCreativeId(installInfoBean.getUtmCreativeId());
    YoloCacheStorage.put("file_key_install_info_for_yoadx", new Gson().toJson(forYoadxInstallInfoBean), true);
  }

  private static boolean isGpSource(InstallInfoBean infoBean) {
    // A null bean or an empty utm_source counts as Play, so the listener receives true when no
    // source is known.
    if (infoBean == null || TextUtils.isEmpty(infoBean.getUtmSource())) {
      return true;
    }
    return isGpSource(infoBean.getUtmSource());
  }

  private static boolean isGpSource(String utmSource) {
    // Case-sensitive substring match except for the two spellings of organic; e.g. "Organic
    // Search" or "google-play" give true, "abc" gives false.
    return utmSource.contains("Organic") || utmSource.contains("organic") || utmSource.contains("not%set") || utmSource.contains("not set") || utmSource.contains("google-play");
  }

  public static int getUserAttributionStatus() {
    // Unlike isGpSource(InstallInfoBean), an unknown source maps to -1 rather than counting as
    // Play.
    InstallInfoBean infoBean = getInstallInfoBean();
    if (infoBean == null || TextUtils.isEmpty(infoBean.getUtmSource())) {
      return USER_ATTRIBUTION_STATUS_DEFAULT;
    }
    return isGpSource(infoBean.getUtmSource()) ? USER_ATTRIBUTION_STATUS_GP_SOURCE: USER_ATTRIBUTION_STATUS_BUYER;
  }

  /**
   * Registered on the Application, so every activity's resume and pause reaches Adjust without
   * each activity forwarding them itself.
   */
  private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
      Adjust.onResume();
    }

    @Override public void onActivityPaused(Activity activity) {
      Adjust.onPause();
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
    }
  }
}
