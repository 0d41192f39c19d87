// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the kit's own view holder of tip messages, which the
// application registers by class.
package com.netease.nim.uikit.business.session.viewholder;

public class MsgViewHolderTip {
}
