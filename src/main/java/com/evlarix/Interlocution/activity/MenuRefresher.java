/*
 * Runnable for the web browser screen that, for action 0, rebuilds the title-bar menu from the
 * activity's menuItems, and for any other value hides the share image layout. The rebuild has two
 * layouts: in menu style 2 each item becomes its own button in topMenuLayout, while otherwise one
 * action button either acts as the single item or, for several items, opens a drop-down. Icons
 * whose names start with "http" are loaded remotely with Glide, and other names go through
 * menuIcon to a built-in picture. Colors follow isFullScreen: white when full screen, the red
 * color resource otherwise.
 */
package com.evlarix.Interlocution.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.CommonUtils;

import java.util.Iterator;

public final class MenuRefresher implements Runnable {
    public final int action;
    public final WebBrowserActivity activity;

    public MenuRefresher(WebBrowserActivity webBrowserActivity, int action) {
        this.action = action;
        this.activity = webBrowserActivity;
    }

    /** The built-in picture that a menu item's icon names; any other name gets the menu picture. */
    public static int menuIcon(String icon) {
        // Callers here pass only non-blank icon names or the literal "more"; a null name would
        // throw, since a String switch calls hashCode.
        switch (icon) {
            case "share": return R.drawable.web_right_share;
            case "add": return R.drawable.icon_birth_top_add;
            case "call": return R.drawable.web_right_phone;
            case "cancel": return R.drawable.web_close_red;
            case "search": return R.drawable.web_right_zoom;
            case "help": return R.drawable.web_right_ask;
            case "info": return R.drawable.web_right_info;
            case "setting": return R.drawable.web_right_setting;
            default: return R.drawable.web_menu_red;
        }
    }

