// Stand-in for a pre-AndroidX support-library class (android.support.*, not served beside AndroidX):
// SmartRefreshLayout 2.1.0 (io.github.scwang90) still names it; it delegates to its androidx.core twin.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
