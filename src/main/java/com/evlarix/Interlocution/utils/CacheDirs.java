package com.evlarix.Interlocution.utils;

/** Names of the app's cache folders (under the cache dir) that the screens save files in. */
public class CacheDirs {
    /** Cropped avatars and other pictures. */
    public static final String IMAGE_DIR = "images";
}
