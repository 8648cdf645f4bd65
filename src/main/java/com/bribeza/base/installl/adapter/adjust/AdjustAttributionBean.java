/*
 * Gson-serializable copy of the Adjust SDK attribution fields. It is filled by
 * DefaultAdjustAttributionAdapter.reValueBean and serialized as the attribution part of referrer
 * strings; each SerializedName keeps the JSON key equal to the field name.
 */
package com.bribeza.base.installl.adapter.adjust;

import com.google.gson.annotations.SerializedName;

public class AdjustAttributionBean {
  @SerializedName("network")
  public String network;
  @SerializedName("adgroup")
  public String adgroup;
  @SerializedName("adid")
  public String adid;
  @SerializedName("clickLabel")
  public String clickLabel;
  /**
   * Held as text because reValueBean fills it with String.valueOf, so a NaN cost arrives as "NaN".
   */
  @SerializedName("costAmount")
  public String costAmount;
  @SerializedName("campaign")
  public String campaign;
  @SerializedName("costCurrency")
  public String costCurrency;
  @SerializedName("costType")
  public String costType;
  @SerializedName("creative")
  public String creative;
  @SerializedName("trackerName")
  public String trackerName;
  @SerializedName("trackerToken")
  public String trackerToken;
}
