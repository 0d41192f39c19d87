/*
 * Shows a barrage overlay. onCreateView inflates layout_barrage, checks its four required views,
 * builds and tunes a DanmakuContext, loads the raw comments resource through BarrageLoader into a
 * BiliDanmukuParser, and prepares the DanmakuView with both. Live messages arrive later through
 * the main-thread handler, which turns each into an item and adds it to the view's draw task.
 * bindItem fills a RoleViewHolder from a LiveMsgEntity. The handler depends on the context and
 * binding that onCreateView builds, so onCreateView must finish first; onDestroy releases the view
 * and clears pending messages.
 */
package com.evlarix.Interlocution.fragment;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.parser.BiliDanmukuParser;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.utils.AppUtils;

import master.flame.danmaku.controller.BarrageDrawHandler;
import master.flame.danmaku.controller.BarrageDrawTask;
import master.flame.danmaku.controller.BarrageFilters;
import databinding.LayoutBarrageBinding;
import master.flame.danmaku.danmaku.loader.BarrageLoader;
import master.flame.danmaku.danmaku.model.BarrageDuration;
import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.FlagValues;
import master.flame.danmaku.danmaku.renderer.BarrageDisplayer;
import master.flame.danmaku.danmaku.renderer.BaseRecyclerAdapter;
import master.flame.danmaku.danmaku.renderer.CachePolicy;
import master.flame.danmaku.danmaku.renderer.DanmakuItemFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LiveBarrageFragment extends BaseFragment {

    /**
     * Built in onCreateView; the handler reads its item factory and flag values, so no message may
     * be handled before onCreateView has run.
     */
    public DanmakuContext danmakuContext;
    /**
     * Assigned only when all four required child views are found; onDestroy and the handler use it
     * without a null check.
     */
    public LayoutBarrageBinding binding;
    /** The views of the ButterKnife layout (LiveBarrageFragment_ViewBinding); this screen binds through {@link #binding}. */
    TextView tvBg;
    TextView tvSwitch;
    RelativeLayout rlActionRight;
    /**
     * Handed to the view's prepare together with danmakuContext; normally a BiliDanmukuParser
     * loaded from the raw comments resource.
     */
    public BaseDanmakuParser danmakuParser;
    public boolean barrageVisible = true;
    /**
     * Rounded shape prepared in onCreateView with a 90 dp corner radius.
     */
    public GradientDrawable backgroundDrawable;
    /**
     * Natural width of tvBg, measured without constraints in onCreateView.
     */
    public int barrageWidth;

    /**
     * Runs on the main looper, so items are built and queued on the UI thread whatever thread
     * sends the message. Senders use what 1, a LiveMsgEntity in obj, and arg1 1 for a live item;
     * other what values are ignored.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LiveMsgEntity msgEntity = (LiveMsgEntity) msg.obj;
                    if (msgEntity != null) {
                        DanmakuItemFactory itemFactory = danmakuContext.j;
                        // Creates a type 1 item from the factory's last config; if the factory
                        // gives none, the message is dropped.
                        DanmakuItem liveItem = itemFactory.createItem(1, itemFactory.lastConfig);
                        if (liveItem == null) {
                            return;
                        }
                        liveItem.priority = 1;

                        // Only an arg1 of exactly 1 marks the item live; 0 or any other value
                        // clears the mark.
                        if (msg.arg1 == 1) {
                            liveItem.isLive = true;
                        } else {
                            liveItem.isLive = false;
                        }
                        // The item is timed 500 ms after the view's current time and given a 6000
                        // ms duration; at a current time of 12000 ms it is timed at 12500 ms.
                        liveItem.setTime(binding.svDanmaku.getCurrentTime() + 500L);
                        liveItem.tag = msgEntity;
                        liveItem.duration = new BarrageDuration(6000L);
                        // If the view has no c yet, or c has no drawTask, nothing is added, and
                        // the item is lost rather than retried.
                        if (binding.svDanmaku.c != null) {
                            BarrageDrawHandler danmakuHandler = binding.svDanmaku.c;
                            BarrageDrawTask danmakus = danmakuHandler.drawTask;
                            if (danmakus == null) {
                                return;
                            }
                            // The item takes the BarrageDrawHandler's flag values and timer before
                            // being added, and message 11 is then posted to that handler.
                            liveItem.flagValues = danmakuHandler.context.h;
                            liveItem.timer = danmakuHandler.timer;
                            danmakus.addItem(liveItem);
                            danmakuHandler.obtainMessage(11).sendToTarget();
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_barrage, container, false);
        // look up each required child view; a missing one is reported by its resource name
        int viewId = R.id.rl_action_right;
        RelativeLayout actionRightLayout = (RelativeLayout) ViewBindings.findChildViewById(view, viewId);
        if (actionRightLayout != null) {
            viewId = R.id.sv_danmaku;
            DanmakuView danmakuView = (DanmakuView) ViewBindings.findChildViewById(view, viewId);
            if (danmakuView != null) {
                viewId = R.id.tv_bg;
                TextView bgText = (TextView) ViewBindings.findChildViewById(view, viewId);
                if (bgText != null) {
                    viewId = R.id.tv_switch;
                    TextView switchText = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (switchText != null) {
                        // Reached only after all four lookups succeed; the binding wraps the
                        // inflated root as a LinearLayout.
                        binding = new LayoutBarrageBinding((LinearLayout) view, actionRightLayout, danmakuView, bgText, switchText);
                        // a and b start at 1.0 and d at false, so further down both 1.2 checks
                        // always take their update branch and the d branch is skipped.
                        DanmakuContext context = new DanmakuContext();
                        context.a = 1.0F;
                        new ArrayList<>();
                        context.b = 1.0F;
                        new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        context.d = false;
                        context.g = new BarrageDisplayer();
                        // All six reset flags start at 0; the increments in this method raise
                        // measureResetFlag, visibleResetFlag and filterResetFlag by 2 each.
                        FlagValues flagValues = new FlagValues();
                        flagValues.measureResetFlag = 0;
                        flagValues.visibleResetFlag = 0;
                        flagValues.filterResetFlag = 0;
                        flagValues.firstShownResetFlag = 0;
                        flagValues.syncTimeOffsetResetFlag = 0;
                        flagValues.prepareResetFlag = 0;
                        context.h = flagValues;
                        context.i = new BarrageFilters();
                        // The factory starts with no display size and with durations of 3800 and
                        // 4000 ms.
                        DanmakuItemFactory factory = new DanmakuItemFactory();
                        factory.displayWidth = 0;
                        factory.displayHeight = 0;
                        factory.lastScaleFactor = null;
                        factory.displaySizeFactor = 1.0F;
                        factory.realDuration = 3800L;
                        factory.maxDuration = 4000L;
                        context.j = factory;
                        context.k = CachePolicy.DEFAULT;
                        danmakuContext = context;

                        // 设置最大显示行数
                        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                        maxLinesPair.put(1, 2);

                        // 设置是否禁止重叠
                        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
                        overlappingEnablePair.put(1, true);
                        overlappingEnablePair.put(5, true);

                        // Text is drawn with fake bold, and the change is then announced through
                        // notifyConfigureChanged.
                        danmakuContext.g.paintConfig.paint.setFakeBoldText(true);
                        danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.DANMAKU_BOLD, Boolean.TRUE);

                        float[] strokeValues = {3.0F};
                        // Only a 3 px stroke outlines the text: shadow and projection are turned
                        // off, and the width goes both to the paint and to the config.
                        BarrageDisplayer.PaintConfig paintConfig = danmakuContext.g.paintConfig;
                        paintConfig.hasShadow = false;
                        paintConfig.hasStroke = true;
                        paintConfig.hasProjection = false;
                        float strokeWidth = strokeValues[0];
                        paintConfig.paint.setStrokeWidth(strokeWidth);
                        paintConfig.strokeWidth = strokeWidth;
                        danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.DANMAKU_STYLE, 2, strokeValues);

                        // Since d was set to false above, this merging branch does not run on this
                        // path.
                        boolean duplicateMerging = danmakuContext.d;
                        FlagValues flags = danmakuContext.h;
                        if (duplicateMerging) {
                            danmakuContext.d = false;
                            flags.filterResetFlag++;
                            danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.DUPLICATE_MERGING_ENABLED, Boolean.FALSE);
                        }
                        // When the scroll duration and fixDuration are present, the scroll value
                        // becomes initialDuration times 1.2, cast to long, so 4000 ms gives 4800
                        // ms. The factory's max duration is then updated, and the measure and
                        // visible flags are bumped.
                        if (danmakuContext.b != 1.2F) {
                            danmakuContext.b = 1.2F;
                            DanmakuItemFactory itemFactory = danmakuContext.j;
                            BarrageDuration scrollDuration = itemFactory.scrollDuration;
                            if (scrollDuration != null && itemFactory.fixDuration != null) {
                                if (scrollDuration.factor != 1.2F) {
                                    scrollDuration.factor = 1.2F;
                                    scrollDuration.value = (long) (scrollDuration.initialDuration * 1.2F);
                                }
                                itemFactory.updateMaxDuration();
                            }
                            flags.measureResetFlag++;
                            flags.visibleResetFlag++;
                            danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR, 1.2F);
                        }
                        float scaleTextSize = danmakuContext.a;
                        BarrageDisplayer displayer = danmakuContext.g;
                        // Raising the text scale clears the old cache stuffer's caches and the
                        // text height cache, so sizes measured at the old scale are not reused.
                        if (scaleTextSize != 1.2F) {
                            danmakuContext.a = 1.2F;
                            displayer.cacheStuffer.clearCaches();
                            BarrageDisplayer.PaintConfig scaledConfig = displayer.paintConfig;
                            scaledConfig.textHeightCache.clear();
                            scaledConfig.textScaled = true;
                            scaledConfig.scaleTextSize = 1.2F;
                            flags.measureResetFlag++;
                            flags.visibleResetFlag++;
                            danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.SCALE_TEXTSIZE, 1.2F);
                        }
                        // The new LiveBarrageAdapter replaces the displayer's cache stuffer only
                        // after the old one's caches were cleared above.
                        LiveBarrageAdapter cacheStuffer = new LiveBarrageAdapter(this);
                        if (cacheStuffer != displayer.cacheStuffer) {
                            displayer.cacheStuffer = cacheStuffer;
                        }
                        danmakuContext.e = true;
                        // Each filter is registered with its map, followed by a flag bump and a
                        // notification, in that order.
                        danmakuContext.registerFilter("1018_Filter", maxLinesPair);
                        flags.filterResetFlag++;
                        danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES, maxLinesPair);
                        danmakuContext.f = true;
                        danmakuContext.registerFilter("1019_Filter", overlappingEnablePair);
                        flags.filterResetFlag++;
                        danmakuContext.notifyConfigureChanged(DanmakuContext.DanmakuConfigTag.OVERLAPPING_ENABLE, overlappingEnablePair);

                        InputStream inputStream = getResources().openRawResource(R.raw.comments);
                        if (inputStream == null) {
                            danmakuParser = new BarrageParserImpl();
                        } else {
                            // The loader is a lazily created static instance, so every fragment
                            // shares it and its dataSource.
                            if (BarrageLoader.instance == null) {
                                BarrageLoader.instance = new BarrageLoader();
                            }
                            BarrageLoader loader = BarrageLoader.instance;
                            try {
                                if (false) {
                                    throw (IllegalDataException) null;
                                }
                                // A parse failure is only printed; the parser is still built and
                                // loads whatever dataSource holds.
                                loader.load(inputStream);
                            } catch (IllegalDataException e) {
                                e.printStackTrace();
                            }
                            danmakuParser = new BiliDanmukuParser();
                            danmakuParser.load(loader.dataSource);
                        }
                        // Listeners are attached before prepare receives the parser and the
                        // context.
                        binding.svDanmaku.setCallback(new LiveBarrageListener(this));
                        binding.svDanmaku.setOnDanmakuClickListener(new LiveBarrageClickListener(this));
                        binding.svDanmaku.prepare(danmakuParser, danmakuContext);
                        LayoutBarrageBinding barrageBinding = binding;
                        DanmakuView barrageView = barrageBinding.svDanmaku;
                        barrageView.h = false;
                        barrageView.e = true;
                        // Two UNSPECIFIED specs of size 0 let tvBg measure at its content size
                        // now, before any layout pass.
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        barrageBinding.tvBg.measure(w, h);
                        barrageWidth = binding.tvBg.getMeasuredWidth();
                        binding.rlActionRight.setVisibility(View.VISIBLE);

                        backgroundDrawable = new GradientDrawable();
                        // A 90 dp radius exceeds half the height of any view under 180 dp, so such
                        // a shape gets fully round ends.
                        backgroundDrawable.setCornerRadius(AppUtils.dpToPx(getContext(), 90.0F));
                        binding.rlActionRight.setOnClickListener(new HomeFragmentClickListener(this, 1));
                        return binding.root;
                    }
                }
            }
        }
        // viewId still holds the ID that failed, so the message names the first missing view, for
        // example tv_bg when rl_action_right and sv_danmaku were found.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The view is released first, then every queued callback and message is dropped; a null
        // token matches all of them, so a pending live item cannot reach the released view.
        binding.svDanmaku.release();
        if (binding.svDanmaku.o != null)
            binding.svDanmaku.o.clear();
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and given the fragment as a parameter, so it fills a RoleViewHolder from a
     * LiveMsgEntity without holding the fragment itself. An empty name or text leaves the holder's
     * earlier text in place, which shows through if the holder is reused.
     */
    public static void bindItem(LiveBarrageFragment fragment, RoleViewHolder roleViewHolder, LiveMsgEntity item) {

        if (!TextUtils.isEmpty(item.getName())) {
            roleViewHolder.starNameText.setText(item.getName());
        }
        if (!TextUtils.isEmpty(item.getText())) {
            roleViewHolder.actionText.setText(item.getText());
        }

        // Identifier 0 hides the role badge, 1 shows it red with the anchor icon and label 主播, and
        // 2 shows it blue with the phone icon and label 语音; any other value leaves the badge as it
        // was.
        switch (item.getIdentifier()) {
            case 0:
                roleViewHolder.roleLayout.setVisibility(View.GONE);
                break;
            case 1:
                roleViewHolder.roleLayout.setVisibility(View.VISIBLE);
                roleViewHolder.roleLayout.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                roleViewHolder.roleName.setText("主播");
                roleViewHolder.roleIcon.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2:
                roleViewHolder.roleLayout.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                roleViewHolder.roleName.setText("语音");
                roleViewHolder.roleIcon.setImageResource(R.drawable.icon_live_phone);
                roleViewHolder.roleLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Common base so that each barrage row holder can be treated as a
     * BaseRecyclerAdapter.ViewHolder.
     */
    public static class BarrageViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public BarrageViewHolder(View v) {
            super(v);
        }
    }

    public static final class RoleViewHolder extends BarrageViewHolder {
        public final TextView starNameText;
        public final TextView actionText;
        public final TextView roleName;
        public final ImageView roleIcon;
        public final LinearLayout roleLayout;

        /**
         * Looks up the badge and both text views once, so bindItem only has to set values.
         */
        public RoleViewHolder(View v) {
            super(v);
            roleLayout = v.findViewById(R.id.roleLayout);
            roleIcon = v.findViewById(R.id.iv_roleIcon);
            roleName = v.findViewById(R.id.tv_role);
            actionText = v.findViewById(R.id.tv_action);
            starNameText = v.findViewById(R.id.tv_starName);
        }
    }

    public static final class StarViewHolder extends BarrageViewHolder {
        public TextView nameText;
        public TextView stateText;
        public ImageView iconView;
        public LinearLayout stateLayout;

        public StarViewHolder(View v) {
            super(v);
        }
    }

    public static final class EnterUserViewHolder extends BarrageViewHolder {
        public final TextView enterUserText;

        /**
         * Looks up its one text view, tv_enterUser, when the holder is created.
         */
        public EnterUserViewHolder(View v) {
            super(v);
            enterUserText = v.findViewById(R.id.tv_enterUser);
        }
    }

    public static final class LmUserViewHolder extends BarrageViewHolder {
        public final TextView lmUserText;

        public LmUserViewHolder(View v) {
            super(v);
            lmUserText = v.findViewById(R.id.tv_lmUser);
        }
    }

    public static final class ActionViewHolder extends BarrageViewHolder {
        public TextView nameText;
        public TextView stateText;
        public ImageView iconView;
        public LinearLayout stateLayout;

        public ActionViewHolder(View v) {
            super(v);
        }
    }
}
