/*
 * Native test page that inflates native_page and registers itself as the click listener on the
 * open_native and open_flutter text views. On finishing it always returns RESULT_OK with msg, bool
 * and int extras to an activity that started it for a result.
 */
package com.evlarix.Interlocution.flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evlarix.Interlocution.R;

import java.util.HashMap;
import java.util.Map;

public class NativePageActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView openNativeView;
    public TextView openFlutterView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.native_page);
        openNativeView = (TextView) findViewById(R.id.open_native);
        openFlutterView = (TextView) findViewById(R.id.open_flutter);
        openNativeView.setOnClickListener(this);
        openFlutterView.setOnClickListener(this);
    }

    @Override
    public final void finish() {
        // The result is set here rather than on a click, so every path that calls finish(),
        // including default back handling, reports RESULT_OK with these values.
        Intent intent = new Intent();
        intent.putExtra("msg", "This message is from NativePageActivity!!!");
        intent.putExtra("bool", true);
        intent.putExtra("int", 666);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> priorities = new HashMap<>();
        priorities.put("string", "a string");
        priorities.put("bool", true);
        priorities.put("int", 666);
    }
}
