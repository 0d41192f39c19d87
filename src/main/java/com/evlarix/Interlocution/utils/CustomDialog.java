/*
 * Builds and shows a full-screen translucent dialog from the dialog_custom layout. The dialog can
 * hold an optional title, a message or custom view, a column of item buttons and a bottom bar of
 * up to two buttons. Callers fill a Builder, whose build() copies its settings into one
 * CustomDialog, then call show() or showDialog(); that method inflates the window, wires the views
 * and shows it only for a live Activity. Every button shares one click listener, which routes by
 * the button's tag and then dismisses. The inner Dialog is created once per instance and never
 * cleared, so each instance is built and shown at most once.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;

public class CustomDialog {
    private Context context;
    /**
     * Created by showDialog and never reset. While it is non-null, later showDialog calls return
     * at once, and dismiss() has something to close.
     */
    private Dialog dialog = null;
    private String title = null;
    private String positiveText = null;
    private ButtonClickListener positiveListener = null;
    private String negativeText = null;
    private ButtonClickListener negativeListener = null;
    private CancelListener cancelListener = null;
    private CloseListener closeListener = null;
    private String[] items = null;
    /**
     * Runs parallel to items: an entry equal to DialogInterface.BUTTON_POSITIVE marks that item as
     * highlighted. When non-null it must be at least as long as items, or the item loop in
     * showDialog indexes past its end.
     */
    private int[] itemHighlights = null;
    /**
     * Receives the tapped item's zero-based index, or -99 from the cancel listener that showDialog
     * installs.
     */
    private ButtonClickListener itemListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    private View contentView = null;
    /**
     * One flag drives back-key cancel, outside-touch cancel and the tap-on-backdrop dismiss
     * together; it defaults to true.
     */
    private boolean cancelable = true;

    /**
     * Both views are looked up from the inflated layout in showDialog and hidden together when the
     * title is null or empty.
     */
    private ImageView iconView;
    private TextView titleView;

    public interface CancelListener {
        void onCancel(DialogInterface dialog);
    }

    /**
     * Only consulted when non-null. Then showDialog shows the close view, calls onClose before
     * dismissing, and consumes the back key.
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Receives DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE for the bottom buttons, an item
     * index for items, or -99 on cancel when it is the item listener.
     */
    public interface ButtonClickListener {
        void onButtonClick(int which);
    }

    /** Told which button or item was chosen. */
    public interface ButtonCallback {
        void onSelect(int which);
    }

    // 绑定事件监听
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the which value given to createButton: -1 and -2 (BUTTON_POSITIVE,
            // BUTTON_NEGATIVE) for the bottom buttons, 0 upward for items, so the two never
            // collide. A bottom button whose own listener is null falls through to the item
            // branch, where a set item listener receives that constant. The dialog is dismissed
            // whichever listener ran, even if none did.
            int which = 0;
            if ((int) v.getTag() == DialogInterface.BUTTON_POSITIVE
                    && positiveListener != null) {
                which = DialogInterface.BUTTON_POSITIVE;
                positiveListener.onButtonClick(which);
            } else if ((int) v.getTag() == DialogInterface.BUTTON_NEGATIVE
                    && negativeListener != null) {
                which = DialogInterface.BUTTON_NEGATIVE;
                negativeListener.onButtonClick(which);

            } else if (itemListener != null) {
                which = (int) v.getTag();
                itemListener.onButtonClick(which);
            }
            dialog.dismiss();
        }
    };

    /**
     * Builds one button whose tag carries which, so the shared listener can route its click. The
     * color resource is applied and then replaced by one of two fixed colors chosen by highlight.
     * Callers may override the text color and background afterwards, as showDialog does.
     */
    public Button createButton(String text, int which, int color,
            boolean highlight) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(which);
        button.setTextColor(context.getResources().getColor(color));
        button.setOnClickListener(buttonClickListener);
        // The pixel size from getDimensionPixelSize is used as is and is not scaled again.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                R.dimen.dialog_text_size));
        button.setGravity(Gravity.CENTER);
        // This is the default background; showDialog replaces it on bottom-bar buttons with the
        // left, right or single variant, depending on how many buttons there are.
        button.setBackgroundResource(R.drawable.dialog_button_plain);

        if (highlight) {
            button.setTextColor(Color.parseColor("#f75a53"));
        } else {
            button.setTextColor(Color.parseColor("#737373"));
        }
        return button;
    }

    public Button createNegativeButton() {
        return createButton(negativeText, DialogInterface.BUTTON_NEGATIVE,
                R.color.dialog_text_grey, false);
    }

    public Button createPositiveButton() {
        return createButton(positiveText, DialogInterface.BUTTON_POSITIVE,
                R.color.dialog_text_highlight, true);
    }

    /**
     * Does nothing before showDialog has created the dialog. Because the field is kept after
     * dismissal, the instance cannot be shown again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows as an ordinary window; showDialog(true) is the only path that sets the system-alert
     * window type.
     */
    public void show() {
        showDialog(false);
    }

    public void showDialog(boolean isAlert) {
        // Makes each instance show once: a second call, even after dismissal, returns here.
        if (dialog != null) {
            return;
        }
        // Without a context no view can be created. The dialog field stays null in this case.
        if (context == null) {
            return;
        }
        // Pixel height given to every item button and bottom button.
        int height = context.getResources().getDimensionPixelSize(
                R.dimen.dialog_button_height);
        context.getResources()
                .getDimensionPixelSize(R.dimen.dialog_divider_height);

        // The translucent no-title theme plus the MATCH_PARENT attributes below make the window
        // cover the whole screen. The card is laid out by dialog_custom, and the 0.5 dim with
        // FLAG_DIM_BEHIND darkens what lies behind.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.x = 0;
        attributes.y = 0;
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        // 加载控件
        titleView = (TextView) dialog.findViewById(R.id.title);
        iconView = (ImageView) dialog.findViewById(R.id.titleIcon);
        LinearLayout dialoglayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);

        // 标题设置
        if (title == null || StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            dialoglayout.setPadding(0, DeepLinkUtils.dipToPx(context, 1), 0, 0);
        } else {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // 是否保留关闭按钮
        if (closeListener != null) {
            dialog.findViewById(R.id.close).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeListener.onClose();
                            dialog.dismiss();
                        }
                    });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // 点空白关闭
        dialog.findViewById(R.id.dialogView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(cancelable) {
                            dialog.dismiss();
                        }
                    }
                });

        // 添加的自定义视图
        LinearLayout dialogGroup = (LinearLayout) dialog
                .findViewById(R.id.content);

        // 设置自定义内容视图
        if (contentView != null) {
            // Content is added before the item buttons, so a message or custom view sits above
            // them in the same container.
            dialogGroup.addView(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 选项按钮
        if (items != null) {
            // Items stack in order with a 1 dp divider only between neighbours. For example, 3
            // items yield button, divider, button, divider, button.
            int length = items.length;
            for (int i = 0; i < length; i++) {
                Button button = null;
                // Each item is tagged with its index i, and the shared listener passes i to the
                // item listener.
                if (itemHighlights != null && itemHighlights[i] == DialogInterface.BUTTON_POSITIVE) {
                    button = createButton(items[i], i, R.color.dialog_item_highlight, true);
                } else {
                    button = createButton(items[i], i, R.color.dialog_text_dark, false);
                }
                button.setHeight(height);
                dialogGroup.addView(button);
                if (i < length - 1) {
                    ImageView divider = new ImageView(context);
                    divider.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    divider.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DeepLinkUtils.dipToPx(context, 1)));
                    dialogGroup.addView(divider);
                }
            }
        }

        // 默认按钮
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.buttons);
        // With both texts, the negative button goes left and the positive one right, each at width
        // 0 with weight 1, so they split the bar equally. White text on the positive button
        // overrides the highlight color that createButton set.
        if (positiveText != null && negativeText != null) {
            Button negativeButton = createNegativeButton();
            negativeButton.setHeight(height);
            negativeButton.setBackgroundResource(R.drawable.dialog_button_left);
            buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            Button positiveButton = createPositiveButton();
            positiveButton.setHeight(height);
            positiveButton.setBackgroundResource(R.drawable.dialog_button_right);
            positiveButton.setTextColor(Color.WHITE);
            positiveButton.setLineSpacing(1.0f, 1.0f);
            buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else if (positiveText != null) {
            Button positiveButton = createPositiveButton();
            positiveButton.setBackgroundResource(R.drawable.dialog_button_single);
            positiveButton.setHeight(height);
            positiveButton.setTextColor(Color.WHITE);
            buttons.addView(positiveButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (negativeText != null) {
            Button negativeButton = createNegativeButton();
            negativeButton.setHeight(height);
            negativeButton.setBackgroundResource(R.drawable.dialog_button_single_plain);
            buttons.addView(negativeButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // With no button text, the bar is hidden so it takes no space.
            buttons.setVisibility(View.GONE);
        }
        // Runs when the Dialog itself is cancelled, for example by the back key while cancelable
        // is true. It does not run for button or backdrop taps, which call dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (itemListener != null) {
                    // -99 tells the item listener that the dialog was cancelled
                    itemListener.onButtonClick(-99);
                }
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        // A dismiss listener also runs after cancels, button taps and backdrop taps, since each of
        // these ends in a dismissal.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // Turns the window into a system alert instead of a window attached to the activity.
        if (isAlert) {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The dialog is shown only for a live Activity. For any other context, or an activity that
        // is finishing, it is built but not shown, and the guard at the top of this method stops
        // later show calls from retrying.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Collects settings for one dialog. build() creates the CustomDialog on its first call and
     * returns that same instance afterwards, so setters called after the first build() never reach
     * it.
     */
    public static class Builder {
        /**
         * The default is non-empty, so a title shows unless a caller sets null or "".
         */
        private String title = "提示";
        private Context context;
        private View contentView = null;
        private String positiveText = null;
        private ButtonClickListener positiveListener = null;
        private String negativeText = null;
        private ButtonClickListener negativeListener = null;
        private CancelListener cancelListener = null;
        private CloseListener closeListener = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        private boolean cancelable = true;

        private String[] items = null;
        private int[] itemHighlights = null;
        private ButtonClickListener itemListener = null;

        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog build() {
            if (dialog == null) {
                dialog = new CustomDialog(this);
            }
            return dialog;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Parses the message as HTML into a centered TextView and stores it as the content view.
         * setMessage and setContentView therefore replace each other, and whichever is called last
         * wins. Padding is 28 dp at the sides and 15 dp at top and bottom, and context must be
         * non-null here.
         */
        public Builder setMessage(String message) {
            TextView textview = new TextView(context);
            textview.setText(Html.fromHtml(message));
            textview.setTextColor(context.getResources().getColor(
                    R.color.dialog_text_dark));
            textview.setLineSpacing(1.0f, 1.2f);
            textview.setGravity(Gravity.CENTER);
            textview.setPadding(DeepLinkUtils.dipToPx(context, 28), DeepLinkUtils.dipToPx(context, 15),
                    DeepLinkUtils.dipToPx(context, (28)), DeepLinkUtils.dipToPx(context, 15));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimensionPixelSize(R.dimen.dialog_text_size));
            contentView = textview;
            return this;
        }

        public Builder setNegativeButton(String text,
                ButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setPositiveButton(String text,
                ButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * highlights may be null, which leaves every item plain. The listener gets item indexes on
         * taps and -99 on cancel.
         */
        public Builder setItems(String[] items, int[] highlights,
                ButtonClickListener listener) {
            this.items = items;
            this.itemHighlights = highlights;
            this.itemListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Package-private, so instances come from Builder.build(). Each field copies the builder's
     * reference, which means the items array and views are shared with the builder, not
     * duplicated.
     */
    CustomDialog(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.contentView = builder.contentView;
        this.positiveListener = builder.positiveListener;
        this.positiveText = builder.positiveText;
        this.negativeListener = builder.negativeListener;
        this.cancelListener = builder.cancelListener;
        this.closeListener = builder.closeListener;
        this.negativeText = builder.negativeText;
        this.items = builder.items;
        this.itemHighlights = builder.itemHighlights;
        this.itemListener = builder.itemListener;
        this.dismissListener = builder.dismissListener;
        this.cancelable = builder.cancelable;
    }
}
