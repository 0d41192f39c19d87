/*
 * Hosts a page in a WebView built at runtime and lets that page drive the native screen through
 * JavaScript bridge methods that set the title, menus, search bar and full-screen mode. onCreate
 * picks the starting URL from the launch Intent's style extra or a deep-link query, configures the
 * WebView, and routes in-page navigation either back into the WebView or out to other activities.
 * Bridge calls that change views go through messageHandler or runOnUiThread, and most of them
 * report a status to the page through callJs: 0 on their success paths, 1 when input is empty or
 * parsing fails. File uploads from the page pass through a permission request, a camera or gallery
 * activity and onActivityResult, then back to the pending WebView callback. A share receiver
 * registered at the end of onCreate and unregistered in onDestroy can pop up a temporary share
 * button for a newly saved image.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionCallback;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.receiver.ShareReceiver;
import com.evlarix.Interlocution.utils.ActivityTracker;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.DrawableUtil;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.view.CustomWebView;
import com.umeng.analytics.MobclickAgent;

import lib.app.core.config.AppConfigUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView, callJs, putResult, getCallbackName and the page fields written in onCreate (lastResult,
 * pageUrl, openedUrl, desc, imgUrl, thumbUrl, event) are not declared here and come from
 * BaseJSActivity.
 */
public class WebBrowserActivity extends BaseJSActivity {
    /**
     * Full-screen mode assumed when the launch Intent has no fullScreenType extra; onCreate only
     * posts a mode change when the extra differs from it. Being static, any value assigned to it
     * holds for every later instance.
     */
    public static int defaultFullScreenType;
    private boolean fromStart = false;
    /**
     * Page name reported to the analytics agent in onResume and onPause; both calls use this one
     * field, so each page start has a matching end.
     */
    String pageName = "WebBrowserActivity";
    /**
     * Set from the deep-link intent JSON; if still empty when a page finishes loading, it takes
     * that page's document title.
     */
    private String title;
    private TextView titleView;
    /**
     * Kept in a field so MenuItemClickListener can dismiss the overflow popup after an item is
     * tapped.
     */
    PopupWindow menuPopup;
    /**
     * Items from the latest setMenu or setMenu2 call; both clear the list before parsing, so items
     * never carry over from one call to the next.
     */
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    /**
     * Single-slot menu used when isMenu2 is false; updateMenu hides it whenever isMenu2 is true.
     */
    private FrameLayout menuContainer;
    private TextView menuText;
    private ImageView menuIcon;
    /**
     * Row container used when isMenu2 is true; updateMenu hides it in the single-slot layout.
     */
    private LinearLayout menuLayout;
    /**
     * True only after full-screen mode 2; mode 0 resets it and mode 1 leaves it unchanged. Menu
     * icons and labels are tinted white while it is true, otherwise with text_color2.
     */
    private boolean isFullScreen = false;
    /**
     * While true, every progress update hides the bar. Read from the Intent extra, then possibly
     * replaced by the deep-link JSON's hideProgress, where 1 means true.
     */
    private boolean hideProgress = false;
    /**
     * Non-empty once the page calls setTitle; from then on onProgressChanged stops replacing the
     * title text with the document title.
     */
    private String customTitle = "";
    ShareReceiver shareReceiver;

    private RelativeLayout titleBar;
    private ImageView titleIcon;
    private View shadowView;
    private final int defaultMode = 7;
    /**
     * Chooses the layout updateMenu builds: true lays items out in a row in menuLayout (setMenu2),
     * false uses the single slot menuContainer (setMenu).
     */
    private boolean isMenu2;

    private ProgressBar progressBar;
    /**
     * Pending single-Uri callback from the openFileChooser overloads; answered in onActivityResult
     * or cancelFileChooser and then set to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers this one in preference to
     * uploadMessage whenever it is set.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Target that launchCamera handed to the camera; returned to the page when the camera reports
     * RESULT_OK without an Intent.
     */
    private Uri cameraImageUri;
    /**
     * Whether the current chooser request goes to the camera rather than the gallery; recomputed
     * on each chooser entry point.
     */
    private boolean cameraRequested = false;

    /**
     * Answers any pending chooser callback with null and drops it, so the page's file request ends
     * with no file instead of staying open; every refusal path in both permission requests ends
     * here.
     */
    private void cancelFileChooser() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * When XXPermissions.d returns false for the camera permission, a top toast explains its use
     * before the request chain runs. Only the b callback with all set opens the camera; the other
     * outcomes end in cancelFileChooser.
     */
    @SuppressLint("WrongConstant")
    private void requestCameraPermission() {
        if (!XXPermissions.d(this, "android.permission.CAMERA")) {
            DeepLinkUtils.showTopToast("相机权限使用说明：用于发送图片");
        }

        XXPermissions.q(this)
                .f("android.permission.CAMERA")
                .j(new OnPermissionCallback() {
                    @Override
                    public void a(List<String> permissions, boolean never) {
                        // With never true the user is told to grant the permission by hand and the
                        // list is passed to XXPermissions.l; in both cases the pending chooser is
                        // then cancelled.
                        if (never) {
                            showToast("请手动授予相机权限");
                            XXPermissions.l(WebBrowserActivity.this, permissions);
                        }
                        cancelFileChooser();
                    }

                    @Override
                    public void b(List<String> permissions, boolean all) {
                        // A partial grant is treated like a refusal: toast, then cancel the
                        // chooser.
                        if (all) {
                            launchCamera();
                        } else {
                            showToast("没有拍照权限，再好的颜也拍不出来");
                            cancelFileChooser();
                        }
                    }
                });
    }

