// Stand-in for the NetEase NIM SDK (not served on Maven Central): an event listener; the stand-in calls it on the main looper.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
