package util;

/** The app's general helpers under the name some screens import: the same class as DeepLinkUtils. */
public class AppUtils extends com.evlarix.Interlocution.utils.DeepLinkUtils {
}