    /**
     * Same shape as requestCameraPermission but for READ_MEDIA_IMAGES, ending in the gallery
     * picker; it is also the route for every chooser request that does not go to the camera.
     */
    @SuppressLint("WrongConstant")
    private void requestStoragePermission() {
        if (!XXPermissions.d(this, "android.permission.READ_MEDIA_IMAGES")) {
            DeepLinkUtils.showTopToast("存储权限使用说明：用于发送图片");
        }

        XXPermissions.q(this)
                .f("android.permission.READ_MEDIA_IMAGES")
                .j(new OnPermissionCallback() {
                    @Override
                    public void a(List<String> permissions, boolean never) {
                        // Unlike the camera flow, a plain refusal also shows a toast here before
                        // the chooser is cancelled.
                        if (never) {
                            showToast("请手动授予存储权限");
                            XXPermissions.l(WebBrowserActivity.this, permissions);
                        } else {
                            showToast("存储权限授予失败");
                        }
                        cancelFileChooser();
                    }

                    @Override
                    public void b(List<String> permissions, boolean all) {
                        if (all) {
                            pickImageFromGallery();
                        } else {
                            showToast("没有存储权限，无法设置头像");
                            cancelFileChooser();
                        }
                    }
                });
    }

    /**
     * Reloads the current URL only when hasNetwork is true; without a network the tap does nothing
     * and the error overlay stays up.
     */
    private void onReloadClick(View v) {
        if (!hasNetwork()) {
            return;
        }
        if (webView != null) {
            webView.loadUrl(webView.getUrl());
        }
    }

