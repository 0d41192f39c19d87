/*
 * Shows a follow-up full-screen dialog listing the people returned by the first red-packet send,
 * and lets the user send packets to all of them in one request. newInstance stores the item array
 * as a JSON string. onActivityCreated parses it, builds one row per item and collects each item's
 * ticket. The send button passes that ticket list through the CallbackRegistry user lookup into
 * ApiClient.sendHongbao. An empty or unparseable list turns the dialog into a plain confirmation
 * that just closes.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FallHongbaoResultFragment extends DialogFragment {
    /**
     * Parsed from the string argument; it stays null if parsing fails, which the empty branch
     * treats like an empty array.
     */
    JSONArray items = null;
    /**
     * Kept from onCreateView so onActivityCreated can inflate one row per item.
     */
    LayoutInflater inflater;
    @BindView(com.netease.nim.uikit.R.id.container)
    LinearLayout container;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.label)
    TextView label;
    @BindView(com.netease.nim.uikit.R.id.iv_close)
    ImageView ivClose;
    private Person person;

    public static FallHongbaoResultFragment newInstance(JSONArray items, Person p) {
        FallHongbaoResultFragment f = new FallHongbaoResultFragment();

        Bundle argv = new Bundle();
        // The array is stored in string form because a Bundle has no JSON type; onActivityCreated
        // parses it back.
        argv.putString("data", items.toString());
        argv.putSerializable("person", p);
        f.setArguments(argv);

        return f;
    }

    /**
     * Filled in item order while rows are built; for example, three items give three tickets,
     * which send submits together.
     */
    ArrayList<String> tickets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fallhongbao_result_layout, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        String data = args.getString("data", "");
        person = (Person) args.getSerializable("person");
        try {
            items = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In the empty case the button reads as a confirmation, and the label and close icon are
        // hidden; send then only dismisses, because tickets stays empty.
        if (items == null || items.length() == 0) {
            send.setText("确定");
            label.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(getActivity(), "fallhongbao_result_enter");
            send.setText("免费发");
            label.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            if (person != null) {
                label.setText("恩宠不能让" + person.getName() + "独得，这些人的红包问问塔罗也包了，每人一个随机红包！生日当天送达哦！");
            }
            // Each row shows the item's avatar and nickname; optString yields an empty string for
            // a missing key, so the row still renders.
            for (int i = 0; i < items.length(); i++) {
                View item = inflater.inflate(R.layout.fallhongbao_item_layout, null);
                TextView nickname = item.findViewById(R.id.tv_nickname);
                JSONObject o = items.optJSONObject(i);

                tickets.add(o.optString("ticket"));

                CircleImageView avatar = item.findViewById(com.netease.nim.uikit.R.id.avatar);
                Glide.with(this).load(o.optString("avatar")).into(avatar);
                nickname.setText(o.optString("nickname"));
                container.addView(item);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.2f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    @OnClick
    public void close() {
        MobclickAgent.onEvent(getActivity(), "fallhongbao_result_close");
        dismiss();
    }


    @OnClick
    public void send() {
        // With no tickets there is nothing to send, so the button only closes the dialog.
        if (tickets == null || tickets.size() == 0) {
            dismiss();
            return;
        }

        if (sending) {
            return;
        }
        sending = true;
        MobclickAgent.onEvent(getActivity(), "fallhongbao_result_freesend");
        // The request waits until the registry delivers a non-null SignedInUser.
        CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onSuccess(SignedInUser userInfo) {
                if (getActivity() == null || getActivity().isFinishing() || userInfo == null)
                    return;
                // false marks this batch request, unlike the single-ticket true call in
                // FallHongbaoFragment.
                ApiClient.sendHongbao(userInfo.getUid(), userInfo.getToken(), tickets, false, new ApiCallback() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onComplete(int code, final Object data) {
                        handleResponse(code, (ApiResponse) data);
                    }

                    public void handleResponse(int code, ApiResponse data) {
                        if (getActivity() == null || getActivity().isFinishing() || data == null)
                            return;
                        sending = false;
                        // Only code 1 shows the success toast and notifies the listener; a
                        // non-null reply dismisses the dialog whatever its code.
                        if (1 == data.getJson().optInt("code")) {
                            Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onSent();
                            }
                        }
                        dismiss();
                    }

                    @Override
                    public void onException(ApiException e) {
                        // There is no fallback data here: the user gets a failure toast, and the
                        // flag is cleared before the dialog closes.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        sending = false;
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailure(ApiException e) {
                // No user was supplied, so no request was made; clearing the flag lets the button
                // be tapped again.
                sending = false;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Guards send against starting a second chain while one is pending.
     */
    boolean sending = false;
    /**
     * Called after a successful batch send; there is no setter, so it is assigned directly from
     * within this package and may stay null.
     */
    FallHongbaoResultFragment.SentListener listener;

    public interface SentListener {
        void onSent();
    }

}