    // action 0 rebuilds the title bar menu, any other value hides the share image layout
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                WebBrowserActivity webBrowserActivity = this.activity;
                int style = WebBrowserActivity.DEFAULT_STYLE;
                // Without a web view nothing is rebuilt.
                if (webBrowserActivity.webView != null) {
                    // Before any view changes, dispatchResult is called with the callback name for
                    // "setMenu2" or "setMenu", chosen by isMenuStyle2, and the value 0.
                    webBrowserActivity.dispatchResult(null, webBrowserActivity.getCallbackName(webBrowserActivity.isMenuStyle2 ? "setMenu2" : "setMenu"), 0);
                    // Style 2 hides the single action button and shows one button per item in
                    // topMenuLayout.
                    if (webBrowserActivity.isMenuStyle2) {
                        webBrowserActivity.actionLayout.setVisibility(View.GONE);
                        webBrowserActivity.topMenuLayout.setVisibility(View.VISIBLE);
                        // An empty list hides the top bar again, and the loop below then adds
                        // nothing.
                        if (webBrowserActivity.menuItems.isEmpty()) {
                            webBrowserActivity.topMenuLayout.setVisibility(View.GONE);
                        }
                        // Buttons from an earlier call are removed so repeated calls do not stack
                        // them.
                        webBrowserActivity.topMenuLayout.removeAllViews();
                        Iterator it = webBrowserActivity.menuItems.iterator();
                        while (it.hasNext()) {
                            WebBrowserActivity.MenuItem2 menuItem2 = (WebBrowserActivity.MenuItem2) it.next();
                            // An item whose icon and label are both blank gets no button; when
                            // both are set, the icon wins.
                            if (!CommonUtils.isBlank(menuItem2.icon) || !CommonUtils.isBlank(menuItem2.label)) {
                                LinearLayout linearLayout = new LinearLayout(webBrowserActivity);
                                linearLayout.setBackgroundResource(R.drawable.btn_alpha_selector);
                                linearLayout.setGravity(Gravity.CENTER);
                                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                if (CommonUtils.isNotBlank(menuItem2.icon)) {
                                    ImageView imageView = new ImageView(webBrowserActivity);
                                    // Remote icons are loaded into a fixed 45dp square. Other
                                    // icons name a built-in picture, which gets a tint.
                                    if (menuItem2.icon.startsWith("http")) {
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // Width and height use the same 45dp value, so remote
                                        // icons are stretched to a square by FIT_XY.
                                        int dpToPx = AppUtils.dpToPx(webBrowserActivity.getApplicationContext(), 45.0f);
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx, dpToPx));
                                        Glide.with(webBrowserActivity).load(menuItem2.icon).into(imageView);
                                    } else {
                                        imageView.setImageResource(menuIcon(menuItem2.icon));
                                        // -1 is Color.WHITE as an ARGB int, so full-screen mode
                                        // tints white and otherwise red.
                                        imageView.setImageTintList(ColorStateList.valueOf(webBrowserActivity.isFullScreen ? -1 : webBrowserActivity.getResources().getColor(R.color.red)));
                                    }
                                    linearLayout.addView(imageView);
                                } else {
                                    TextView textView = new TextView(webBrowserActivity);
                                    textView.setText(menuItem2.label);
                                    // Text buttons get 10dp of padding on the left and right only.
                                    textView.setPadding(AppUtils.dpToPx(webBrowserActivity.getApplicationContext(), 10.0f), 0, AppUtils.dpToPx(webBrowserActivity.getApplicationContext(), 10.0f), 0);
                                    textView.setTextColor(webBrowserActivity.isFullScreen ? -1 : webBrowserActivity.getResources().getColor(R.color.red));
                                    textView.setGravity(Gravity.CENTER);
                                    linearLayout.addView(textView);
                                }
                                // Each button gets its own listener bound to its item.
                                linearLayout.setOnClickListener(webBrowserActivity.new MenuItemClickListener(menuItem2));
                                webBrowserActivity.topMenuLayout.addView(linearLayout);
                            }
                        }
                        return;
                    }
                    // Without style 2, the single action button is used and the top bar is hidden.
                    webBrowserActivity.actionLayout.setVisibility(View.VISIBLE);
                    webBrowserActivity.topMenuLayout.setVisibility(View.GONE);
                    if (webBrowserActivity.menuItems.isEmpty()) {
                        webBrowserActivity.actionLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Exactly one item fills the action button directly, with its tap going to
                    // that item.
                    if (webBrowserActivity.menuItems.size() == 1) {
                        WebBrowserActivity.MenuItem2 singleItem = webBrowserActivity.menuItems.get(0);
                        webBrowserActivity.actionText.setTextColor(webBrowserActivity.isFullScreen ? -1 : webBrowserActivity.getResources().getColor(R.color.red));
                        if (CommonUtils.isNotBlank(singleItem.icon)) {
                            if (singleItem.icon.startsWith("http")) {
                                webBrowserActivity.actionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webBrowserActivity.actionImage.getLayoutParams();
                                layoutParams.width = AppUtils.dpToPx(webBrowserActivity.getApplicationContext(), 45.0f);
                                layoutParams.height = AppUtils.dpToPx(webBrowserActivity.getApplicationContext(), 45.0f);
                                webBrowserActivity.actionImage.setLayoutParams(layoutParams);
                                Glide.with(webBrowserActivity).load(singleItem.icon).into(webBrowserActivity.actionImage);
                            } else {
                                ImageView actionImage = webBrowserActivity.actionImage;
                                actionImage.setImageResource(menuIcon(singleItem.icon));
                                Resources resources = webBrowserActivity.getResources();
                                boolean fullScreen = webBrowserActivity.isFullScreen;
                                actionImage.setImageTintList(ColorStateList.valueOf(!fullScreen ? resources.getColor(R.color.red) : Color.WHITE));
                            }
                            // The label is cleared so an icon item shows only its image.
                            webBrowserActivity.actionText.setText("");
                        } else {
                            // Clearing the bitmap removes a picture left from an earlier call, so
                            // a label-only item shows only text.
                            webBrowserActivity.actionImage.setImageBitmap(null);
                            webBrowserActivity.actionText.setText(singleItem.label);
                        }
                        webBrowserActivity.actionLayout.setOnClickListener(webBrowserActivity.new MenuItemClickListener(singleItem));
                        return;
                    }
                    // With two or more items, the button shows only the tinted image. Its click
                    // drops down the menu, one white text per item.
                    webBrowserActivity.actionText.setText("");
                    webBrowserActivity.actionText.setTextColor(webBrowserActivity.isFullScreen ? -1 : webBrowserActivity.getResources().getColor(R.color.red));
                    ImageView menuImage = webBrowserActivity.actionImage;
                    // "more" has no case in menuIcon, so this resolves to the default menu
                    // picture.
                    menuImage.setImageResource(menuIcon("more"));
                    Resources menuResources = webBrowserActivity.getResources();
                    boolean menuFullScreen = webBrowserActivity.isFullScreen;
                    menuImage.setImageTintList(ColorStateList.valueOf(!menuFullScreen ? menuResources.getColor(R.color.red) : Color.WHITE));
                    // The tap goes to ActivityClickListener with action 24 instead of to a single
                    // item.
                    webBrowserActivity.actionLayout.setOnClickListener(new ActivityClickListener(webBrowserActivity, 24));
                    return;
                }
                return;
            default:
                WebBrowserActivity browserActivity = this.activity;
                int defaultStyle = WebBrowserActivity.DEFAULT_STYLE;
                // The share image layout is hidden only while the activity is not finishing.
                if (!browserActivity.isFinishing()) {
                    browserActivity.findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
