package com.evlarix.Interlocution;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.CountDownViewForCode;

/**
 * Wires NewAuthCodeActivity's views (its @BindView fields) and routes taps on the get-code view to
 * requestCode and on the picture code to requestImgCode, as ButterKnife's generated binding would.
 */
public class NewAuthCodeActivity_ViewBinding implements Unbinder {
    private NewAuthCodeActivity target;
    private View codeImgView;
    private View getCodeView;

    public NewAuthCodeActivity_ViewBinding(final NewAuthCodeActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tvAreaCode, "field 'tvAreaCode'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.codeImg, "field 'codeImg' and method 'requestImgCode'");
        target.codeImg = Utils.castView(view, R.id.codeImg, "field 'codeImg'", ImageView.class);
        codeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestImgCode();
            }
        });

        target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);

        view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'getCodeView' and method 'requestCode'");
        target.getCodeView = Utils.castView(view, R.id.tvGetCode, "field 'getCodeView'", CountDownViewForCode.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestCode();
            }
        });

        target.tvVoiceCode = Utils.findRequiredViewAsType(source, R.id.tvVoiceCode, "field 'tvVoiceCode'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", TextView.class);
    }

    @Override
    public void unbind() {
        NewAuthCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.ivClear = null;
        target.etPhone = null;
        target.tvAreaCode = null;
        target.codeImg = null;
        target.etCode = null;
        target.getCodeView = null;
        target.tvVoiceCode = null;
        target.tvNext = null;

        codeImgView.setOnClickListener(null);
        codeImgView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
    }
}
