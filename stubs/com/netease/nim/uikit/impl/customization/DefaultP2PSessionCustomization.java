// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the look of a one-to-one chat; the stand-in's chat has one look.
package com.netease.nim.uikit.impl.customization;

import java.io.Serializable;

public class DefaultP2PSessionCustomization implements Serializable {
}
