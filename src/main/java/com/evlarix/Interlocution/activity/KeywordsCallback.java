/*
 * Handles the keyword-list request for MasterEvaluateActivity. It shows loading on start and hides
 * it on error or success. On a non-empty parsed result it appends the keywords to the activity's
 * list and replaces the adapter's list with them, then refreshes the adapter.
 */
package com.evlarix.Interlocution.activity;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.api.CommonArrayResp;
import com.evlarix.Interlocution.api.KeyWordsParser;
import com.evlarix.Interlocution.entity.KeyWordsEntity;
import com.evlarix.Interlocution.net.MyException;

import app.api.ApiCallback;

import java.util.ArrayList;

import org.json.JSONException;

public final class KeywordsCallback extends ApiCallback {
    public final MasterEvaluateActivity activity;

    public KeywordsCallback(MasterEvaluateActivity masterEvaluateActivity) {
        this.activity = masterEvaluateActivity;
    }

    @Override
    public final void onError(@NonNull MyException myException) {
        BaseActivity baseActivity = this.activity;
        baseActivity.hideLoading();
        baseActivity.showToast(myException.getMsg());
    }

    @Override
    public final void onStart() {
        this.activity.showLoading();
    }

    @Override
    public final void onSuccess(Object obj) {
        JsonElement jsonObject = (JsonObject) obj;
        MasterEvaluateActivity masterEvaluateActivity = this.activity;
        masterEvaluateActivity.hideLoading();
        if (!masterEvaluateActivity.isFinishing() && jsonObject != null) {
            CommonArrayResp<KeyWordsEntity> commonArrayResp;
            try {
                commonArrayResp = new KeyWordsParser().parse(jsonObject.toString());
            } catch (JSONException e) {
                // A parse failure is wrapped unchecked and propagates out of onSuccess rather than
                // reaching onError.
                throw new RuntimeException(e);
            }
            // A null result or an empty item list leaves both the activity's list and the adapter
            // unchanged.
            if (commonArrayResp != null && commonArrayResp.getItems().size() > 0) {
                // The activity's list is appended to and keeps earlier items, while the adapter
                // list below is cleared first and holds only this response's items.
                masterEvaluateActivity.getKeyWords().addAll(commonArrayResp.getItems());
                MasterEvaluateActivity.KeywordAdapter keywordAdapter = masterEvaluateActivity.getKeywordAdapter();
                // If no adapter exists yet, only the activity's list is updated.
                if (keywordAdapter != null) {
                    ArrayList<KeyWordsEntity> items = commonArrayResp.getItems();
                    // A null adapter list is replaced with an empty one so that clear and addAll
                    // below have a target.
                    if (keywordAdapter.getKeywords() == null) {
                        keywordAdapter.setKeywords(new ArrayList<>());
                    }
                    keywordAdapter.getKeywords().clear();
                    keywordAdapter.getKeywords().addAll(items);
                    keywordAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
