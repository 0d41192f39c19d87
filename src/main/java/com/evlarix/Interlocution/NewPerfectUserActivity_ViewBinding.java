/*
 * Binds NewPerfectUserActivity's views by id and wires the avatar and birth clicks to chooseAvatar
 * and setBirth. unbind clears every bound field and both listeners. The constructor needs the
 * layout already in source, because each required lookup throws if its id is missing.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.HintTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewPerfectUserActivity_ViewBinding implements Unbinder {
    private NewPerfectUserActivity target;

    /**
     * Kept so that unbind can remove the click listeners installed here.
     */
    private View avatarView;
    private View birthView;

    public NewPerfectUserActivity_ViewBinding(NewPerfectUserActivity target, View source) {
        this.target = target;
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
        target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
        avatarView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // quick double tap makes one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseAvatar();
            }
        });

        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        target.maleRadio = Utils.findRequiredViewAsType(source, R.id.male, "field 'maleRadio'", RadioButton.class);
        target.femaleRadio = Utils.findRequiredViewAsType(source, R.id.female, "field 'femaleRadio'", RadioButton.class);
        target.genderGroup = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);

        view = Utils.findRequiredView(source, R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
        target.tvBirth = Utils.castView(view, R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
        birthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBirth();
            }
        });

        target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certifyState, "field 'ivCertifyState'", ImageView.class);
        // natantView is looked up as a plain View, so no type check is made.
        target.natantView = Utils.findRequiredView(source, R.id.natantView, "field 'natantView'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        NewPerfectUserActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSave = null;
        target.avatar = null;
        target.etName = null;
        target.maleRadio = null;
        target.femaleRadio = null;
        target.genderGroup = null;
        target.tvBirth = null;
        target.ivCertifyState = null;
        target.natantView = null;
        target.tvTitle = null;

        // Removing the listeners drops the activity references that the anonymous listeners
        // captured from the constructor's target parameter.
        avatarView.setOnClickListener(null);
        avatarView = null;
        birthView.setOnClickListener(null);
        birthView = null;
    }
}
