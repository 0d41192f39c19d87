// Stand-in for the NetEase NIM SDK (not served on Maven Central): vendor push keys (only Xiaomi's are set by the app).
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
}
