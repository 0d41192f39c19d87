package com.evlarix.Interlocution.utils;

import android.content.Context;

/** The text of a file under assets/, under the names the screens call it by (see AssetUtil). */
public class AssetReader extends AssetUtil {

    public static String readAsset(Context context, String name) {
        return readAssetText(context, name);
    }

    public static String readAssetFile(Context context, String name) {
        return readAssetText(context, name);
    }

    public static String read(Context context, String name) {
        return readAssetText(context, name);
    }

    public static String getStringFromFile(Context context, String name) {
        return readAssetText(context, name);
    }
}
