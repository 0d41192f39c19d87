// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the recent-contacts customization the application
// hands to NimUIKitImpl.setRecentCustomization; the stand-in's recent list is plain, so it customizes nothing.
package com.netease.nim.uikit.common.adapter;

public class CustomRecentCustomization {
}
