/*
 * Builds StrategyListData from a JSON object. It reads the list's title, subtitle, cover and uri,
 * plus one MainItemEntity per object in the items array. Each item carries a title, image and uri,
 * and a left and right icon, words and colour.
 */
package com.evlarix.Interlocution.homeComponents;

import com.evlarix.Interlocution.api.BirthdayResp;
import com.evlarix.Interlocution.entity.MainItemEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StrategyListComponents extends HomeComponent {

    /**
     * Inner class, so creating one needs an enclosing StrategyListComponents instance; items is
     * typed as BirthdayResp but holds MainItemEntity values.
     */
    public class StrategyListData implements BirthdayResp {
        String cover;
        ArrayList<BirthdayResp> items = new ArrayList<>();
        String subTitle;
        String title;
        String uri;

        public StrategyListData(JSONObject jSONObject) {
            // Null input returns at once, leaving every string field null and items empty.
            if (jSONObject == null) {
                return;
            }
            this.title = jSONObject.optString("title");
            this.subTitle = jSONObject.optString("subTitle");
            this.cover = jSONObject.optString("cover");
            String optString = jSONObject.optString("uri");
            this.uri = optString;
            JSONArray optJSONArray = jSONObject.optJSONArray("items");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // Non-object entries are skipped, and absent item keys become empty strings
                    // through optString.
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        MainItemEntity mainItemEntity = new MainItemEntity();
                        mainItemEntity.setTitleStr(optJSONObject.optString("title"));
                        mainItemEntity.setImg(optJSONObject.optString("img"));
                        // An item without its own uri inherits the list uri: list uri "s" with
                        // item {title:t} gives uri s.
                        mainItemEntity.setUri(optJSONObject.optString("uri", optString));
                        mainItemEntity.setLeftIcon(optJSONObject.optString("leftIcon"));
                        mainItemEntity.setLeftWords(optJSONObject.optString("leftWords"));
                        mainItemEntity.setLeftWordsColor(optJSONObject.optString("leftWordsColor"));
                        mainItemEntity.setRightIcon(optJSONObject.optString("rightIcon"));
                        mainItemEntity.setRightWords(optJSONObject.optString("rightWords"));
                        mainItemEntity.setRightWordsColor(optJSONObject.optString("rightWordsColor"));
                        this.items.add(mainItemEntity);
                    }
                }
            }
        }
    }
}
