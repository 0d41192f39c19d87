/*
 * Page addresses formed by appending fixed paths to the server base URL.
 */
package com.evlarix.Interlocution.utils;

import app.feature.ServerConfig;

public final class WebUrls {

    /**
     * Built once when the class is initialised, so a base URL changed later is not reflected in
     * these constants.
     */
    public static final String documentPreviewUrl1 = ServerConfig.Companion.getBaseUrl() + "/document/preview/3yrd7xr5";
    public static final String documentPreviewUrl2 = ServerConfig.Companion.getBaseUrl() + "/document/preview/jvr7dpr7";
    public static final String documentPreviewUrl3 = ServerConfig.Companion.getBaseUrl() + "/document/preview/x53r4528";

    public static final String agreementCenterUrl = ServerConfig.Companion.getBaseUrl() + "/agreement/ww_hw/center";

    public static final String talentRecruitUrl = ServerConfig.Companion.getBaseUrl() + "/talent/recruit";
}