    /**
     * Sends the title-bar back button through onBackPressed, so it steps back through WebView
     * history before closing the screen.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Runs from the 3-second delayed post in showShareButton; the isFinishing check skips the view
     * lookup when the activity is already closing.
     */
    private void hideShareButton() {
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.shareRoot).setVisibility(View.GONE);
    }


    /**
     * 展开快速分享按钮，发送朋友圈
     */
    private void showShareButton(final ImageView shareButton, final String imagePath) {
        // Does nothing when no file exists at imagePath. Otherwise it shows the share root with
        // the image in shareButton, schedules hideShareButton after 3000 ms, and makes a tap open
        // ShareWithQrActivity with the path in the img extra and hide the root.
        File file = new File(imagePath);
        if (file.exists()) {
            findViewById(R.id.shareRoot).setVisibility(View.VISIBLE);
            Glide.v(this)
                    .q(imagePath)
                    .d()
                    .F0(shareButton);
            // 3s 后自动隐藏
            new Handler().postDelayed(this::hideShareButton, 3000);
            // 跳转朋友圈分享页
            findViewById(R.id.shareRoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on each call, so a tap always opens the path from the
                    // most recent broadcast.
                    Intent intent = new Intent();
                    intent.setClass(WebBrowserActivity.this, ShareWithQrActivity.class);
                    intent.putExtra("img", imagePath);
                    startActivity(intent);
                    findViewById(R.id.shareRoot).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Rebuilds the native menu from menuItems and touches views, which is why refreshMenu posts it
     * to messageHandler. It replies status 0 to the current menu callback before building; with no
     * webView it returns without replying.
     */
    private void updateMenu() {
        if (webView == null) {
            return;
        }
        callJs(getCallbackName(isMenu2 ? "setMenu2" : "setMenu"), null, 0);

        if (isMenu2) {
            menuContainer.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            // With no items the row is hidden; removeAllViews below still clears the old views,
            // and the loop adds nothing.
            if (menuItems.size() == 0) {
                menuLayout.setVisibility(View.GONE);
            }
            menuLayout.removeAllViews();
            for (MenuItem2 menuItem : menuItems) {
                // Items with neither icon nor label get no view at all, so they cannot be tapped.
                if (StringUtils.isEmpty(menuItem.icon) && StringUtils.isEmpty(menuItem.label)) {
                    continue;
                }
                LinearLayout ll_item = new LinearLayout(this);
                ll_item.setBackgroundResource(R.drawable.transparent_bg_with_click);
                ll_item.setGravity(Gravity.CENTER);
                ll_item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // An icon takes precedence over a label; the label is only shown when icon is
                // empty.
                if (StringUtils.isNotEmpty(menuItem.icon)) {
                    ImageView iv_item = new ImageView(this);

                    // Icons starting with http are remote images loaded into a fixed 45 dp square;
                    // any other value is a name for createMenuIcon, e.g. share gives the tinted
                    // share drawable and an unknown name gives the more icon.
                    if (menuItem.icon.startsWith("http")) {
                        iv_item.setScaleType(ImageView.ScaleType.FIT_XY); // 设置缩放类型
                        int sizeInPx = DeepLinkUtils.dipToPx(this.getApplicationContext(), 45);
                        iv_item.setLayoutParams(new LinearLayout.LayoutParams(sizeInPx, sizeInPx));
                        Glide.v(this).q(menuItem.icon).F0(iv_item);

                    } else {
                        Bitmap bitmap = createMenuIcon(menuItem.icon, isFullScreen ? Color.WHITE : getResources().getColor(R.color.text_color2));
                        iv_item.setImageBitmap(bitmap); // 设置图片
                    }


                    ll_item.addView(iv_item);

                } else {
                    TextView textView = new TextView(this);
                    textView.setText(menuItem.label);
                    textView.setPadding(DeepLinkUtils.dipToPx(this.getApplicationContext(), 10), 0, DeepLinkUtils.dipToPx(this.getApplicationContext(), 10), 0);
                    textView.setTextColor(isFullScreen ? Color.WHITE : getResources().getColor(R.color.text_color2));
                    textView.setGravity(Gravity.CENTER);

                    ll_item.addView(textView); // 将 TextView 添加到 ll_item 中
                }
                // Each view gets its own listener bound to its item, so a tap acts on the item
                // that view shows.
                ll_item.setOnClickListener(new MenuItemClickListener(menuItem));
                menuLayout.addView(ll_item); // 将 ll_item 添加到 menuLayout 中
            }


        } else {
            menuContainer.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            // No items hides the slot; one item is shown directly; two or more collapse into a
            // more icon that opens showMoreMenu with the whole list, e.g. three items give one
            // icon and a popup with three rows.
            if (menuItems.size() == 0) {
                menuContainer.setVisibility(View.GONE);
            } else if (menuItems.size() == 1) {
                final MenuItem2 menuItem = menuItems.get(0);
                menuText.setTextColor(isFullScreen ? Color.WHITE : getResources().getColor(R.color.text_color2));
                // An icon clears the text so only the icon shows; a label-only item clears the
                // icon bitmap instead, so an icon from an earlier menu is not left beside the
                // label.
                if (StringUtils.isNotEmpty(menuItem.icon)) {

                    if (menuItem.icon.startsWith("http")) {
                        this.menuIcon.setScaleType(ImageView.ScaleType.FIT_XY); // 设置缩放类型
                        // Reuses menuIcon's existing FrameLayout params and sets them to 45 dp, so
                        // a remote image fills a fixed square.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.menuIcon.getLayoutParams();
                        params.width = DeepLinkUtils.dipToPx(this.getApplicationContext(), 45);
                        params.height = DeepLinkUtils.dipToPx(this.getApplicationContext(), 45);
                        this.menuIcon.setLayoutParams(params);
                        Glide.v(this).q(menuItem.icon).F0(this.menuIcon);
                    } else {
                        Bitmap bitmap = createMenuIcon(menuItem.icon, !isFullScreen ? getResources().getColor(R.color.text_color2) : Color.WHITE);
                        this.menuIcon.setImageBitmap(bitmap); // 设置图片
                    }
                    menuText.setText("");
                } else {
                    this.menuIcon.setImageBitmap(null);
                    menuText.setText(menuItem.label);
                }
                menuContainer.setOnClickListener(new MenuItemClickListener(menuItem));
            } else {
                menuText.setText("");
                menuText.setTextColor(isFullScreen ? Color.WHITE : getResources().getColor(R.color.text_color2));
                this.menuIcon.setImageBitmap(createMenuIcon("more", !isFullScreen ? getResources().getColor(R.color.text_color2) : Color.WHITE));
                menuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu(menuItems);
                    }
                });
            }
        }
    }

    /**
     * Builds the Uri array for uploadMessageArray, then answers and clears it, so it may only run
     * while that callback is set; onActivityResult checks this before calling.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        // Any result code other than RESULT_OK skips this block and ends with an empty array.
        if (resultCode == RESULT_OK) {
            // The camera was given EXTRA_OUTPUT, so an OK result with no Intent means the photo is
            // at cameraImageUri.
            if (intent == null) {
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A ClipData fills one slot per item, but a non-null data string then replaces the
                // whole array; e.g. two clip items plus a data string give a one-element array
                // holding the data string's Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results == null) {
            results = new Uri[0]; // 返回空结果
        }


        // results is non-null here because of the check above; the loading dialog is dismissed
        // only after the page has its answer.
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
        dismissLoadingDialog();
    }


    /**
     * Request code 4 is one of the codes onActivityResult routes back to the pending chooser
     * callback.
     */
    private void pickImageFromGallery() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 4);
    }


    /**
     * Builds a target path in an images folder under the app's external Pictures directory, named
     * with the current millisecond time plus .jpg, and creates the folder when it is missing.
     */
    private void launchCamera() {
        String imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) +
                File.separator + "images" + File.separator;
        File imageFile = new File(imagePath, System.currentTimeMillis() + ".jpg");
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        // The file Uri is kept below API 24; from API 24 it is replaced by a FileProvider content
        // Uri with authority packageName + .fileProvider, since the platform throws when a file
        // Uri is handed to another app there. The authority has to match a FileProvider declared
        // for the app.
        cameraImageUri = Uri.fromFile(imageFile);

        // 对目标应用临时授权该Uri所代表的文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", imageFile);
        }

        Intent cameraIntent = new Intent();
        // The read and write grants let the camera app write to the content Uri; they are added
        // only on the API levels where a content Uri is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Request code 2 returns through onActivityResult to the pending chooser callback.
        startActivityForResult(cameraIntent, 2);
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error overlay only for ERROR_HOST_LOOKUP and hides it for every other error code,
     * e.g. a timeout leaves it hidden. The reload button is rewired on each call, and
     * onPageFinished hides the overlay again when hasNetwork is true.
     */
    public void showErrorView(int errorCode) {
        findViewById(R.id.webErrorLayout).setVisibility(errorCode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE : View.GONE);
        findViewById(R.id.webErrorReload).setOnClickListener(this::onReloadClick);
    }

    /**
     * Closes with RESULT_OK so a caller that started this screen for a result can tell it was
     * closed through the search bar's close button.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Maps a fixed set of icon names to drawables tinted with color by DrawableUtil; null is
     * treated as an empty name, and any unmatched name, the empty one included, falls back to
     * icon_more.
     */
    public Bitmap createMenuIcon(String type, int color) {
        if (type == null) {
            type = "";
        }
        if (type.equals("share")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_share, color);
        } else if (type.equals("add")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_add, color);
        } else if (type.equals("call")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_call, color);
        } else if (type.equals("cancel")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_cancel, color);
        } else if (type.equals("search")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_search, color);
        } else if (type.equals("help")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_help, color);
        } else if (type.equals("info")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_info, color);
        } else if (type.equals("setting")) {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_d_setting, color);
        } else {
            return DrawableUtil.createTintedBitmap(WebBrowserActivity.this, R.drawable.icon_more, color);
        }
    }

    /**
     * One menu entry parsed from the page's setMenu or setMenu2 JSON.
     */
    class MenuItem2 {
        String label;
        /**
         * Appended to javascript:oibridge. and loaded when the item is tapped; takes precedence
         * over uri.
         */
        String javascript;
        /**
         * Opened through DeepLinkUtils.openUri when javascript is empty.
         */
        String uri;
        /**
         * RGB used by showMoreMenu with alpha forced opaque; 0 means white text.
         */
        long color;
        /**
         * Either an http URL for a remote image or an icon name for createMenuIcon.
         */
        String icon;
        /**
         * Copied from the item JSON's r key.
         */
        String extra;

    }

    // mode: 1:隐藏标题栏 0:退出全屏 2.全屏
    // 使用message处理JS调用回调
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // what 6 carries a full-screen request: arg1 is the mode and arg2 the status sent back
            // through the fullScreen callback. The reply echoes the mode even when it matches none
            // of the branches, so an unknown mode changes no views but is still answered.
            if (msg.what == 6) {//fullScreen
                String callbackName = getCallbackName("fullScreen");
                int mode = msg.arg1;
                // Mode 1 hides the title bar and shadow and moves the progress bar to the top, but
                // leaves isFullScreen as it was, so the menu tint stays unchanged.
                if (mode == 1) {
                    titleBar.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                    ((FrameLayout.LayoutParams) (progressBar.getLayoutParams())).topMargin = 0;
                } else if (mode == 0) {
                    // Mode 0 restores the opaque bar; the progress bar margin is titleBar's
                    // current height, which is 0 if the bar has not been laid out yet.
                    isFullScreen = false;
                    titleBar.setVisibility(View.VISIBLE);
                    shadowView.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) (progressBar.getLayoutParams())).topMargin = titleBar.getHeight();
                    titleBar.setBackgroundResource(R.drawable.transparent_bg_with_shadow);
                    titleView.setTextColor(getResources().getColor(R.color.text_color));
                    // refreshMenu re-tints menu icons and labels for the new isFullScreen value.
                    refreshMenu();
                    findViewById(R.id.backIcon).setBackgroundResource(R.drawable.back_arrow_selector);

                } else if (mode == 2) {
                    // Mode 2 keeps the bar visible but turns it translucent black with white text,
                    // and places the progress bar 48 dp below the top.
                    isFullScreen = true;
                    shadowView.setVisibility(View.GONE);
                    titleBar.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) (progressBar.getLayoutParams())).topMargin = DeepLinkUtils.dipToPx(getApplication(), 48);
                    // Clearing the background resource removes the shadow drawable before the
                    // translucent colour is applied.
                    titleBar.setBackgroundResource(0);
                    titleBar.setBackgroundColor(Color.parseColor("#80000000"));
                    titleView.setTextColor(Color.WHITE);
                    refreshMenu();
                    findViewById(R.id.backIcon).setBackgroundResource(R.drawable.back_arrow_bkg);
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("mode", mode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJs(callbackName, result, msg.arg2);
            }
        }
    };

    /**
     * Looks up screenShareButton, so it has to run after setContentView; onCreate calls it last.
     * Each path the receiver reports goes to showShareButton, which ignores paths with no file
     * behind them.
     */
    public void initShareReceiver() {
        shareReceiver = ShareReceiver.newInstance(this);
        shareReceiver.register();

        final ImageView shareButton = (ImageView) findViewById(R.id.screenShareButton);
        shareReceiver.setListener(path -> showShareButton(shareButton, path));


    }

    /**
     * Posts updateMenu to messageHandler, because bridge callbacks can arrive on a WebView
     * background thread and views must be rebuilt on the handler's looper. If posting throws, the
     * page gets status 1 on whichever menu callback is current.
     */
    public void refreshMenu() {
        try {
            messageHandler.post(() -> updateMenu());
        } catch (Exception e) {
            e.printStackTrace();
            callJs(getCallbackName(isMenu2 ? "setMenu2" : "setMenu"), null, 1);
        }

    }

    /**
     * Only request codes 2, 3 and 4 are handled, and only while a chooser callback is pending;
     * otherwise the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                if (uploadMessage == null && uploadMessageArray == null) {
                    return;
                }
                // For the single-Uri callback the answer is the Intent's data on RESULT_OK and
                // null otherwise, including a camera result that returns no Intent.
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK)
                    result = intent.getData();
                // 回传给页面
                if (uploadMessageArray != null) { // Android5.0+
                    // The array callback takes the fuller path, which also handles multi-select
                    // and camera output.
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
                break;
        }

    }

    /**
     * Steps back in WebView history while any exists, and finishes the activity only from the
     * first page.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are applied before super.onCreate and setContentView;
        // requesting a window feature after content has been added throws.
        setTheme(DrawableUtil.getThemeResId(this.getApplicationContext()));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browser_layout);

        fromStart = getIntent().getBooleanExtra("fromStart", false);
        hideProgress = getIntent().getBooleanExtra("hideProgress", false);

        // The WebView is created in code and added to webviewLayout so that it fills it; the
        // settings, clients and bridges below are all attached to this instance.
        webView = new CustomWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        ViewGroup flWebView = findViewById(R.id.webviewLayout);
        flWebView.addView(webView);

        webView.setDownloadListener(new WebDownloadListener());
        titleView = findViewById(R.id.browserTitle);

        progressBar = findViewById(R.id.progressbar);

        menuContainer = findViewById(R.id.menuContainer);
        menuText = findViewById(R.id.menuText);
        menuLayout = findViewById(R.id.menuLayout);
        menuIcon = findViewById(R.id.menuIcon);

        titleBar = findViewById(R.id.titleBar);
        this.titleIcon = findViewById(R.id.titleIcon);

        shadowView = findViewById(R.id.shadow);

        // Posting the mode through messageHandler runs it after onCreate returns; arg2 0 makes the
        // fullScreen reply report success.
        int tempFullScreenType = getIntent().getIntExtra("fullScreenType", defaultFullScreenType);
        if (tempFullScreenType != defaultFullScreenType) {
            Message message = messageHandler.obtainMessage();
            message.arg2 = 0;
            message.arg1 = tempFullScreenType;
            message.what = 6;
            messageHandler.sendMessage(message);
        }

        final WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true); // 设置出现缩放工具 是否可缩放
        settings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are fetched from the network rather than from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The user agent keeps the WebView default and appends a token of the form
        // prefix/versionName chn/channel UDID/udid, with the prefix chosen by
        // DeepLinkUtils.isChannelMatched.
        StringBuffer sb = new StringBuffer();
        if (DeepLinkUtils.isChannelMatched()) {
            sb.append("octapp_ask_oppo/");
        } else {
            sb.append("octapp_ask_a/");
        }
        sb.append(AppConfigUtils.getVersionName(getApplicationContext()))
            .append(" chn/" + AppConfigUtils.getChannel(getApplicationContext()))
            .append(" UDID/" + AppConfigUtils.getUdid(getApplicationContext()));
        settings.setUserAgentString(settings.getUserAgentString() + " " + sb.toString());

        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Geolocation data goes to the app-private database directory; a failure setting the path
        // is ignored, and geolocation stays enabled.
        final String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        try {
            settings.setGeolocationDatabasePath(databasePath);
        } catch (Exception e) {

        }
        settings.setDomStorageEnabled(true);
        // Two JavaScript objects are exposed: LocalJsBridge as window.local and this activity as
        // window.oiwvjsbridge, whose @JavascriptInterface methods below are the page's entry
        // points; the scripts injected in onPageFinished use both names.
        webView.addJavascriptInterface(new LocalJsBridge(this.getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");

        webView.setWebChromeClient(new mWebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            // title is filled from the page only while it is still empty, so a title from the
            // deep-link JSON is kept.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hasNetwork()) {
                    findViewById(R.id.webErrorLayout).setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(title)) {
                    title = view.getTitle();
                }
                // 获取网页的描述信息
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                // Each injected javascript: URL reads the content of the first meta element with
                // the given name and passes it to a bridge; when a page has no such element,
                // indexing yields undefined and reading content throws inside the page, so the
                // bridge is not called.
                view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"telvito-webview-title\")[0].content)");

            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Both fields are updated on every page start, so they follow the page currently
                // loading, redirects included.
                lastResult = s;
                pageUrl = s;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                showErrorView(i);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                DialogHelper.INSTANCE.showSslErrorDialog(WebBrowserActivity.this, handler);
            }

            // Returns true on every path, so the WebView does not load a URL on its own here: http
            // and https links are reloaded into the same view with the current page as Referer,
            // and every other scheme is handed off.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", view.getUrl());
                    view.loadUrl(url, extraHeaders);
                } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                    // The two payment schemes open an external app only when one resolves, and the
                    // activity finishes in either case.
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    finish();
                    return true;
                } else {
                    // The chat URLs post goConsultEvent and close; the wallet URLs close only when
                    // a WalletActivity is already tracked, otherwise they fall through;
                    // birthdayplus links go to DeepLinkUtils.openUri; anything else becomes an
                    // ACTION_VIEW Intent. A failure such as no matching activity is swallowed, and
                    // the page stays.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        if ("birthdayplus://chat".equals(url) || "interlocution://chat".equals(url)) {
                            LiveEventBusHelper.postString("goConsultEvent", "goConsultEvent");
                            finish();
                        } else if (("birthdayplus://wallet".equals(url) || "interlocution://wallet".equals(url)) && ActivityTracker.getInstance().hasActivity(WalletActivity.class)) {
                            finish();
                        } else {
                            if (url.contains("birthdayplus:")) {
                                DeepLinkUtils.openUri(WebBrowserActivity.this, url);
                                return true;
                            } else {
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                return true;
            }

        });

        Intent intent = getIntent();
        // style selects the start URL and defaults to 4 both when the Intent is null and when the
        // extra is absent.
        int style = 4;
        if (intent != null) {
            style = intent.getIntExtra("style", 4);
        }
        String url = "";
        switch (style) {
            case 0:
                url = "https://m.docs.example/document/preview/e72eaara";
                break;
            case 2:
                // With no network the toast is shown and url stays empty.
                if (DeepLinkUtils.isNetworkAvailable(getApplicationContext())) {
                    url = "http://web.example/features/timedsms";
                } else {
                    showToast("请检查网络设置后重试");
                }
                break;
            case 3:
                url = intent.getStringExtra("extra");
                break;
            // Style 4 starts from the url extra and lets a deep-link Uri's intent query parameter
            // replace it along with other page fields.
            case 4:
                String extraR = this.getIntent().getStringExtra("extraR");
                if (intent != null) {
                    url = intent.getStringExtra("url");
                }
                Uri data = this.getIntent().getData();
                if (data != null) {
                    try {
                        String params = data.getQueryParameter("intent");
                        String r = data.getQueryParameter("r");

                        if (StringUtils.isNotEmpty(params)) {
                            // The intent parameter is a JSON object, and optString yields an empty
                            // string for a missing key, so JSON without url clears a url taken
                            // from the extra; e.g. {"title":"A","hideProgress":1} sets the title
                            // to A, hides the progress bar and empties url.
                            JSONObject jsonObject = new JSONObject(params);
                            this.title = jsonObject.optString("title");
                            this.desc = jsonObject.optString("desc");
                            this.imgUrl = jsonObject.optString("imgUrl");
                            this.thumbUrl = jsonObject.optString("thumbUrl");
                            this.hideProgress = jsonObject.optInt("hideProgress") == 1;
                            String rw = jsonObject.optString("r");
                            if (StringUtils.isNotEmpty(rw)) {
                            }
                            url = jsonObject.optString("url");
                            // A non-zero fullScreen value goes through the fullScreen bridge
                            // method as {"mode": value}, the same path the page itself would use.
                            int fullScreen = jsonObject.optInt("fullScreen");
                            if (fullScreen != 0) {
                                JSONObject object = new JSONObject();
                                object.put("mode", fullScreen);
                                fullScreen(object.toString());
                            }
                        }
                        // event is read even without an intent parameter; a parse error skips the
                        // rest of the block but keeps whatever was already assigned.
                        this.event = data.getQueryParameter("event");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                url = "https://m.docs.example/document/preview/4vrk59r0";
                break;
            default:
                break;
        }
        this.lastResult = url;
        this.pageUrl = url;
        // openedUrl is recorded only for launches without a data Uri.
        if (getIntent().getData() == null) this.openedUrl = url;
        webView.loadUrl(url);
        findViewById(R.id.backButton).setOnClickListener(this::onBackClick);

        initShareReceiver();
    }

    /**
     * shareReceiver is null if onCreate stopped before initShareReceiver; the catch absorbs that
     * case and any failure in unregister.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            shareReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView's pause and resume are paired with the analytics page end and start for
     * pageName.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    /**
     * Expects a packageName key: an empty or missing name replies 1 without launching anything,
     * otherwise launchAppByPackage runs and the page gets 0.
     */
    @JavascriptInterface
    public void openAppByName(final String params) {
        putResult(parseParams(params), "openAppByName", new Callback() {
            @Override
            public void run() {
                JSONObject object = getParamsObject(params);
                String packageName = object.optString("packageName");
                if (StringUtils.isNotEmpty(packageName)) {
                    DeepLinkUtils.launchAppByPackage(WebBrowserActivity.this, packageName);
                    callJs(getCallbackName("openAppByName"), null, 0);
                } else {
                    callJs(getCallbackName("openAppByName"), null, 1);
                }
            }
        });
    }

    /**
     * Builds a new popup on every call with one text row per item, rows with empty labels
     * included, and anchors it below menuText. It is created focusable with a background drawable
     * set, and its rows share MenuItemClickListener with updateMenu.
     */
    public void showMoreMenu(ArrayList<MenuItem2> menuItems) {
        View moreMenuView = getLayoutInflater().inflate(R.layout.yq_toolbar_more_menu, null);

        LinearLayout menuContainer = moreMenuView.findViewById(R.id.scrolllayout);
        menuContainer.removeAllViews();

        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItem2 item = menuItems.get(i);
            TextView menuItem = new TextView(this);

            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int paddingX = DeepLinkUtils.dipToPx(this.getApplicationContext(), 15);
            int paddingY = DeepLinkUtils.dipToPx(this.getApplicationContext(), 10);
            menuItem.setPadding(paddingX, paddingY, paddingX, paddingY);
            menuItem.setGravity(Gravity.CENTER);

            menuItem.setLayoutParams(pm);
            menuItem.setBackgroundResource(R.drawable.transparent_bg_with_click);

            // Alpha is forced opaque, e.g. 0x336699 becomes 0xff336699; a color of 0 gives white
            // text.
            if (item.color != 0) {
                menuItem.setTextColor((int) (item.color | 0xff000000));
            } else {
                menuItem.setTextColor(0xffffffff);
            }
            menuItem.setText(item.label);

            menuItem.setOnClickListener(new MenuItemClickListener(item));
            menuContainer.addView(menuItem);
        }
        menuPopup = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setAnimationStyle(R.style.AnimationPreview);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        menuPopup.showAsDropDown(menuText);
    }

    /**
     * Shared by updateMenu and showMoreMenu. javascript wins over uri, e.g. javascript share()
     * loads javascript:oibridge.share(); an item with neither only closes an open popup.
     */
    class MenuItemClickListener implements View.OnClickListener {
        MenuItem2 menuItem;

        MenuItemClickListener(MenuItem2 item) {
            this.menuItem = item;
        }

        @Override
        public void onClick(View v) {
            MenuItem2 item = this.menuItem;
            String uri = item.uri;
            String javascript = item.javascript;
            if (StringUtils.isNotEmpty(javascript)) {
                webView.loadUrl("javascript:oibridge." + javascript);
            } else if (StringUtils.isNotEmpty(uri)) {
                DeepLinkUtils.openUri(WebBrowserActivity.this, uri);
            }
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }

    }


    /**
     * Broadcasts com.evlarix.sendcardsuccess with no extras and replies 0 on every call.
     */
    @JavascriptInterface
    public void sendCardSuccess(final String params) {
        putResult(parseParams(params), "sendCardSuccess", new Callback() {
            @Override
            public void run() {
                Intent intent = new Intent("com.evlarix.sendcardsuccess");
                sendBroadcast(intent);
                callJs(getCallbackName("sendCardSuccess"), null, 0);
            }
        });
    }


    /**
     * Called by the script injected in onPageFinished. The load is posted to the UI thread because
     * bridge calls arrive on a WebView background thread; an empty value leaves the current title
     * icon in place.
     */
    @JavascriptInterface
    public void setImageTitle(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.u(getApplication()).q(url).F0(titleIcon);
            }
        });

    }


    /**
     * Expects params to yield an array of objects with label, javascript, uri, icon and r keys.
     * menuItems is cleared before parsing, so an empty array or a parse failure replies 1 and
     * leaves the list empty without a redraw.
     */
    @JavascriptInterface
    public void setMenu(final String params) {
        putResult(parseParams(params), "setMenu", new Callback() {
            @Override
            public void run() {
                isMenu2 = false;
                menuItems.clear();
                try {
                    JSONArray array = getParamsArray(params);
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject yields null for an entry that is not an object, and the
                        // optString call after it then throws, which sends the whole call to the
                        // catch.
                        JSONObject object = array.optJSONObject(i);
                        MenuItem2 item = new MenuItem2();
                        item.label = object.optString("label");
                        item.javascript = object.optString("javascript");
                        item.uri = object.optString("uri");
                        item.icon = object.optString("icon");
                        item.extra = object.optString("r");
                        menuItems.add(item);
                    }
                    if (menuItems.size() == 0) {
                        callJs(getCallbackName("setMenu"), null, 1);
                        return;
                    }


                    // Success is reported by updateMenu itself once the views are rebuilt.
                    refreshMenu();
                } catch (Exception e) {
                    callJs(getCallbackName("setMenu"), null, 1);
                }
            }
        });
    }


    /**
     * Parses the same way as setMenu but sets isMenu2, so updateMenu lays the items out in a row
     * and replies through the setMenu2 callback.
     */
    @JavascriptInterface
    public void setMenu2(final String params) {
        putResult(parseParams(params), "setMenu2", new Callback() {
            @Override
            public void run() {
                isMenu2 = true;
                menuItems.clear();
                try {
                    JSONArray array = getParamsArray(params);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        MenuItem2 item = new MenuItem2();
                        item.label = object.optString("label");
                        item.javascript = object.optString("javascript");
                        item.uri = object.optString("uri");
                        item.icon = object.optString("icon");
                        item.extra = object.optString("r");
                        menuItems.add(item);
                    }
                    if (menuItems.size() == 0) {
                        callJs(getCallbackName("setMenu2"), null, 1);
                        return;
                    }

                    refreshMenu();
                } catch (Exception e) {
                    callJs(getCallbackName("setMenu2"), null, 1);
                }
            }
        });
    }

    /**
     * Shows the search bar on the handler's thread and replies 0 from there, after both click
     * listeners are set.
     */
    @JavascriptInterface
    public void setSearch(final String params) {
        putResult(parseParams(params), "setSearch", new Callback() {
            @Override
            public void run() {
                messageHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
                        // Closing the search bar closes the whole screen with RESULT_OK.
                        findViewById(R.id.close_search_bar).setOnClickListener((v) -> {
                            onCloseClick(v);
                        });
                        findViewById(R.id.search_bar).setOnClickListener(v -> {
                            onSearchClick(params, v);
                        });
                        callJs(getCallbackName("setSearch"), null, 0);
                    }

                    private void onCloseClick(View v) {
                        finishWithResult();
                    }

                    // The same params string from the setSearch call is parsed again on each tap:
                    // a non-empty uri is opened directly, otherwise the whole object is
                    // URL-encoded into the intent parameter of an internal search link. Any error
                    // on tap is ignored.
                    private void onSearchClick(String jsonString, View v) {
                        try {
                            JSONObject param = getParamsObject(jsonString);
                            String url = param.optString("uri");
                            if (StringUtils.isNotEmpty(url)) {
                                DeepLinkUtils.openUri(WebBrowserActivity.this, url);
                            } else {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("interlocution://search?intent=" + Uri.encode(param.toString())));
                                startActivity(intent);
                            }


                        } catch (Exception e) {

                        }

                    }
                });

            }
        });

    }

    /**
     * A non-empty title is shown and saved in customTitle, which stops later loads from replacing
     * it; an empty title replies 1 and changes nothing.
     */
    @JavascriptInterface
    public void setTitle(final String params) {
        putResult(parseParams(params), "setTitle", new Callback() {
            @Override
            public void run() {
                JSONObject param = getParamsObject(params);
                String title = param.optString("title");
                if (StringUtils.isNotEmpty(title)) {
                    customTitle = title;
                    titleView.setText(customTitle);
                    callJs(getCallbackName("setTitle"), null, 0);
                } else {
                    callJs(getCallbackName("setTitle"), null, 1);
                }
            }
        });
    }

    /**
     * Forwards the mode to messageHandler as what 6 with arg2 0, and the handler sends the reply.
     * If getParamsObject throws, arg2 becomes 1 and arg1 keeps the 0 from obtainMessage, so the
     * handler runs the mode 0 branch and reports status 1.
     */
    @JavascriptInterface
    public void fullScreen(final String params) {
        putResult(parseParams(params), "fullScreen", new Callback() {
            @Override
            public void run() {
                Message message = messageHandler.obtainMessage();
                message.what = 6;
                try {
                    message.arg2 = 0;
                    JSONObject object = getParamsObject(params);
                    message.arg1 = object.optInt("mode");
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = 1;
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Drives the progress bar and title text, and turns page file inputs into the permission,
     * camera and gallery flow above.
     */
    public class mWebChromeClient extends WebChromeClient {
        /**
         * Each prompt asks the user in a dialog: OK grants the origin for this request only, with
         * retain false, while Cancel or dismissing the dialog denies it.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new android.app.AlertDialog.Builder(WebBrowserActivity.this)
                    .setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(d -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * At 100, or while hideProgress is set, the bar is hidden; any lower value shows it again
         * and updates it. At 100 the title text follows the document title unless customTitle is
         * set.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Activity和Webview根据加载程度决定进度条的进度大小
            // 当加载到100%的时候 进度条自动消失
            if (newProgress == 100 || hideProgress) {
                progressBar.setVisibility(View.GONE);
            } else {

                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }
            if (StringUtils.isEmpty(customTitle) && newProgress == 100) {
                titleView.setText(view.getTitle());
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            uploadMessageArray = filePathCallback;
            cameraRequested = false;
            if (fileChooserParams.isCaptureEnabled()) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                for (int i = 0; i < acceptTypes.length; i++) {
                    if (acceptTypes[i].contains("image/*")) {
                        cameraRequested = true;
                        break;
                    }
                }
                if (cameraRequested) {
                    requestCameraPermission();
                } else {
                    requestStoragePermission();
                }
            } else {
                requestStoragePermission();
            }

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            uploadMessage = filePathCallback;
            cameraRequested = acceptType.contains("image/*");
            if (cameraRequested) {
                requestCameraPermission();
                cameraRequested = false;
            } else {
                requestStoragePermission();
            }
        }

        /**
         * With no accept type given, the gallery is used.
         */
        public void openFileChooser(final ValueCallback<Uri> filePathCallback) {
            uploadMessage = filePathCallback;
            requestStoragePermission();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            uploadMessage = filePathCallback;
            if (!TextUtils.isEmpty(capture)) {
                cameraRequested = acceptType.contains("image/*");
                if (cameraRequested) {
                    requestCameraPermission();
                    cameraRequested = false;
                } else {
                    requestStoragePermission();
                }
            } else {
                requestStoragePermission();
            }
        }
    }
}
