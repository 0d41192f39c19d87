// Stand-in for the NetEase NIM SDK (not served on Maven Central): result codes that the stand-in answers with.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    /** wrong account or token */
    int RES_EUIDPASS = 302;
    /** no such message or session */
    int RES_ENONEXIST = 404;
    int RES_EXCEPTION = 1000;
}
