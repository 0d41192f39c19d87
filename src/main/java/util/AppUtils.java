package util;

/** The app's general helpers under the name some screens import: the same class as DeepLinkUtils. */
public class AppUtils extends com.evlarix.Interlocution.utils.DeepLinkUtils {

    /** Whether the Alipay app is installed (pay type 2 hands over to it). */
    public static boolean isAlipayInstalled(android.content.Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(android.content.Context context, String text) {
        com.evlarix.Interlocution.utils.AppUtils.copyToClipboard(context, text);
    }
}
