package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.CountDownViewForCode;
import com.evlarix.Interlocution.view.InputCodeView;

/**
 * Wires AuthCodeActivity's views (its @BindView fields) and routes taps on the get-code view to
 * requestCode and on the picture code to requestImgCode, as ButterKnife's generated binding would.
 */
public class AuthCodeActivity_ViewBinding implements Unbinder {
    private AuthCodeActivity target;
    private View codeImgView;
    private View getCodeView;

    public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View source) {
        this.target = target;
        target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", LinearLayout.class);
        target.inputCodeView = Utils.findRequiredViewAsType(source, R.id.inputCodeView, "field 'inputCodeView'", InputCodeView.class);

        View view = Utils.findRequiredView(source, R.id.codeImg, "field 'codeImg' and method 'requestImgCode'");
        target.codeImg = Utils.castView(view, R.id.codeImg, "field 'codeImg'", ImageView.class);
        codeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestImgCode();
            }
        });

        target.inputImgCode = Utils.findRequiredViewAsType(source, R.id.inputImgCode, "field 'inputImgCode'", InputCodeView.class);

        view = Utils.findRequiredView(source, R.id.getCodeView, "field 'getCodeView' and method 'requestCode'");
        target.getCodeView = Utils.castView(view, R.id.getCodeView, "field 'getCodeView'", CountDownViewForCode.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestCode();
            }
        });

        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvVoiceCode = Utils.findRequiredViewAsType(source, R.id.tvVoiceCode, "field 'tvVoiceCode'", TextView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    }

    @Override
    public void unbind() {
        AuthCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeLayout = null;
        target.inputCodeView = null;
        target.codeImg = null;
        target.inputImgCode = null;
        target.getCodeView = null;
        target.phoneTv = null;
        target.ivBack = null;
        target.tvVoiceCode = null;
        target.tvAction = null;

        codeImgView.setOnClickListener(null);
        codeImgView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
    }
}
