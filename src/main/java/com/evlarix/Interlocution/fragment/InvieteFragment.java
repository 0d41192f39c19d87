package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.net.ApiException;

/**
 * Inviting friends to fill in their birthday: the user's invite link from the server, and a button
 * that shares it (to WeChat or any other app that takes text).
 */
public class InvieteFragment extends BaseFragment {
    private TextView linkView;
    private String link = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_birthday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linkView = view.findViewById(R.id.tv_invite_link);
        view.findViewById(R.id.btn_invite_share).setOnClickListener(v -> share());
        ApiClient.getBirthInvite(new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                if (getView() == null || result == null) return;
                link = result.getString("url");
                linkView.setText(link);
            }

            @Override
            public void onException(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    private void share() {
        if (link.isEmpty()) return;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(send, getString(R.string.master_invite_share)));
    }
}
