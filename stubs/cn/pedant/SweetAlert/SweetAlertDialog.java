// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert, com.github.f0ris.sweetalert:library 1.6.2):
// the served AAR needs com.pnikosis:materialish-progress, which no reachable repository serves,
// and its layouts use that library's views and attributes. This one is a plain AlertDialog with a
// title and a confirm and a cancel button; only the members the app calls.
package cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SweetAlertDialog extends AlertDialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private boolean showCancel;
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    @Override
    public void show() {
        // A button without a listener closes the dialog, as the library's own buttons do.
        setButton(BUTTON_POSITIVE, confirmText, (DialogInterface.OnClickListener) null);
        if (showCancel) setButton(BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
        super.show();
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismiss();
        });
        if (showCancel) getButton(BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick(this);
            else dismiss();
        });
    }
}
