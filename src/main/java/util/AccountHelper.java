package util;

import android.content.Context;

/** The login state and first-run guide flag, in the preference files AppPrefs keeps them in. */
public class AccountHelper {

    /** The guide is shown while "isFirst" holds true (AppPrefs.isFirstLaunch); this ends it. */
    public static void markGuideShown(Context context) {
        context.getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
    }

    /** Logged in means "UserMsg" holds a non-empty token, as AppPrefs.isLoggedIn reads it. */
    public static boolean isLogin(Context context) {
        return !context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).getString("token", "").isEmpty();
    }

    /**
     * The switches of the consult screen, as the app's start configuration stores them in the
     * "config" preferences: the tarot tab exists (tarot_enabled) and is open now (tarot_open), and a
     * campaign is running (has_activity). Both tarot switches default to on, the campaign to off.
     */
    public static boolean isTarotEnabled() {
        return config().getBoolean("tarot_enabled", true);
    }

    public static boolean isTarotOpen() {
        return config().getBoolean("tarot_open", true);
    }

    public static boolean isHasActivity() {
        return config().getBoolean("has_activity", false);
    }

    /**
     * The app password (a numeric code set on SetPasswordActivity) and whether it is switched on, in
     * the "passwordStatus" preferences. No password is the empty string; the switch starts off.
     */
    public static String getPassword() {
        return passwordStatus().getString("password", "");
    }

    public static void setPassword(String password) {
        passwordStatus().edit().putString("password", password).apply();
    }

    public static boolean isPasswordEnabled() {
        return passwordStatus().getBoolean("password_enabled", false);
    }

    public static void setPasswordEnabled(boolean enabled) {
        passwordStatus().edit().putBoolean("password_enabled", enabled).apply();
    }

    /** The recharge screen's charge tip shows until the user closes it (kept in "config", default on). */
    public static boolean isChargeTipEnabled() {
        return config().getBoolean("charge_tip", true);
    }

    public static void setChargeTipEnabled(boolean enabled) {
        config().edit().putBoolean("charge_tip", enabled).apply();
    }

    /** The game-centre pay SDK's token and ssoid of the signed-in user, kept in "config" between payments. */
    public static String getSdkToken() {
        return config().getString("sdk_token", "");
    }

    public static void setSdkToken(String token) {
        config().edit().putString("sdk_token", token).apply();
    }

    public static String getSdkSsoid() {
        return config().getString("sdk_ssoid", "");
    }

    public static void setSdkSsoid(String ssoid) {
        config().edit().putString("sdk_ssoid", ssoid).apply();
    }

    /** Whether the user's share task is done ("share_done" in the "config" preferences; nothing in the app sets it yet). */
    public static boolean hasShared() {
        return config().getBoolean("share_done", false);
    }

    /** The newest usable coupon the user has seen listed (its id), so a newer one can be marked. */
    public static void setLastCouponId(String id) {
        config().edit().putString("last_coupon_id", id).apply();
    }

    private static android.content.SharedPreferences passwordStatus() {
        return com.evlarix.Interlocution.utils.DeepLinkUtils.appContext().getSharedPreferences("passwordStatus", Context.MODE_PRIVATE);
    }

    private static android.content.SharedPreferences config() {
        return com.evlarix.Interlocution.utils.DeepLinkUtils.appContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The chat invitations accepted, by their create_time, in the "create_time" preferences that the
     * newer invitation card (view.chatView.ImInviteChatView) keeps: one string, "..." between times.
     */
    public static boolean isAccepted(int createTime) {
        return com.evlarix.Interlocution.utils.UserPrefs.getSharedPrefs("create_time").getString("create_time", "").contains(String.valueOf(createTime));
    }

    public static void recordAccept(int createTime) {
        android.content.SharedPreferences prefs = com.evlarix.Interlocution.utils.UserPrefs.getSharedPrefs("create_time");
        String times = prefs.getString("create_time", "");
        if (times.contains(String.valueOf(createTime))) return;
        prefs.edit().putString("create_time", times.isEmpty() ? String.valueOf(createTime) : times + "..." + createTime).apply();
    }
}
