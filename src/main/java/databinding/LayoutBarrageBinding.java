package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The live room's barrage strip (layout_barrage): the danmaku view and the right-side action area
 * with its background and switch labels.
 */
public final class LayoutBarrageBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;
    @NonNull
    public final RelativeLayout rlActionRight;
    @NonNull
    public final DanmakuView svDanmaku;
    @NonNull
    public final TextView tvBg;
    @NonNull
    public final TextView tvSwitch;

    public LayoutBarrageBinding(@NonNull LinearLayout root, @NonNull RelativeLayout rlActionRight,
                                @NonNull DanmakuView svDanmaku, @NonNull TextView tvBg, @NonNull TextView tvSwitch) {
        this.root = root;
        this.rlActionRight = rlActionRight;
        this.svDanmaku = svDanmaku;
        this.tvBg = tvBg;
        this.tvSwitch = tvSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
