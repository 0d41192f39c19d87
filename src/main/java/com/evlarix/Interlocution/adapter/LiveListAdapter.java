/*
 * Binds live rooms into two-column cards. Most rows use the card layout, while rows whose view
 * type is "recommend" use a recommendation layout. Binding sizes each cell from the screen width,
 * uses the position's parity to give it a left or right column margin, and then fills the cover,
 * host, type icon, texts and image tags. Taps open the room's link, the host's homepage or a
 * recommendation link through DeepLinkUtils, passing the referrer where it applies. The list given
 * to the constructor is kept and changed in place by refresh, appendItems and clear.
 */
package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.LiveListResponse;
import com.evlarix.Interlocution.api.LiveListResponse.LiveItem;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.imageselect.ImageLoader;
import com.evlarix.Interlocution.view.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播列表菜单
 */
public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int startIndex = 0;
    /**
     * The view type codes are shared by getItemViewType and onCreateViewHolder.
     */
    private int normalViewType = 0;
    private int recommendViewType = 1;
    /**
     * Attached as the ref parameter to links opened from the list. It is empty unless changed.
     */
    private String referrer = "";
    private List<LiveItem> items;
    private Activity activity;
    private LayoutInflater inflater;

    public LiveListAdapter(Activity activity, List<LiveItem> items) {
        this.activity = activity;
        this.items = items;
        // A null list is replaced by an empty one, so getItemCount and the list methods never see
        // null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        inflater = LayoutInflater.from(activity);
    }

    private void openLiveChannel(LiveItem entity, View v) {
        // The channel is stored before the link opens, so the opened screen can read it as the
        // current channel.
        AppPrefs.setCurrentChannel(entity.getChannel());
        DeepLinkUtils.openUri(activity, DeepLinkUtils.appendRefParam(entity.getUri(), referrer));
    }


    private void openUri(LiveItem entity, View v) {
        // Rows with no link do nothing when tapped.
        if (!TextUtils.isEmpty(entity.getUri()))
            DeepLinkUtils.openUri(activity, entity.getUri());
    }

    private void openHomepage(LiveItem item, View v) {
        HashMap<String, Object> intent = new HashMap<>();
        intent.put("uid", item.getUid());
        String url = activity.getString(R.string.scheme) + "://homepage?intent=" + DeepLinkUtils.encodeMapToJson(intent);
        DeepLinkUtils.openUriWithParam(activity, url, referrer);
    }

    /**
     * 添加标签
     */
    private void addLiveTags(List<LiveListResponse.LiveTag> tags, ViewGroup tagLayout, int listItemWidth) {
        // The row is cleared before the activity check, so a recycled row never keeps an earlier
        // room's tags, even when no new ones are added.
        tagLayout.removeAllViews();
        if (activity == null || activity.isFinishing())
            return;
        for (int i = 0; i < tags.size(); i++) {
            LiveListResponse.LiveTag tag = tags.get(i);
            //自定义viewWidth需要用标签的宽*比例
            final double viewWidth = listItemWidth * tag.getWidth_screen_ratio();
            //实际宽高比
            final double viewHeight = viewWidth / tag.getAspect_ratio();

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (viewWidth), (int) (viewHeight));
            // A 2 dp gap follows each tag image.
            layoutParams.rightMargin = DeepLinkUtils.dipToPx(activity, 2);
            imageView.setLayoutParams(layoutParams);

            Glide.with(activity)
                    .load(tag.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);

            tagLayout.addView(imageView);
        }
    }

    /**
     * 直播主信息
     */
    private void bindHostInfo(LiveItem item, LiveViewHolder holder) {
        // Tapping the host area opens the host's homepage by uid.
        holder.hostLayout.setOnClickListener(v -> openHomepage(item, v));
        //头像
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide
                    .with(activity)
                    .load(item.getAvatar())
                    .circleCrop()
                    .dontAnimate()
                    .into(holder.avatarImage);

        }
        //名称
        if (!TextUtils.isEmpty(item.getName())) {
            holder.nameText.setText(item.getName());
        }
    }

    public LiveListAdapter(Activity activity) {
        this(activity, null);
    }

    /** Shows these rooms in place of the ones shown (the list's first page). */
    public void refresh(List<LiveItem> rows) {
        // This is the list's own clear, not the adapter's, so it sends no notification. The single
        // notifyDataSetChanged in addItems covers both the removal and the additions.
        items.clear();
        addItems(rows);
    }

    /** Adds a further page of rooms. */
    public void appendItems(List<LiveItem> rows) {
        addItems(rows);
    }

    /** Lets go of the rooms when the list's screen goes. */
    public void release() {
        clear();
    }

    public void addItems(List<LiveItem> items) {
        // Reached only through a direct change, because the constructor already replaces a null
        // list.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or unrecognised view type falls through to the normal card.
        String viewType = items.get(position).getViewType();
        if ("recommend".equals(viewType)) {
            return recommendViewType;
        }
        return normalViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Two columns share the screen width less 50 dp, which is the 20 dp outer margin and the 5
        // dp inner margin on each cell. Example: a 1080 px screen at density 3 gives (1080 - 120 -
        // 30) / 2 = 465 px.
        int itemWidth = (DeepLinkUtils.getDisplayWidth(activity)
                - DeepLinkUtils.dipToPx(activity, 40)
                - DeepLinkUtils.dipToPx(activity, 10)
        ) / 2;
        // Keeps a 163:245 aspect ratio: 465 px wide gives 465 / 163 * 245 ≈ 698.9, truncated to
        // 698 px tall.
        int itemHeight = (int) ((float) itemWidth / 163f * 245f);
        final LiveItem item = items.get(position);
        if (holder instanceof LiveViewHolder) {
            LiveViewHolder liveHolder = (LiveViewHolder) holder;
            if (item != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveHolder.itemLayout.getLayoutParams();
                layoutParams.height = itemHeight;
                // Even positions are the left column, with 20 dp outside and 5 dp toward the
                // middle. Odd positions mirror this.
                if (position % 2 == 0) {
                    layoutParams.leftMargin = DeepLinkUtils.dipToPx(activity, 20);
                    layoutParams.rightMargin = DeepLinkUtils.dipToPx(activity, 5);
                } else {
                    layoutParams.rightMargin = DeepLinkUtils.dipToPx(activity, 20);
                    layoutParams.leftMargin = DeepLinkUtils.dipToPx(activity, 5);
                }

                // Setting the params again makes the changed height and margins take effect.
                liveHolder.itemLayout.setLayoutParams(layoutParams);

                bindHostInfo(item, liveHolder);
                //封面
                if (!TextUtils.isEmpty(item.getCover())) {
                    Glide
                            .with(activity)
                            .load(item.getCover())
                            .centerCrop()
                            .dontAnimate()
                            .into(liveHolder.coverImage);

                } else {
                    Glide.with(activity).clear(liveHolder.coverImage);
                }
                //类型
                liveHolder.typeIcon.setVisibility(View.VISIBLE);
                // Types 1 and 2 pick a "chatting" icon when is_chatting is 1. Any other type hides
                // the icon, which is why it is made visible first.
                if (item.getType() == 1) {
                    liveHolder.typeIcon.setImageResource(R.drawable.live_list_type1);
                    if (item.is_chatting() == 1) {
                        liveHolder.typeIcon.setImageResource(R.drawable.live_list_type1_chatting);
                    } else
                        liveHolder.typeIcon.setImageResource(R.drawable.live_list_type1);
                } else if (item.getType() == 2) {
                    liveHolder.typeIcon.setImageResource(R.drawable.live_list_type2);
                    if (item.is_chatting() == 1) {
                        liveHolder.typeIcon.setImageResource(R.drawable.live_list_type2_chatting);
                    } else
                        liveHolder.typeIcon.setImageResource(R.drawable.live_list_type2);
                } else {
                    liveHolder.typeIcon.setVisibility(View.GONE);
                }

                //关键词
                liveHolder.keywordText.setText("");
                if (!TextUtils.isEmpty(item.getKeyword())) {
                    liveHolder.keywordText.setText(item.getKeyword());
                }
                //标题
                if (item.getTag() != null && !item.getTag().isEmpty() && !TextUtils.isEmpty(item.getTag().get(0))) {
                    liveHolder.titleText.setText(item.getTag().get(0));
                }
                //热度
                liveHolder.hotText.setText("热度 " + item.getWatch_number());
                //点击
                liveHolder.itemView.setOnClickListener(null);
                if (!TextUtils.isEmpty(item.getUri())) {
                    liveHolder.itemView.setOnClickListener(v -> openLiveChannel(item, v));
                }
                //更新标签
                if (items.get(position).getLiveTags() != null) {
                    // The computed cell width scales each tag image.
                    addLiveTags(items.get(position).getLiveTags(), liveHolder.tagLayout, itemWidth);
                }
                liveHolder.bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            // The recommendation card reuses the same height and column margins as the normal
            // card.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.rootLayout.getLayoutParams();
            layoutParams.height = itemHeight;
            if (position % 2 == 0) {
                layoutParams.leftMargin = DeepLinkUtils.dipToPx(activity, 20);
                layoutParams.rightMargin = DeepLinkUtils.dipToPx(activity, 5);
            } else {
                layoutParams.rightMargin = DeepLinkUtils.dipToPx(activity, 20);
                layoutParams.leftMargin = DeepLinkUtils.dipToPx(activity, 5);
            }

            //主播头像
            if (item != null) {
                ImageLoader.getInstance().loadImage(activity, item.getAvatar(), viewHolder.avatarImage);
                //老板头像
                ImageLoader.getInstance().loadImage(activity, item.getUser_avatar(), viewHolder.userAvatarImage);
                //内容
                viewHolder.contentText.setText(item.getContent());
            }

            // The drawable is set again on each bind. The cast below requires this resource to be
            // an animation drawable.
            viewHolder.animImage.setImageResource(R.drawable.live_list_recommend_anim);
            //开始动画
            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.animImage.getDrawable();
            animationDrawable.start();

            // openUri ignores items with an empty link.
            viewHolder.itemView.setOnClickListener(v -> openUri(item, v));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Only the recommend code gets its own layout, and every other code gets the card.
        if (viewType == recommendViewType) {
            View view = inflater.inflate(R.layout.item_live_list_recommend, parent, false);
            return new RecommendViewHolder(view);
        }

        View view = inflater.inflate(R.layout.item_live_list_card, parent, false);
        return new LiveViewHolder(view);
    }


    protected class LiveViewHolder
            extends RecyclerView.ViewHolder {
        //封面图
        private RoundImageView coverImage;
        //底部
        private LinearLayout bottomLayout;
        //标题
        private TextView titleText;
        //热度
        private TextView hotText;
        //关键词
        private TextView keywordText;
        //直播主
        private RelativeLayout hostLayout;
        //直播主头像
        private CircleImageView avatarImage;
        //直播主名称
        private TextView nameText;
        //直播主类型
        private ImageView typeIcon;
        //条目
        private RelativeLayout itemLayout;
        //标签
        private LinearLayout tagLayout;

        public LiveViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            coverImage = (RoundImageView) view.findViewById(R.id.cover_image);
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            titleText = (TextView) view.findViewById(R.id.title_text);
            hotText = (TextView) view.findViewById(R.id.hot_text);
            keywordText = (TextView) view.findViewById(R.id.keyword_text);
            hostLayout = (RelativeLayout) view.findViewById(R.id.host_layout);
            avatarImage = (CircleImageView) view.findViewById(R.id.cb_service);
            nameText = (TextView) view.findViewById(R.id.tvAsk);
            typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            tagLayout = (LinearLayout) view.findViewById(R.id.tagLayout);
        }
    }

    protected class RecommendViewHolder
            extends RecyclerView.ViewHolder {

        private ConstraintLayout rootLayout;

        //主播头像
        private CircleImageView avatarImage;
        //老板头像
        private CircleImageView userAvatarImage;
        //内容
        private TextView contentText;

        //加图标
        private ImageView animImage;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            // The root id is taken from the picture library's R class, not the app's own R.
            rootLayout = (ConstraintLayout) view.findViewById(com.luck.picture.lib.R.id.layout);
            avatarImage = (CircleImageView) view.findViewById(R.id.iv_avatar);
            userAvatarImage = (CircleImageView) view.findViewById(R.id.user_avatar_image);
            contentText = (TextView) view.findViewById(R.id.tag);
            animImage = (ImageView) view.findViewById(R.id.anim_image);
        }
    }
}
