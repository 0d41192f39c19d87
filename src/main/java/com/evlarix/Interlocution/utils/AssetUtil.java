/*
 * Reads a UTF-8 text asset into one string through the context's AssetManager.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {
    public static String readAssetText(Context context, String assetName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader iReader = new BufferedReader(new InputStreamReader(am.open(assetName),"UTF-8"))) {//读取文件
            String line ;
            while ((line = iReader.readLine()) != null) {
                // readLine drops line terminators and none is added back, so "a\nb" comes back as
                // "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far is returned; it is empty when the asset cannot be
            // opened.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
