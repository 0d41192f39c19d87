/*
 * Picks a default avatar image URL from the last two characters of a key, read as hexadecimal,
 * through a lazily created shared instance; null, blank, one-character or unparsable keys get the
 * fixed default URL.
 */
package com.evlarix.Interlocution.utils;

public class DefaultAvatarHelper {
    private static DefaultAvatarHelper instance;
    public static DefaultAvatarHelper getInstance() {
        if(instance==null) {
            instance = new DefaultAvatarHelper();
        }
        return instance;
    }

    public String getDefaultAvatar(String key) {
        int n;
        String defaultHead = "https://static.example/uploads/image/avatar/dAvatar01.jpg";
        if(key==null || StringUtils.isEmpty(key)) {
            return defaultHead;
        }
        try {
            String crs;
            if (key.length()<2) {
                return defaultHead;
            }
            crs = key.substring(key.length()-2,key.length());
            n = Integer.parseInt(crs, 16);
            // Example: a key ending "3f" gives 63, 63 % 32 = 31, plus 1 = 32; a suffix like "-1"
            // parses as -1, and abs keeps the result within 1..32.
            n = Math.abs(n%32)+1;
            // Numbers below 10 are zero-padded, so 6 becomes "06".
            String result =  String.format("https://static.example/uploads/image/avatar/dAvatar%s.jpg", n<10? "0"+n:n+"");

            return result;
        } catch (Exception e) {
        }
        return defaultHead;
    }
}
