/*
 * Adapter for the live-room danmaku view that gives each message type its own bubble layout.
 * createViewHolder inflates a layout for each view-type code: 1 picture, 2 light-up, 6 on-mic, 9
 * welcome, and 0 or any other code plain text. bindViewHolder fills the matching holder from the
 * LiveMsgEntity stored in the DanmakuItem tag. Both methods must use the same codes, because bind
 * casts each holder to the class that create made for that code.
 */
package com.evlarix.Interlocution.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.LiveMsgEntity;

import master.flame.danmaku.danmaku.renderer.BaseRecyclerAdapter;
import master.flame.danmaku.danmaku.model.DanmakuItem;

public final class LiveBarrageAdapter extends BaseRecyclerAdapter<LiveBarrageFragment.BarrageViewHolder> {
    /**
     * Supplies the Context for inflation, the Activity resources for badges, and the shared static
     * bindItem helper for text bubbles.
     */
    public final LiveBarrageFragment fragment;

    public LiveBarrageAdapter(LiveBarrageFragment liveBarrageFragment) {
        this.fragment = liveBarrageFragment;
    }

    @Override // danmaku.BaseRecyclerAdapter
    public final LiveBarrageFragment.BarrageViewHolder createViewHolder(int i) {
        LiveBarrageFragment.BarrageViewHolder roleViewHolder;
        LiveBarrageFragment liveBarrageFragment = this.fragment;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 6) {
                        if (i != 9) {
                            // Any code not listed falls back to the plain text layout, the same as
                            // type 0, so an unrecognised message type still renders.
                            roleViewHolder = new LiveBarrageFragment.RoleViewHolder(View.inflate(liveBarrageFragment.getContext(), R.layout.item_livedanmu_txt, null));
                        } else {
                            roleViewHolder = new LiveBarrageFragment.EnterUserViewHolder(View.inflate(liveBarrageFragment.getContext(), R.layout.item_livedanmu_welcome, null));
                        }
                    } else {
                        roleViewHolder = new LiveBarrageFragment.LmUserViewHolder(View.inflate(liveBarrageFragment.getContext(), R.layout.item_livedanmu_lmstart, null));
                    }
                } else {
                    // The light-up and picture holders fill the same four fields, but the name
                    // TextView id differs: R.id.text here and R.id.tv_starName for type 1.
                    View inflate = View.inflate(liveBarrageFragment.getContext(), R.layout.item_livedanmu_lightup, null);
                    LiveBarrageFragment.StarViewHolder starViewHolder = new LiveBarrageFragment.StarViewHolder(inflate);
                    starViewHolder.stateLayout = (LinearLayout) inflate.findViewById(R.id.stateLayout);
                    starViewHolder.iconView = (ImageView) inflate.findViewById(R.id.iv_icon);
                    starViewHolder.stateText = (TextView) inflate.findViewById(R.id.tv_state);
                    starViewHolder.nameText = (TextView) inflate.findViewById(R.id.text);
                    return starViewHolder;
                }
            } else {
                View inflate2 = View.inflate(liveBarrageFragment.getContext(), R.layout.item_livedanmu_pic, null);
                LiveBarrageFragment.ActionViewHolder actionViewHolder = new LiveBarrageFragment.ActionViewHolder(inflate2);
                actionViewHolder.stateLayout = (LinearLayout) inflate2.findViewById(R.id.stateLayout);
                actionViewHolder.iconView = (ImageView) inflate2.findViewById(R.id.iv_icon);
                actionViewHolder.stateText = (TextView) inflate2.findViewById(R.id.tv_state);
                actionViewHolder.nameText = (TextView) inflate2.findViewById(R.id.tv_starName);
                return actionViewHolder;
            }
        } else {
            roleViewHolder = new LiveBarrageFragment.RoleViewHolder(View.inflate(liveBarrageFragment.getContext(), R.layout.item_livedanmu_txt, null));
        }
        return roleViewHolder;
    }

    @Override // danmaku.BaseRecyclerAdapter
    public final void bindViewHolder(int i, BaseRecyclerAdapter.ViewHolder viewHolder, DanmakuItem danmakuItem) {
        LiveBarrageFragment.BarrageViewHolder barrageViewHolder = (LiveBarrageFragment.BarrageViewHolder) viewHolder;
        LiveMsgEntity liveMsgEntity = (LiveMsgEntity) danmakuItem.tag;
        // A DanmakuItem without an entity in its tag is left unbound, so the holder keeps whatever
        // it showed before.
        if (liveMsgEntity == null) {
            return;
        }
        LiveBarrageFragment liveBarrageFragment = this.fragment;
        // Code 0 and every unlisted code both go to bindItem with a RoleViewHolder, matching the
        // fallback in createViewHolder.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 6) {
                        if (i != 9) {
                            LiveBarrageFragment.bindItem(liveBarrageFragment, (LiveBarrageFragment.RoleViewHolder) barrageViewHolder, liveMsgEntity);
                            return;
                        }
                        LiveBarrageFragment.EnterUserViewHolder enterUserViewHolder = (LiveBarrageFragment.EnterUserViewHolder) barrageViewHolder;
                        liveBarrageFragment.getClass();
                        // When the name is null or empty, the welcome text is left unchanged.
                        // Otherwise the name is HTML-escaped before it goes inside the font tag,
                        // so a name such as a<b shows literally instead of being parsed as markup.
                        if (!TextUtils.isEmpty(liveMsgEntity.getName())) {
                            enterUserViewHolder.enterUserText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(liveMsgEntity.getName()) + "</font> 进入直播间"));
                            return;
                        }
                        return;
                    }
                    // The on-mic notice follows the same escaping and empty-name rule as the
                    // welcome message, with a different sentence around the name.
                    LiveBarrageFragment.LmUserViewHolder lmUserViewHolder = (LiveBarrageFragment.LmUserViewHolder) barrageViewHolder;
                    liveBarrageFragment.getClass();
                    if (!TextUtils.isEmpty(liveMsgEntity.getName())) {
                        lmUserViewHolder.lmUserText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(liveMsgEntity.getName()) + "</font> 上麦"));
                        return;
                    }
                    return;
                }
                // For the light-up notice, the name is set only when it is non-empty, and then the
                // identifier picks the badge.
                LiveBarrageFragment.StarViewHolder starViewHolder = (LiveBarrageFragment.StarViewHolder) barrageViewHolder;
                liveBarrageFragment.getClass();
                if (!TextUtils.isEmpty(liveMsgEntity.getName())) {
                    starViewHolder.nameText.setText(liveMsgEntity.getName());
                }
                // identifier 0 hides the badge, 1 shows the red anchor badge and 2 the
                // blue phone badge. Other values leave the badge as it was. Both branches need an
                // attached activity for getResources.
                int identifier = liveMsgEntity.getIdentifier();
                if (identifier != 0) {
                    if (identifier != 1) {
                        if (identifier == 2) {
                            starViewHolder.stateLayout.setVisibility(View.VISIBLE);
                            starViewHolder.stateLayout.setBackground(liveBarrageFragment.getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                            starViewHolder.stateText.setText("语音");
                            starViewHolder.iconView.setImageResource(R.drawable.icon_live_phone);
                            return;
                        }
                        return;
                    }
                    starViewHolder.stateLayout.setVisibility(View.VISIBLE);
                    starViewHolder.stateLayout.setBackground(liveBarrageFragment.getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                    starViewHolder.stateText.setText("主播");
                    starViewHolder.iconView.setImageResource(R.drawable.icon_live_anchor);
                    return;
                }
                starViewHolder.stateLayout.setVisibility(View.GONE);
                return;
            }
            // For the picture notice, the name rule and the identifier-to-badge mapping are the
            // same as in the light-up branch. For identifiers other than 0, 1 and 2, the holder
            // keeps whatever badge state it already had.
            LiveBarrageFragment.ActionViewHolder actionViewHolder = (LiveBarrageFragment.ActionViewHolder) barrageViewHolder;
            liveBarrageFragment.getClass();
            if (!TextUtils.isEmpty(liveMsgEntity.getName())) {
                actionViewHolder.nameText.setText(liveMsgEntity.getName());
            }
            int identifier2 = liveMsgEntity.getIdentifier();
            if (identifier2 != 0) {
                if (identifier2 != 1) {
                    if (identifier2 == 2) {
                        actionViewHolder.stateLayout.setVisibility(View.VISIBLE);
                        actionViewHolder.stateLayout.setBackground(liveBarrageFragment.getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                        actionViewHolder.stateText.setText("语音");
                        actionViewHolder.iconView.setImageResource(R.drawable.icon_live_phone);
                        return;
                    }
                    return;
                }
                actionViewHolder.stateLayout.setVisibility(View.VISIBLE);
                actionViewHolder.stateLayout.setBackground(liveBarrageFragment.getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                actionViewHolder.stateText.setText("主播");
                actionViewHolder.iconView.setImageResource(R.drawable.icon_live_anchor);
                return;
            }
            actionViewHolder.stateLayout.setVisibility(View.GONE);
            return;
        }
        // Reached only for code 0.
        LiveBarrageFragment.bindItem(liveBarrageFragment, (LiveBarrageFragment.RoleViewHolder) barrageViewHolder, liveMsgEntity);
    }
}
