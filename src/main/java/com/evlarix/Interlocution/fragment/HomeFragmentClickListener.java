/*
 * One click listener shared by four screens, with the branch chosen by action. Action 0 logs a
 * recharge-icon event and opens the HomeFragment wallet. Action 1 toggles the LiveBarrageFragment
 * barrage with a 150 ms slide and colour animation. Action 2 empties the static service list and
 * closes MasterServiceDialog. Any other action logs an IM push event and starts a permission
 * request for NewMessageFragment. The fragment passed in must be of the type its action casts to.
 */
package com.evlarix.Interlocution.fragment;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.permission.base.IPermission;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.ActivityFactoryFunction;
import com.evlarix.Interlocution.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionHelper2;
import permission.PermissionList;

public final class HomeFragmentClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Stored as the base Fragment type and cast in each case, so a mismatched pairing throws
     * ClassCastException only when the view is clicked.
     */
    public final Fragment fragment;

    public HomeFragmentClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                HomeFragment homeFragment = (HomeFragment) fragment;
                FragmentActivity activity = homeFragment.getActivity();
                // When the fragment is detached, the analytics event is skipped but the wallet is
                // still opened.
                if (activity != null) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("home_rechargeicon_click", null);
                    }
                }
                homeFragment.openWallet();
                return;
            case 1:
                LiveBarrageFragment liveBarrageFragment = (LiveBarrageFragment) fragment;
                // The flag is flipped first, and the new value decides between showing and hiding.
                boolean visible = !liveBarrageFragment.barrageVisible;
                liveBarrageFragment.barrageVisible = visible;
                if (visible) {
                    // Showing prepares the danmaku view with the fragment's parser and context.
                    // The right action panel slides back to translationX 0 while the label colour
                    // runs from white to red, and both play together for 150 ms with deceleration.
                    liveBarrageFragment.binding.svDanmaku.prepare(liveBarrageFragment.danmakuParser, liveBarrageFragment.danmakuContext);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(liveBarrageFragment.binding.rlActionRight, "translationX", liveBarrageFragment.binding.rlActionRight.getTranslationX(), 0.0f);
                    ObjectAnimator.ofFloat(liveBarrageFragment.binding.tvBg, "alpha", liveBarrageFragment.binding.tvBg.getAlpha(), 1.0f);
                    ValueAnimator ofInt = ValueAnimator.ofInt(liveBarrageFragment.getResources().getColor(R.color.white), liveBarrageFragment.getResources().getColor(R.color.red));
                    // Without ArgbEvaluator, ofInt would interpolate the packed colour as one
                    // plain integer, which mixes bits across channels and gives wrong in-between
                    // colours. ArgbEvaluator blends alpha, red, green and blue separately.
                    ofInt.setEvaluator(new ArgbEvaluator());
                    ofInt.addUpdateListener(new BarrageColorUpdateListener(liveBarrageFragment));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ofFloat, ofInt);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.setDuration(150L);
                    animatorSet.start();
                    animatorSet.addListener(new BarragePaddingLeftAnimator(liveBarrageFragment));
                    return;
                }
                // Hiding slides the panel to minus (barrageWidth minus 20 dp). For example, if
                // barrageWidth is 300 px and dpToPx returns 60 for 20 dp, the panel ends at -240
                // px. At the same time the colour runs from red to grey_dark.
                liveBarrageFragment.binding.svDanmaku.hide();
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(liveBarrageFragment.binding.rlActionRight, "translationX", liveBarrageFragment.binding.rlActionRight.getTranslationX(), -(liveBarrageFragment.barrageWidth - AppUtils.dpToPx(liveBarrageFragment.getContext(), 20.0f)));
                ObjectAnimator.ofFloat(liveBarrageFragment.binding.tvBg, "alpha", liveBarrageFragment.binding.tvBg.getAlpha(), 0.0f);
                ValueAnimator ofInt2 = ValueAnimator.ofInt(liveBarrageFragment.getResources().getColor(R.color.red), liveBarrageFragment.getResources().getColor(R.color.grey_dark));
                ofInt2.setEvaluator(new ArgbEvaluator());
                ofInt2.addUpdateListener(new BarrageColorUpdateListener(liveBarrageFragment));
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(ofFloat2, ofInt2);
                animatorSet2.setInterpolator(new DecelerateInterpolator());
                animatorSet2.setDuration(150L);
                animatorSet2.start();
                animatorSet2.addListener(new BarragePaddingRightAnimator(liveBarrageFragment));
                return;
            case 2:
                ArrayList arrayList = MasterServiceDialog.serviceItems;
                MasterServiceDialog masterServiceDialog = (MasterServiceDialog) fragment;
                masterServiceDialog.getClass();
                // serviceItems is static and outlives the dialog, so it is emptied here before
                // dismiss; otherwise the items would still be there the next time the dialog
                // opens.
                MasterServiceDialog.serviceItems.clear();
                masterServiceDialog.dismiss();
                return;
            default:
                NewMessageFragment newMessageFragment = (NewMessageFragment) fragment;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this branch expects an attached NewMessageFragment.
                FirebaseAnalytics.getInstance(newMessageFragment.requireContext()).logEvent("IM_push_open", null);
                PermissionHelper2 permissionHelper2 = PermissionHelper2.INSTANCE;
                List<IPermission> list = PermissionList.permissions;
                NewMessageCallback2 newMessageCallback2 = new NewMessageCallback2(newMessageFragment, 1);
                ActivityFactoryFunction activityFactoryFunction = new ActivityFactoryFunction(6);
                permissionHelper2.getClass();
                // The result is delivered to NewMessageCallback2 with kind 1, and
                // ActivityFactoryFunction(6) is passed alongside it to the request.
                PermissionHelper2.request(newMessageFragment, newMessageCallback2, activityFactoryFunction);
                return;
        }
    }
}
