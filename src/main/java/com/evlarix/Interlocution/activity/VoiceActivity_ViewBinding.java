/*
 * Connects VoiceActivity's view fields to the views of its layout and later releases them. The
 * constructor looks up each view by ID in source, checks it against the field's type and assigns
 * it straight into the activity. unbind nulls the same set of fields and the activity reference,
 * so a binding can be unbound only once. Adding a field means adding a lookup here and a matching
 * null in unbind.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.RadarView;
import com.evlarix.Interlocution.view.SixTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity from construction until unbind; null afterwards marks the binding as
     * cleared.
     */
    private VoiceActivity target;

    /**
     * A missing ID or a mismatched view type throws here, with the quoted field name in the
     * message. A layout that lacks one of these views therefore fails when the screen is bound,
     * not when the view is first used.
     */
    public VoiceActivity_ViewBinding(VoiceActivity target, View source) {
        this.target = target;

        // Direct assignment requires VoiceActivity to declare these fields with package or wider
        // access.
        target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RadarView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
        target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rv2'", RadarView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.btnCallOff = Utils.findRequiredViewAsType(source, R.id.btn_call_off, "field 'btnCallOff'", ImageView.class);
        target.btnCallOn = Utils.findRequiredViewAsType(source, R.id.btn_call_on, "field 'btnCallOn'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // The field name and the layout ID differ in case here; the lookup uses the ID tvhint as
        // written.
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvhint, "field 'tvHint'", TextView.class);
        target.rlCallme = Utils.findRequiredViewAsType(source, R.id.rl_callme, "field 'rlCallme'", RelativeLayout.class);
        target.btnCallhOff = Utils.findRequiredViewAsType(source, R.id.btn_callh_off, "field 'btnCallhOff'", ImageView.class);
        target.rlCallh = Utils.findRequiredViewAsType(source, R.id.rl_callh, "field 'rlCallh'", RelativeLayout.class);
        target.btnCallingType = Utils.findRequiredViewAsType(source, R.id.btn_calling_type, "field 'btnCallingType'", ImageView.class);
        target.btnCallingOff = Utils.findRequiredViewAsType(source, R.id.btn_calling_off, "field 'btnCallingOff'", ImageView.class);
        target.rlCalling = Utils.findRequiredViewAsType(source, R.id.rl_calling, "field 'rlCalling'", RelativeLayout.class);
        // The declared type is checked, so the view with ID ll_call must be a RelativeLayout.
        target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", RelativeLayout.class);
        target.ivCallingPlaytype = Utils.findRequiredViewAsType(source, R.id.iv_calling_playtype, "field 'ivCallingPlaytype'", ImageView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
        target.btnReward = Utils.findRequiredViewAsType(source, R.id.btn_reward, "field 'btnReward'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        target.btnCallingChat = Utils.findRequiredViewAsType(source, R.id.btn_calling_chat, "field 'btnCallingChat'", ImageView.class);
        // Uses findRequiredView without a type, so viewDot is only known to be a View and is not
        // cast.
        target.viewDot = Utils.findRequiredView(source, R.id.viewDot, "field 'viewDot'");
        target.btnQHistory = Utils.findRequiredViewAsType(source, R.id.btn_qHistory, "field 'btnQHistory'", TextView.class);
        target.ivChatMin = Utils.findRequiredViewAsType(source, R.id.iv_chat_min, "field 'ivChatMin'", ImageView.class);
        // Custom view types are checked the same way; the layout must use these classes or
        // subclasses of them.
        target.fansLevel = Utils.findRequiredViewAsType(source, R.id.fans_level, "field 'fansLevel'", SixTextView.class);
        target.allLevel = Utils.findRequiredViewAsType(source, R.id.all_level, "field 'allLevel'", ImageView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.voiceHint = Utils.findRequiredViewAsType(source, R.id.voice_hint, "field 'voiceHint'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        VoiceActivity target = this.target;
        // Reached on a second unbind, after the first one has cleared the reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeat call stops at the check above.
        this.target = null;

        // Every field bound in the constructor is nulled here, releasing the views; VoiceActivity
        // must not use them after unbind.
        target.civ = null;
        target.rv = null;
        target.rlRoot = null;
        target.rv2 = null;
        target.tvName = null;
        target.btnCallOff = null;
        target.btnCallOn = null;
        target.tvTime = null;
        target.tvHint = null;
        target.rlCallme = null;
        target.btnCallhOff = null;
        target.rlCallh = null;
        target.btnCallingType = null;
        target.btnCallingOff = null;
        target.rlCalling = null;
        target.llCall = null;
        target.ivCallingPlaytype = null;
        target.btnPay = null;
        target.btnReward = null;
        target.tvAsk = null;
        target.btnCallingChat = null;
        target.viewDot = null;
        target.btnQHistory = null;
        target.ivChatMin = null;
        target.fansLevel = null;
        target.allLevel = null;
        target.llName = null;
        target.tvTips = null;
        target.voiceHint = null;
    }
}
