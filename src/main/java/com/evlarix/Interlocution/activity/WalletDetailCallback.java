/*
 * Applies one page of wallet transaction history to WalletDetailActivity. Page 0 replaces the
 * adapter's items and later pages append to them. The footer is set to THE_END whenever a page is
 * empty or holds fewer than 20 items. No loading indicator is shown, and errors only raise a
 * toast.
 */
package com.evlarix.Interlocution.activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.api.WalletDetailResp;
import com.evlarix.Interlocution.api.parser.WalletDetailParser;
import com.evlarix.Interlocution.net.MyException;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;

import app.api.ApiCallback;

import java.util.ArrayList;

import org.json.JSONException;

public final class WalletDetailCallback extends ApiCallback<Object> {
    public final WalletDetailActivity activity;

    public WalletDetailCallback(WalletDetailActivity walletDetailActivity) {
        this.activity = walletDetailActivity;
    }

    @Override
    public final void onError(@NonNull MyException myException) {
        this.activity.showToast(myException.getMsg());
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(@NonNull Object obj) {
        JsonElement jsonObject = (JsonObject) obj;
        WalletDetailResp walletDetailResp;
        try {
            walletDetailResp = new WalletDetailParser().parse(jsonObject.toString());
        } catch (JSONException e) {
            // A parse failure is wrapped unchecked and propagates out of onSuccess.
            throw new RuntimeException(e);
        }
        // A null response or a null item list changes nothing, not even the footer.
        if (walletDetailResp != null && walletDetailResp.getItems() != null) {
            WalletDetailActivity walletDetailActivity = this.activity;
            // Reads the activity's current page number when the callback runs; 0 means the first
            // page.
            if (walletDetailActivity.page == 0) {
                walletDetailActivity.footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                // An empty first page keeps the adapter's current items, and only the size check
                // below changes the footer.
                if (walletDetailResp.getItems() != null && !walletDetailResp.getItems().isEmpty()) {
                    WalletDetailActivity.TransactionAdapter detailAdapter = walletDetailActivity.adapter;
                    // The adapter takes the response's own list, so later pages appended with
                    // addAll go into that same list.
                    detailAdapter.items = walletDetailResp.getItems();
                    detailAdapter.notifyDataSetChanged();
                }
            } else {
                walletDetailActivity.footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                // An empty later page sets the same end footer as a short page below.
                if (walletDetailResp.getItems() == null || walletDetailResp.getItems().isEmpty()) {
                    walletDetailActivity.footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
                } else {
                    WalletDetailActivity.TransactionAdapter detailAdapter2 = walletDetailActivity.adapter;
                    ArrayList<WalletDetailResp.WalletItem> items = walletDetailResp.getItems();
                    detailAdapter2.items.addAll(items);
                    detailAdapter2.notifyDataSetChanged();
                }
            }
            // 20 is the full-page size, e.g. a page of 20 leaves the footer GONE so another load
            // can follow, while a page of 7 sets THE_END; this holds for page 0 too.
            if (walletDetailResp.getItems().size() < 20) {
                walletDetailActivity.footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
            }
        }
    }
}
