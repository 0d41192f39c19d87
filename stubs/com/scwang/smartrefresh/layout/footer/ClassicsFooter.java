// Stand-in for SmartRefreshLayout 1.x's classic footer (com.scwang.smartrefresh, not served on Maven Central): a
// "load more" line whose text takes the accent colour.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassicsFooter setAccentColor(int color) {
        setTextColor(color);
        return this;
    }
}
