package com.evlarix.Interlocution.utils;

/** The app's general helpers under the name some screens import: the same class as DeepLinkUtils. */
public class DisplayUtils extends DeepLinkUtils {
}
