/*
 * Acts as a trampoline that turns the data URI it was started with into a FlutterBoost launch
 * intent, then either finishes at once or waits to relay a result. The URI host names the page,
 * and the JSON in the intent query parameter becomes the page parameters, with r added under key
 * r. Hosts containing dialog open FlutterDialogActivity, and all others open
 * FlutterNativeActivity.
 */
package com.evlarix.Interlocution.flutter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FlutterPageActivity extends AppCompatActivity {
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();

        //将intent中的参数封装到Map中
        if (uri != null) {
            Log.i("FlutterPageActivity", "uri----->" + uri.toString());
            try {
                Map<String, Object> params = new HashMap<>();
                // For example, host dialog_tip with intent={"id":3} and r=back gives url
                // dialog_tip and params {id=3, r=back}, and opens FlutterDialogActivity.
                String url = uri.getHost();
                String paramJson = uri.getQueryParameter("intent");
                String redirect = uri.getQueryParameter("r");
                // Only top-level JSON keys are copied, so nested objects stay JSONObject values;
                // invalid JSON throws into the catch, which finishes.
                if (!TextUtils.isEmpty(paramJson)) {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    Iterator<String> keys = jsonObject.keys();
                    params = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = jsonObject.opt(key);
                        params.put(key, value);
                    }
                }
                // r is put last, so it overrides any r key that came from the JSON.
                if (!TextUtils.isEmpty(redirect)) {
                    params.put("r", redirect);
                }

                // A positive requestCode extra keeps this activity alive to forward the result; 0
                // or a missing extra means launch and finish.
                int requestCode = getIntent().getIntExtra("requestCode", 0);
                Log.i("FlutterPageActivity", "requestCode----->" + requestCode);

                Log.i("FlutterPageActivity", "url----->" + url);
                Log.i("FlutterPageActivity", "params----->" + params.get("json"));
                FlutterActivityLaunchConfigs.BackgroundMode background = FlutterActivityLaunchConfigs.BackgroundMode.transparent;
                Intent newIntent;

                // A URI without a host makes url null, so contains throws and the catch finishes
                // without launching anything.
                if (url.contains("dialog")) {
                    newIntent = new Intent(this, FlutterDialogActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                } else {
                    newIntent = new Intent(this, FlutterNativeActivity.class);
                }

                // The page runs on the shared cached engine, which the false flag keeps alive when
                // that activity is destroyed; the random UUID makes unique_id distinct even for
                // repeated launches of one url.
                newIntent.putExtra("cached_engine_id", "flutter_boost_default_engine")
                        .putExtra("destroy_engine_with_activity", false)
                        .putExtra("background_mode", background.name())
                        .putExtra("url", url)
                        .putExtra("url_param", (HashMap) params)
                        .putExtra("unique_id", UUID.randomUUID() + "_" + url);
                if (requestCode > 0) {
                    Log.i("FlutterPageActivity", "startActivityForResult requestCode------>" + requestCode);
                    startActivityForResult(newIntent, requestCode);
                } else {
                    startActivity(newIntent);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("FlutterPageActivity", "onActivityResult requestCode------>" + requestCode);
        // Hands the Flutter page's result code and data back to whoever started this activity,
        // then closes it so the trampoline never stays visible.
        setResult(resultCode, data);
        finish();
    }
}
