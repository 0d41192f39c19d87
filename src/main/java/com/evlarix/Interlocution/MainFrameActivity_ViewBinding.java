/*
 * Connects MainFrameActivity's annotated view fields and click methods to the inflated layout. The
 * constructor looks up each view by id, casts it, stores it on the activity, and for clickable
 * views attaches a debounced listener that forwards to the matching activity method. The views
 * that received listeners are also kept here so unbind can detach them. unbind clears the
 * activity's fields and this object's target, so a second call fails.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.DragFloatActionButton;

/**
 * Implements ButterKnife's Unbinder for MainFrameActivity. It writes the activity's fields
 * directly, which is why those fields are not private there.
 */
public class MainFrameActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null means the bindings were already released.
     */
    private MainFrameActivity target;

    /**
     * Views holding click listeners, kept only so unbind can remove the listeners and drop the
     * references.
     */
    private View birthLayoutClick;
    private View activityLayoutClick;
    private View giftLayoutClick;
    private View centerLayoutClick;
    private View divineLayoutClick;
    private View floatButtonClick;
    private View homeContainerClick;

    private View homeLayoutClick;

    /**
     * Fields must be bound in this pass before the activity touches them. findRequiredView throws
     * when an id is missing from the layout, and castView throws when the view is of another type.
     * The description strings name the field and method for those error messages.
     */
    public MainFrameActivity_ViewBinding(MainFrameActivity target, View source) {
        this.target = target;

        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
        target.bottomHomeIcon = Utils.findRequiredViewAsType(source, R.id.bottomHomeIcon, "field 'bottomHomeIcon'", ImageView.class);
        // A view that is both a bound field and a click target is looked up once, then cast and
        // stored, then given its listener.
        View view = Utils.findRequiredView(source, R.id.bottomHomeLayout, "field 'bottomHomeLayout' and method 'clickHome'");
        target.bottomHomeLayout = Utils.castView(view, R.id.bottomHomeLayout, "field 'bottomHomeLayout'", RelativeLayout.class);
        homeLayoutClick = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not call
        // clickHome twice. clickHome in turn relies on selectTab ignoring the tab already open.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHome();
            }
        });
        target.bottomBirthIcon = Utils.findRequiredViewAsType(source, R.id.bottomBirthIcon, "field 'bottomBirthIcon'", ImageView.class);
        target.bottomBirthDot = Utils.findRequiredViewAsType(source, R.id.bottomBirthDot, "field 'bottomBirthDot'", ImageView.class);
        View view1 = Utils.findRequiredView(source, R.id.bottomBirthLayout, "field 'bottomBirthLayout' and method 'clickBirth'");
        target.bottomBirthLayout = Utils.castView(view1, R.id.bottomBirthLayout, "field 'bottomBirthLayout'", RelativeLayout.class);
        birthLayoutClick = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBirth();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.bottomActivityLayout, "field 'bottomActivityLayout' and method 'clickActivity'");
        target.bottomActivityLayout = Utils.castView(view2, R.id.bottomActivityLayout, "field 'bottomActivityLayout'", RelativeLayout.class);
        activityLayoutClick = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActivity();
            }
        });
        target.bottomActivityIcon = Utils.findRequiredViewAsType(source, R.id.bottomActivityIcon, "field 'bottomActivityIcon'", ImageView.class);
        target.bottomGiftIcon = Utils.findRequiredViewAsType(source, R.id.bottomGiftIcon, "field 'bottomGiftIcon'", ImageView.class);
        target.bottomGiftDot = Utils.findRequiredViewAsType(source, R.id.bottomGiftDot, "field 'bottomGiftDot'", ImageView.class);
        View view3 = Utils.findRequiredView(source, R.id.bottomGiftLayout, "field 'bottomGiftLayout' and method 'clickGift'");
        target.bottomGiftLayout = Utils.castView(view3, R.id.bottomGiftLayout, "field 'bottomGiftLayout'", RelativeLayout.class);
        giftLayoutClick = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGift();
            }
        });
        target.bottomCenterIcon = Utils.findRequiredViewAsType(source, R.id.bottomCenterIcon, "field 'bottomCenterIcon'", ImageView.class);
        target.bottomCenterDot = Utils.findRequiredViewAsType(source, R.id.bottomCenterDot, "field 'bottomCenterDot'", ImageView.class);
        View view4 = Utils.findRequiredView(source, R.id.bottomCenterLayout, "field 'bottomCenterLayout' and method 'clickCenter'");
        target.bottomCenterLayout = Utils.castView(view4, R.id.bottomCenterLayout, "field 'bottomCenterLayout'", RelativeLayout.class);
        centerLayoutClick = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCenter();
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
        View view5 = Utils.findRequiredView(source, R.id.bottomDivineLayout, "field 'bottomDivineLayout' and method 'clickDivine'");
        target.bottomDivineLayout = Utils.castView(view5, R.id.bottomDivineLayout, "field 'bottomDivineLayout'", RelativeLayout.class);
        divineLayoutClick = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDivine();
            }
        });
        target.bottomDivineIcon = Utils.findRequiredViewAsType(source, R.id.bottomDivineIcon, "field 'bottomDivineIcon'", ImageView.class);
        target.bottomDivineDot = Utils.findRequiredViewAsType(source, R.id.bottomDivineDot, "field 'bottomDivineDot'", ImageView.class);
        // The floating button's click leads to clickFloatButton, which reads the saved float
        // action rather than anything stored on the view.
        View view6 = Utils.findRequiredView(source, R.id.float_action_button, "field 'mFloatButton' and method 'clickFloatButton'");
        target.mFloatButton = Utils.castView(view6, R.id.float_action_button, "field 'mFloatButton'", DragFloatActionButton.class);
        floatButtonClick = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFloatButton();
            }
        });
        // The guide overlay is clickable across its whole area, so any tap on it dismisses it
        // through clickDisappear.
        View view7 = Utils.findRequiredView(source, R.id.homeContainer, "field 'homeContainer' and method 'clickDisappear'");
        target.homeContainer = Utils.castView(view7, R.id.homeContainer, "field 'homeContainer'", RelativeLayout.class);
        homeContainerClick = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDisappear();
            }
        });
    }


    /**
     * Clears every field the constructor set on the activity and detaches each click listener, so
     * the views and activity no longer hold references to each other.
     */
    @Override
    public void unbind() {
        MainFrameActivity mainframeactivity = this.target;
        if (mainframeactivity == null) {
            // A second unbind finds target already null and throws instead of running again.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes the guard above catch any later unbind.
            this.target = null;
            mainframeactivity.containerLayout = null;
            mainframeactivity.bottomHomeIcon = null;
            mainframeactivity.bottomHomeLayout = null;
            mainframeactivity.bottomBirthIcon = null;
            mainframeactivity.bottomBirthDot = null;
            mainframeactivity.bottomBirthLayout = null;
            mainframeactivity.bottomActivityLayout = null;
            mainframeactivity.bottomActivityIcon = null;
            mainframeactivity.bottomGiftIcon = null;
            mainframeactivity.bottomGiftDot = null;
            mainframeactivity.bottomGiftLayout = null;
            mainframeactivity.bottomCenterIcon = null;
            mainframeactivity.bottomCenterDot = null;
            mainframeactivity.bottomCenterLayout = null;
            mainframeactivity.bottomLayout = null;
            mainframeactivity.bottomDivineLayout = null;
            mainframeactivity.bottomDivineIcon = null;
            mainframeactivity.bottomDivineDot = null;
            mainframeactivity.mFloatButton = null;
            mainframeactivity.homeContainer = null;
            // Each listener is detached before its view reference is dropped. The views here are
            // the same objects as the layout fields cleared above, so the layout stops calling
            // into the activity.
            homeLayoutClick.setOnClickListener(null);
            homeLayoutClick = null;
            birthLayoutClick.setOnClickListener(null);
            birthLayoutClick = null;
            activityLayoutClick.setOnClickListener(null);
            activityLayoutClick = null;
            giftLayoutClick.setOnClickListener(null);
            giftLayoutClick = null;
            centerLayoutClick.setOnClickListener(null);
            centerLayoutClick = null;
            divineLayoutClick.setOnClickListener(null);
            divineLayoutClick = null;
            floatButtonClick.setOnClickListener(null);
            floatButtonClick = null;
            homeContainerClick.setOnClickListener(null);
            homeContainerClick = null;
        }
    }


}
