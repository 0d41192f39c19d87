// Stand-in for the NetEase NIM UIKit (not served on Maven Central): asked by MessageFragment before each message is sent.
package com.netease.nim.uikit.api;

public interface IMChatCheckInter {
    void checkChatNumber(ChatCheckListener listener);
}
