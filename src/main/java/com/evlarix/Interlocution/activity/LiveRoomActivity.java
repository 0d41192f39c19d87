/*
 * Opens a live room from either a serialized LivePreEntity extra or a JSON payload read through
 * getIntentJson, and saves the entity's connection fields to the "liveEntity" preferences. It then
 * builds a two-page ViewPager holding a barrage page and the channel page, and opens on the
 * channel page. The channel fragment receives the entity and a route string built by prefixing
 * each "r" value to "livepage", and it owns the back action by opening its close dialog. A fixed
 * cover image shows while the room connects; loadBgWithGlide later loads the room background into
 * the same view and, if that fails, shows the error text with a tap handler. The two static
 * handlers let room dialogs hide the navigation bar again or finish the activity they were shown
 * on.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.binding.PagerHeaderBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.fragment.LiveBarrageFragment;
import com.evlarix.Interlocution.fragment.LiveChannelFragment;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.evlarix.Interlocution.utils.UserPrefs;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveRoomActivity extends BaseActivity {

    /** What the room's dialogs and callbacks call on the activity: the navigation bar is hidden again. */
    public static final ActivityHandler cacheLimit = new ActivityHandler();
    public FrameLayout videoLayout;
    public ImageView ivBg;
    public ViewPager pager;
    public LinearLayout waitLayout;
    public ImageView ivLiveBack;
    public TextView tvLoad;
    public TextView tvErrorBg;
    public LiveBarrageFragment barrageFragment;
    public LiveChannelFragment channelFragment;
    /**
     * Pages in adapter order: index 0 is the barrage fragment and index 1 the channel fragment.
     * FragmentListAdapter reads this list directly, so it is filled before the adapter is set.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Starts as the serialized extra and is replaced by a new entity whenever a JSON payload is
     * present. If neither exists it stays null, and the pager is never set up.
     */
    public LivePreEntity liveEntity;
    public PagerHeaderBinding binding;
    /**
     * Route chain passed to the channel fragment as its "r" argument; each source value is
     * prefixed with "...", so "home" turns it into "home...livepage".
     */
    public String pageName = "livepage";
    public String sourceTag = "";

    /** What the room's dialogs call to leave it: the room activity they were shown on finishes. */
    public static final LeaveCallback activityCallback = new LeaveCallback();

    public static final class ActivityHandler {
        /**
         * A null activity is ignored, so callers need not check first.
         */
        public void handle(Activity activity) {
            if (activity != null) {
                AppUtils.hideNavigationBar(activity);
            }
        }

        /** Called once a room dialog has closed the soft keyboard: the navigation bar is hidden again. */
        public void onKeyboardHidden(Activity activity) {
            handle(activity);
        }
    }

    public static final class LeaveCallback {
        /**
         * Unlike ActivityHandler.handle there is no null check here: the activity must be
         * non-null.
         */
        public void onLeave(Activity activity) {
            activity.finish();
        }
    }

    /** Opens the room for the given entity, which onCreate reads back from the "liveEntity" extra. */
    public static void launch(Activity activity, LivePreEntity entity) {
        activity.startActivity(new Intent(activity, LiveRoomActivity.class).putExtra("liveEntity", entity));
    }

    public final class FragmentListAdapter extends FragmentPagerAdapter {
        public FragmentListAdapter(FragmentManager manager) {
            // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, the mode in which off-screen pages are
            // still resumed and learn their visibility through setUserVisibleHint.
            super(manager, 0);
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            return "";
        }

        @Override
        public final Fragment getItem(int position) {
            // Position maps straight into the fragments list, so the pager shows pages in the
            // order onCreate added them.
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays
        // for the whole life of the room.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The root is inflated without a parent, then each required child is looked up in turn. i
        // always holds the id being checked, so a missing view falls through the nested ifs to the
        // exception below, which names that id.
        View layoutInflater =
            getLayoutInflater().inflate(R.layout.activity_live_room, null, false);
        int i = R.id.iv_bg;
        ImageView ivBg = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
        if (ivBg != null) {
            i = R.id.iv_liveBack;
            ImageView liveBack = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
            if (liveBack != null) {
                i = R.id.pager;
                ViewPager pager = (ViewPager) ViewBindings.findChildViewById(layoutInflater, i);
                if (pager != null) {
                    i = R.id.tv_error_bg;
                    TextView tvError =
                        (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                    if (tvError != null) {
                        i = R.id.tv_load;
                        TextView tvLoad =
                            (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                        if (tvLoad != null) {
                            i = R.id.videoLayout;
                            FrameLayout videoLayout =
                                (FrameLayout) ViewBindings.findChildViewById(layoutInflater, i);
                            if (videoLayout != null) {
                                i = R.id.waitLayout;
                                LinearLayout waitLayout =
                                    (LinearLayout) ViewBindings.findChildViewById(layoutInflater, i);
                                if (waitLayout != null) {
                                    // Every child was found, so the root is cast to RelativeLayout
                                    // and wrapped in the binding before it becomes the content
                                    // view.
                                    RelativeLayout root =
                                        (RelativeLayout) layoutInflater;
                                    binding =
                                        new PagerHeaderBinding(root, ivBg,
                                            liveBack, pager, tvError, tvLoad,
                                            videoLayout, waitLayout);
                                    setContentView(root);
                                    // Read before the JSON check: this entity is only kept if no
                                    // JSON payload follows.
                                    liveEntity =
                                        (LivePreEntity) getIntent().getSerializableExtra(
                                            "liveEntity");
                                    // When this returns non-null, its fields replace the
                                    // extra-based entity entirely.
                                    JSONObject liveJo = getIntentJson();
                                    // An "r" extra is the first route source; for example, r =
                                    // "home" gives "home...livepage".
                                    if (!TextUtils.isEmpty(
                                        getIntent().getStringExtra("r"))) {
                                        pageName =
                                            getIntent().getStringExtra("r")
                                                + "..." + pageName;
                                    }
                                    if (liveJo != null) {
                                        // Missing keys take optString's and optInt's defaults
                                        // instead of throwing, so a sparse payload still yields an
                                        // entity. Its role then comes out as 0, which selects the
                                        // non-1 text below.
                                        liveEntity = new LivePreEntity();
                                        liveEntity.setChannel(
                                            liveJo.optString("channel"));
                                        liveEntity.setLive_notice(liveJo.optString(
                                            "channelNotice"));
                                        liveEntity.setNotice(liveJo.optString(
                                            "channelViewerNotice"));
                                        liveEntity.setToken(liveJo.optString("token"));
                                        liveEntity.setRole(liveJo.optInt("role"));
                                        liveEntity.setUid(liveJo.optInt("broadcasterUid"));
                                        liveEntity.setRtmUid(
                                            liveJo.optInt("rtm_uid"));
                                        liveEntity.setLiveMode(
                                            liveJo.optInt("liveMode"));
                                        // A JSON "r" is prefixed after the extra's, so extra
                                        // "home" and JSON "push" give "push...home...livepage".
                                        if (!TextUtils.isEmpty(
                                            liveJo.optString("r"))) {
                                            pageName =
                                                liveJo.optString("r") + "..."
                                                    + pageName;
                                        }
                                        // The data URI's "r" query is only a fallback. It is used
                                        // when neither the extra nor the JSON set a route, so
                                        // pageName is still exactly "livepage", and it is checked
                                        // only when a JSON payload exists.
                                        if ("livepage".equals(pageName)
                                            && getIntent().getData() != null
                                            && getIntent().getData().getQueryParameter(
                                            "r") != null) {
                                            pageName =
                                                getIntent().getData().getQueryParameter(
                                                    "r") + "..." + pageName;
                                        }
                                    }
                                    LivePreEntity livePreEntity = liveEntity;
                                    if (livePreEntity != null) {
                                        // The room's connection fields go to the "liveEntity"
                                        // preferences file; apply() writes them in the background
                                        // without blocking onCreate.
                                        SharedPreferences.Editor edit =
                                            UserPrefs.getSharedPrefs(
                                                "liveEntity").edit();
                                        edit.putString("liveChannel",
                                            livePreEntity.getChannel());
                                        edit.putString("liveToken",
                                            livePreEntity.getToken());
                                        edit.putString("liveNotice",
                                            livePreEntity.getLive_notice());
                                        edit.putString("notice",
                                            livePreEntity.getNotice());
                                        edit.putInt("liveMode",
                                            livePreEntity.getLiveMode());
                                        edit.putInt("liveRole",
                                            livePreEntity.getRole());
                                        edit.putInt("liveUid",
                                            livePreEntity.getUid());
                                        edit.apply();
                                    }
                                    // Everything below needs an entity. Without one, the content
                                    // view stays but the pager gets no adapter and no fragments.
                                    LivePreEntity livePreEntity2 = liveEntity;
                                    if (livePreEntity2 != null) {
                                        // Draws the room under a transparent status bar:
                                        // translucent mode is cleared, and the window is told to
                                        // paint the bar background itself, which setStatusBarColor
                                        // requires.
                                        Window window = getWindow();
                                        window.clearFlags(
                                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                        window.addFlags(
                                            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                        window.setStatusBarColor(
                                            getResources().getColor(
                                                R.color.transparent));
                                        // A fixed cover image fills binding.firstIcon while the
                                        // room connects; loadBgWithGlide later loads into the same
                                        // view.
                                        Glide.with(this)
                                            .load("https://static.example/uploads/PMSelfService/zhibo.jpeg")
                                            .centerCrop()
                                            .into(binding.firstIcon);

                                        // Role 1 gets the text for starting a broadcast; every
                                        // other role gets the text for entering one.
                                        if (liveEntity.getRole() == 1) {
                                            binding.secondText.setText(
                                                "正在开启直播...");
                                        } else {
                                            binding.secondText.setText(
                                                "正在进入直播...");
                                        }
                                        // Cleared first so the list only ever holds this pair, in
                                        // the order the adapter relies on.
                                        fragments.clear();
                                        barrageFragment =
                                            new LiveBarrageFragment();
                                        LivePreEntity entity = liveEntity;
                                        String pageName2 =
                                            pageName;
                                        channelFragment =
                                            new LiveChannelFragment();
                                        // The channel fragment receives the route and the entity
                                        // as arguments; the barrage fragment gets none.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("r", pageName2);
                                        bundle.putSerializable(
                                            "liveEntity", entity);
                                        (channelFragment).setArguments(
                                            bundle);
                                        fragments.add(barrageFragment);
                                        fragments.add(channelFragment);
                                        ViewPager viewPager = binding.pager;
                                        FragmentManager supportFragmentManager =
                                            getSupportFragmentManager();
                                        viewPager.setAdapter(
                                            new FragmentListAdapter(
                                                supportFragmentManager));
                                        // Page 1 is the channel fragment, so the room opens on it,
                                        // with the barrage page one swipe to the left.
                                        binding.pager.setCurrentItem(1);
                                        binding.pager.addOnPageChangeListener(
                                            new LiveRoomPageListener(this));
                                        // The on-screen back icon takes the same path as the
                                        // system back key, into the channel fragment's close
                                        // dialog.
                                        binding.secondIcon.setOnClickListener(
                                            v -> onBackPressed());

                                        channelFragment.liveActionApi =
                                            new LiveRoomActionListener(this);
                                    }
                                    // On a recreated activity the cover image is hidden from the
                                    // start.
                                    if (state != null) {
                                        binding.firstIcon.setVisibility(View.GONE);
                                    }
                                    // Each non-null string posted on "action_min" is handed to
                                    // MultiActionHandler, with this activity passed as the owner.
                                    // This registration happens even when there is no entity, and
                                    // the lambda returns Unit to fit the Kotlin function type.
                                    LiveEventsKt.observeStringNonNull(
                                        "action_min", this,
                                        uri -> {
                                            new MultiActionHandler(this, 0).invoke(uri);
                                            return kotlin.Unit.INSTANCE;
                                        });
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; getResourceName turns i into the
        // resource name of the first missing view.
        StringBuilder sb = new StringBuilder(
            "Missing required view with ID: ");
        sb.append(layoutInflater.getResources().getResourceName(i));
        throw new NullPointerException(sb.toString());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Applied on every resume, so the bar is hidden again after returning from another screen.
        AppUtils.hideNavigationBar(this);
    }

    @Override
    public final void onBackPressed() {
        LiveChannelFragment channelFragment = this.channelFragment;
        if (channelFragment != null) {
            channelFragment.showCloseDialog();
        }
    }

    /** The background has loaded: the error text goes and the cover shows. */
    public final void updateRoomState() {
        binding.firstText.setVisibility(View.GONE);
        binding.firstIcon.setVisibility(View.VISIBLE);
    }

    /** A retry after a failed load: the waiting view shows again until the room answers. */
    public final void refreshRoom() {
        binding.footerContainer.setVisibility(View.VISIBLE);
    }

    public final void loadBgWithGlide(String url) {
        // dontAnimate drops Glide's transition, so the background replaces the cover in one step.
        Glide.with(this)
            .load(url)
            .centerCrop()
            .dontAnimate()
            .listener(new RequestListener<Drawable>() {
                @Override
                public final boolean onResourceReady(Drawable resource, Object model,
                                    Target<Drawable> target, DataSource dataSource,
                                    boolean isFirstResource) {
                    // A load that completes after the activity started finishing leaves the views
                    // alone; runOnUiThread keeps the view change on the main thread whichever
                    // thread Glide calls back on.
                    if (!isFinishing()) {
                        runOnUiThread(LiveRoomActivity.this::updateRoomState);
                    }
                    // Returning false lets Glide go on to set the drawable into firstIcon itself.
                    return false;
                }

                @Override
                public final boolean onLoadFailed(GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
                    // On failure the footer hides, and firstText becomes visible with an
                    // ActivityClickDispatcher as its tap handler.
                    runOnUiThread(() -> binding.footerContainer.setVisibility(View.GONE));
                    binding.firstText.setOnClickListener(
                        new ActivityClickDispatcher(LiveRoomActivity.this, 7));
                    runOnUiThread(() -> binding.firstText.setVisibility(View.VISIBLE));
                    // Returning false leaves Glide's own failure handling in place.
                    return false;
                }
            })
            .into(binding.firstIcon);
    }
}
