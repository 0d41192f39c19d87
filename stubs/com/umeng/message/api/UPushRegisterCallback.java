// Stand-in for Umeng Push's api.UPushRegisterCallback, which the served push 6.0.1 lacks (newer push
// versions are not served): the register callback, usable where 6.0.1 takes IUmengRegisterCallback.
package com.umeng.message.api;

import com.umeng.message.IUmengRegisterCallback;

public interface UPushRegisterCallback extends IUmengRegisterCallback {
}
