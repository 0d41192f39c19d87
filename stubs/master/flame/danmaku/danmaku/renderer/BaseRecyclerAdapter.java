// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// makes and fills the views that barrage items are drawn from; nothing is drawn here.
package master.flame.danmaku.danmaku.renderer;

import android.view.View;

import master.flame.danmaku.danmaku.model.DanmakuItem;

public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.ViewHolder> {
    public abstract VH createViewHolder(int viewType);

    public abstract void bindViewHolder(int viewType, ViewHolder viewHolder, DanmakuItem item);

    public void clearCaches() {
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
