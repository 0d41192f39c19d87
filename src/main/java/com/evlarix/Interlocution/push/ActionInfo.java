/*
 * Carries the action part of a broadcast push and turns it into an Intent. It holds an action
 * string, an optional activity or service name, an oper flag and a map of extra values; the
 * Intent's extras are the action string plus the map entries.
 */
package com.evlarix.Interlocution.push;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActionInfo implements Serializable {
  private static final long serialVersionUID = -7997914038638773470L;
  private String action;
  private String activity;
  private String service;
  private int oper;
  private HashMap<String, Object> intent;

  /**
   * Returns null when action is empty. Otherwise the action goes in as the "action" extra, not as
   * the Intent action, and only Integer, String and Long map values are copied, so a Double such
   * as 1.5 is dropped.
   */
  public Intent buildIntent() {
    if (!TextUtils.isEmpty(action)) {
      Intent intent = new Intent();
      intent.putExtra("action", action);
      if (this.intent != null) {
        for (Map.Entry<String, Object> kv : this.intent.entrySet()) {
          String key = kv.getKey();
          Object value = kv.getValue();
          if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
          } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
          } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
          }
        }
      }
      return intent;
    }
    return null;
  }

  public String getActivity() {
    return activity;
  }

  public int getOper() {
    return oper;
  }

  public String getService() {
    return service;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }

  public void setOper(int oper) {
    this.oper = oper;
  }

  public void setService(String service) {
    this.service = service;
  }

  public void setIntent(HashMap<String, Object> intent) {
    this.intent = intent;
  }
}
