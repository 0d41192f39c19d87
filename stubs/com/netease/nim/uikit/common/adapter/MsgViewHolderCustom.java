// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the kit's default view holder of custom messages,
// which the application registers by class (the app's own uikit.NimViewHolderCustom is registered after it).
package com.netease.nim.uikit.common.adapter;

public class MsgViewHolderCustom {
}
