/*
 * Shows a full-screen dialog inviting the user to send a birthday red packet for one Person,
 * submits it, and hands the server's follow-up item list to a listener. newInstance packs the
 * arguments, and onActivityCreated unpacks them and fills the views. The send button drives a
 * two-step chain: the CallbackRegistry first supplies the signed-in user, then
 * ApiClient.sendHongbao posts the single ticket. The shared sending flag makes repeated taps
 * return early while a chain is pending.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.AssetReader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FallHongbaoFragment extends DialogFragment {

    @BindView(R.id.label1)
    TextView label1;
    @BindView(R.id.label2)
    TextView label2;
    @BindView(R.id.close)
    TextView close;
    @BindView(com.netease.nim.uikit.R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    /**
     * Copied from the argument bundle in onActivityCreated; ticket becomes the only entry of the
     * request list in send, and data supplies the avatar and name shown by populateViews.
     */
    private String shouxing;
    private String ticket;
    private Person data;
    /**
     * Receives the item array from the send reply, or from the bundled sample file when the
     * request throws; it stays null until setListener is called.
     */
    ItemsListener listener;

    /**
     * Values go into the argument bundle rather than fields, so a fragment the system rebuilds
     * still gets them; Person must be Serializable for putSerializable to accept it.
     */
    public static FallHongbaoFragment newInstance(String shouxing, String ticket, Person data) {
        FallHongbaoFragment f = new FallHongbaoFragment();

        Bundle argv = new Bundle();
        argv.putString("shouxing", shouxing);
        argv.putString("ticket", ticket);
        argv.putSerializable("data", data);
        f.setArguments(argv);


        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fallhongbao_layout, null);
        // Fills the @BindView fields and click handlers from this view; they are null until this
        // runs.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Set at the start of send and cleared by a reply, an exception or a registry failure; while
     * true, taps on the send button return at once.
     */
    boolean sending = false;

    @OnClick(R.id.send)
    public void send() {
        if (sending) {
            return;
        }
        sending = true;
        MobclickAgent.onEvent(getActivity(), "fallhongbao_send");
        // The API takes a list, so the single ticket is wrapped; it is final so the nested
        // callbacks can read it.
        final ArrayList<String> tickets = new ArrayList<>();
        tickets.add(ticket);
        // The hongbao request starts only once the registry delivers a non-null SignedInUser, whose
        // uid and token are passed to sendHongbao.
        CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onSuccess(SignedInUser userInfo) {
                // The user lookup may finish after the dialog's activity is gone; returning here
                // skips the request.
                if (getActivity() == null || getActivity().isFinishing() || userInfo == null)
                    return;
                // The true argument sets this call apart from FallHongbaoResultFragment, which
                // passes false for its batch of tickets.
                ApiClient.sendHongbao(userInfo.getUid(), userInfo.getToken(), tickets, true, new ApiCallback() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onComplete(int code, Object data) {
                        handleResponse(code, (ApiResponse) data);
                    }

                    public void handleResponse(int code, ApiResponse data) {
                        if (getActivity() == null || getActivity().isFinishing() || data == null)
                            return;
                        sending = false;
                        // Only code 1 shows the success toast; the listener, the broadcast and
                        // dismiss below run whatever the code is.
                        if (1 == data.getJson().optInt("code")) {
                            Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
                        }
                        if (listener != null) {
                            listener.onItemsLoaded(data.getJson().optJSONArray("items"));
                        }
                        // Other screens must register for this action string to refresh after a
                        // send.
                        getActivity().sendBroadcast(new Intent("com.evlarix.updatewishdetail"));
                        dismiss();
                    }

                    @Override
                    public void onException(ApiException e) {
                        sending = false;
                        // On failure, fall back to the bundled sample data
                        try {
                            // Any error reading or parsing the asset, or a listener that was never
                            // set, lands in the empty catch and leaves the dialog open.
                            String s = AssetReader.readAsset(MyApplication.getInstance().getApplicationContext(), "test.json");
                            listener.onItemsLoaded(new JSONObject(s).optJSONArray("items"));
                        } catch (Exception ex) {
                        }
                    }
                });
            }

            @Override
            public void onFailure(ApiException e) {
                // No user was supplied, so no request was made; clearing the flag lets the button
                // work again.
                sending = false;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @OnClick(R.id.close)
    public void doFinish() {
        dismiss();
        MobclickAgent.onEvent(getActivity(), "fallhongbao_close");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the full-screen
        // sizing in onStart to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so attributes are applied here: full width and height,
        // anchored at the bottom, with the content behind dimmed to 0.2 on the 0 (none) to 1
        // (black) scale.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.2f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    public void setListener(ItemsListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the item array from a send; the array is null when the reply has no items key,
     * because optJSONArray returns null then.
     */
    public interface ItemsListener {
        void onItemsLoaded(JSONArray items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the fields stay null and populateViews returns early, leaving the
        // layout's default contents.
        if (getArguments() != null) {
            shouxing = getArguments().getString("shouxing", "");
            ticket = getArguments().getString("ticket", "");
            data = (Person) getArguments().getSerializable("data");
        }
        populateViews();
    }

    private void populateViews() {
        if (data == null) {
            return;
        }
        Glide.with(getActivity()).load(data.getAvatar()).dontAnimate().into(avatar);
        label1.setText(data.getName() + "快过生日了");
        // The rule text starts as a short summary with an underlined phrase; a tap replaces it
        // with the detailed rules, and later taps set that same text again.
        tvRule.setText(Html.fromHtml("金额随机，问问塔罗买单！<br/>能拿到多少就看他运气啦！<u>规则说明</u>"));
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRule.setText(Html.fromHtml("红包金额最高99元，<br/>红包以你的名义送出，<br/>如红包超时未领取金额退还给问问塔罗。"));
            }
        });
    }

}
