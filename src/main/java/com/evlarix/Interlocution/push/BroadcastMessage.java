/*
 * Sends the push's ActionInfo as an ordered broadcast with a fixed action, adding the message
 * text, alert level and from-notification flag as extras.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BroadcastMessage extends PushMessage {

  private static final long serialVersionUID = 6659260290139310179L;

  public BroadcastMessage(int type) {
    super(type);
  }

  @Override
  public void execute(Context context) {
    setContext(context);
    ActionInfo actionInfo = (ActionInfo) getExtra();
    // Only oper 0 broadcasts; any other value just finishes.
    if (actionInfo.getOper() == 0) {
        Intent intent = actionInfo.buildIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction("com.evlarix.Interlocution.action.PUSH");
        // These extras are put after the ActionInfo map, so a map key named msg, alert or
        // fromNotify is overwritten.
        intent.putExtra("msg" , getMsg());
        intent.putExtra("alert" , getAlert());
        intent.putExtra("fromNotify" , isFromNotify());
        // The activity name wins over the service name when both are set.
        if (!TextUtils.isEmpty(actionInfo.getActivity())){
            intent.putExtra("compontentName" , actionInfo.getActivity());
        } else if (!TextUtils.isEmpty(actionInfo.getService())){
            intent.putExtra("compontentName" , actionInfo.getService());
        }

        getContext().sendOrderedBroadcast(intent,null);
    }
    finish();
  }

}
