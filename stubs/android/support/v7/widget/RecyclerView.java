// Stand-in for a pre-AndroidX support-library class (android.support.*, not served beside AndroidX):
// SmartRefreshLayout 2.1.0 (io.github.scwang90) tests views/contexts against it (instanceof); it is its
// androidx twin under the old name, so AndroidX instances do not match and the library takes its plain path.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
