// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the message list's adapter, which hands each
// message view holder its list. The stand-in's chat screens are plain, so it holds nothing.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

public class BaseMultiItemFetchLoadAdapter {
}
