package com.evlarix.Interlocution.utils;

/** The older name of the app's helper class: its static helpers are DeepLinkUtils'. */
public class Utils extends DeepLinkUtils {

    /** The time zones of a settings JSON array ([{"type", "name"}]); empty for null or broken text. */
    public static java.util.ArrayList<com.evlarix.Interlocution.astro.entity.AstroType> parserData(String json) {
        java.util.ArrayList<com.evlarix.Interlocution.astro.entity.AstroType> list = null;
        try {
            list = new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.evlarix.Interlocution.astro.entity.AstroType>>() { }.getType());
        } catch (RuntimeException ignored) {
        }
        return list == null ? new java.util.ArrayList<>() : list;
    }

    /** The name of a time zone code from the astro_time_zone_settings.json asset; the code itself when unknown. */
    public static String getTimeZoneName(String code, android.content.Context context) {
        for (com.evlarix.Interlocution.astro.entity.AstroType t : parserData(AssetReader.readAsset(context, "astro_time_zone_settings.json"))) {
            if (t.getType().equals(code)) return t.getName();
        }
        return code;
    }
}
