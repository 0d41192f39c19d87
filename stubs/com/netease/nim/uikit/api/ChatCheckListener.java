// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the answer to "may the user send a message now?".
package com.netease.nim.uikit.api;

public interface ChatCheckListener {
    void hasChatNumber(int chatNumber);

    void noChatNumber();

    void onException();
}
