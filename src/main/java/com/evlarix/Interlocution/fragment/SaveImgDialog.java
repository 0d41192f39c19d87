/*
 * Shows a bottom sheet offering save and cancel for an image, dimming the background to 0.6 and
 * closing on a touch outside it. The cancel text dismisses the sheet, and the image url, if there
 * is one, comes from the imgUrl argument.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;

public class SaveImgDialog extends BottomDialog {
    public TextView cancelView;

    static {
        // Runs once, when the class is first loaded. It needs MyApplication.instance set,
        // or class loading fails.
        String.valueOf(MyApplication.instance.getApplicationContext().getExternalFilesDir(null));
    }

    @Override
    public final void initView(View view) {
        TextView saveView = view.findViewById(R.id.tv_save);
        // cancelView is kept in a field because onActivityCreated wires it later, so initView must
        // have run before then.
        this.cancelView = view.findViewById(R.id.tv_cancel);
    }

    @Override
    public final float getDimAmount() {
        return 0.6f;
    }

    @Override
    public final boolean isCancelOnTouchOutside() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_save_img;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        String imgUrl = "";
        if (bundle != null) {
            // Without arguments, imgUrl stays empty.
            imgUrl = bundle.getString("imgUrl");
        }
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveImgDialog.this.dismiss();
            }
        });
    }
}
