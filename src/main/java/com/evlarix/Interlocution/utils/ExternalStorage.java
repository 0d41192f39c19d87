package com.evlarix.Interlocution.utils;

import com.evlarix.Interlocution.activity.MyApplication;

import java.util.Objects;

public final class ExternalStorage {

  public static final int DEFAULT_STATE;

  static {
    // Reading this field loads the class, which runs the directory touch below once.
    DEFAULT_STATE = 0;
    // touches the app's external files dir, which creates it if missing
    Objects.toString(MyApplication.instance.getApplicationContext().getExternalFilesDir(null));
  }
}
