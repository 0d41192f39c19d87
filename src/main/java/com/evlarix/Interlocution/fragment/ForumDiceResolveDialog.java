/*
 * Bottom dialog listing the items of the static sDiceDetailResp through a DiceDetailAdapter, with
 * a footer that holds an ask button. The caller sets sDiceDetailResp, and sAskMode if wanted,
 * before showing it. onSaveInstanceState stores the response so that a recreated dialog can read
 * it back in onCreate when the static field is empty.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.adapter.DiceDetailAdapter;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.DiceDetailResp;
import com.evlarix.Interlocution.entity.DiceDetailEntity;
import com.evlarix.Interlocution.view.MyListView;

import java.util.ArrayList;

public class ForumDiceResolveDialog extends BottomDialog {
    public MyListView resolveList;
    public Button askButton;
    public View footerView;
    public ImageView closeView;
    public DiceDetailAdapter adapter;
    /**
     * Static, so the value is shared by every instance and stays set until changed; 1 relabels the
     * footer button.
     */
    public static int sAskMode;
    public static DiceDetailResp sDiceDetailResp;

    @Override
    public final void initViews(View view) {
        closeView = view.findViewById(R.id.iv_close);
        resolveList = view.findViewById(R.id.ircy_resolve);
        footerView = View.inflate(getContext(), R.layout.dialog_forum_dice_resolve_footer, null);
        askButton = footerView.findViewById(R.id.btn_ask);

        FragmentActivity activity = getActivity();
        // Reads the static response directly, so it must be non-null by now, either set by the
        // caller or restored in onCreate.
        ArrayList<DiceDetailEntity> items = sDiceDetailResp.getItems();
        DiceDetailAdapter detailAdapter = new DiceDetailAdapter();
        detailAdapter.activity = activity;
        detailAdapter.items = items;
        adapter = detailAdapter;
        closeView.setOnClickListener(new DismissClickListener(this));
        askButton.setOnClickListener(new DiceDismissClickListener(this));

        resolveList.addFooterView(footerView);
        resolveList.setAdapter(adapter);
        if (sAskMode == 1) {
            askButton.setText("追问");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_forum_dice_resolve;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the static field is empty, so a response set by the caller wins over
        // the saved copy.
        if (sDiceDetailResp == null) {
            sDiceDetailResp = (DiceDetailResp) savedInstanceState.getSerializable("diceDetailResp");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("diceDetailResp", sDiceDetailResp);
    }
}
