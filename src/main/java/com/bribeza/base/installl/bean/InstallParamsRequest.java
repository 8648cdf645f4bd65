/*
 * Body of the install and first-open reports: the request fields plus the raw referrers and where
 * the attribution came from.
 */
package com.bribeza.base.installl.bean;

import com.bribeza.base.network.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class InstallParamsRequest extends BaseRequest {
    @SerializedName("referrer")
    public String mReferrer;
    @SerializedName("gp_referrer")
    public String mGpReferrer;
    @SerializedName("info_source")
    public String mInfoSource;
    @SerializedName("cpi_cost")
    public String mCpiCost;
    @SerializedName("adjust_referrer")
    public String mAdjustReferrer;
    @SerializedName("af_referrer")
    public String mAfReferrer;
}
