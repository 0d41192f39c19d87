/*
 * Binds the views of the VoiceActivity layout to VoiceActivity's fields, each looked up by its id
 * in the given source view. The constructor fills every field, and unbind sets the same fields
 * back to null so the activity no longer holds its views. A binding can be unbound only once.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.view.RadarView;
import com.evlarix.Interlocution.view.SixTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceActivity_ViewBinding implements Unbinder {
    private VoiceActivity target;

    /**
     * Each lookup uses ButterKnife's Utils. If a required id is missing or its view has the wrong
     * type, binding fails with an error that names the field given in the description string.
     */
    public VoiceActivity_ViewBinding(VoiceActivity target, View source) {
        this.target = target;

        target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RadarView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.ivBackgroundBlue = Utils.findRequiredViewAsType(source, R.id.iv_background_blue, "field 'ivBackgroundBlue'", ImageView.class);
        target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv_2, "field 'rv2'", RadarView.class);
        // This id comes from the NIM uikit's R class, not the app's own R, so the view must be
        // found in the layout under that library id.
        target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
        target.btnCallOff = Utils.findRequiredViewAsType(source, R.id.btn_call_off, "field 'btnCallOff'", ImageView.class);
        target.btnCallOn = Utils.findRequiredViewAsType(source, R.id.btn_call_on, "field 'btnCallOn'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.rlCallme = Utils.findRequiredViewAsType(source, R.id.rl_callme, "field 'rlCallme'", RelativeLayout.class);
        target.btnCallhOff = Utils.findRequiredViewAsType(source, R.id.btn_callh_off, "field 'btnCallhOff'", ImageView.class);
        target.rlCallh = Utils.findRequiredViewAsType(source, R.id.rl_callh, "field 'rlCallh'", RelativeLayout.class);
        target.btnCallingType = Utils.findRequiredViewAsType(source, R.id.btn_calling_speaktype, "field 'btnCallingType'", ImageView.class);
        target.btnCallingOff = Utils.findRequiredViewAsType(source, R.id.btn_calling_off, "field 'btnCallingOff'", ImageView.class);
        target.rlCalling = Utils.findRequiredViewAsType(source, R.id.rl_calling, "field 'rlCalling'", RelativeLayout.class);
        // The view is bound as a RelativeLayout even though the field's name starts with ll, so
        // the layout must declare a RelativeLayout under ll_call.
        target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", RelativeLayout.class);
        target.ivCallingPlaytype = Utils.findRequiredViewAsType(source, R.id.btn_calling_playtype, "field 'ivCallingPlaytype'", ImageView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.btnReward = Utils.findRequiredViewAsType(source, R.id.btn_reward, "field 'btnReward'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        target.btnCallingChat = Utils.findRequiredViewAsType(source, R.id.btn_calling_chat, "field 'btnCallingChat'", ImageView.class);
        // This is the only field bound without a type, so viewDot holds whatever View the layout
        // declares.
        target.viewDot = Utils.findRequiredView(source, R.id.view_dot, "field 'viewDot'");
        target.btnQHistory = Utils.findRequiredViewAsType(source, R.id.btn_q_history, "field 'btnQHistory'", TextView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
        target.ivChatMin = Utils.findRequiredViewAsType(source, R.id.iv_chat_min, "field 'ivChatMin'", ImageView.class);
        target.fansLevel = Utils.findRequiredViewAsType(source, R.id.fans_level, "field 'fansLevel'", SixTextView.class);
        target.allLevel = Utils.findRequiredViewAsType(source, R.id.all_level, "field 'allLevel'", ImageView.class);
        // The last lookup in the constructor; if any earlier lookup fails, the fields after it are
        // left unset.
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    }

    /**
     * Can be called only once: a second call finds target null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        VoiceActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The binding's own reference is cleared before the fields, so the binding is marked as
        // used even though the nulling follows.
        this.target = null;

        // Clears the same set of fields the constructor assigned, so no bound view stays reachable
        // from the activity after unbinding.
        target.civ = null;
        target.rv = null;
        target.rlRoot = null;
        target.ivBackgroundBlue = null;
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
        target.tvTip = null;
        target.btnReward = null;
        target.tvAsk = null;
        target.btnCallingChat = null;
        target.viewDot = null;
        target.btnQHistory = null;
        target.ivMore = null;
        target.ivChatMin = null;
        target.fansLevel = null;
        target.allLevel = null;
        target.llName = null;
    }
}
