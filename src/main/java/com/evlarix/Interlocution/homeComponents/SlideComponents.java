/*
 * Parses a slide block from JSON into SlideData: a list of BannerEntity items, each holding an
 * image and a target uri that falls back to the block's own uri.
 */
package com.evlarix.Interlocution.homeComponents;

import com.evlarix.Interlocution.api.BirthdayResp;
import com.evlarix.Interlocution.entity.BannerEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SlideComponents extends HomeComponent {

    /**
     * Inner class, so each SlideData needs an enclosing SlideComponents instance.
     */
    public class SlideData implements BirthdayResp {
        int birthPos;
        double height;
        ArrayList<BannerEntity> items = new ArrayList<>();
        String uri;

        public SlideData() {
        }

        public double getHeight() {
            return this.height;
        }

        public ArrayList<BannerEntity> getItems() {
            return this.items;
        }

        public void setHeight(double d) {
            this.height = d;
        }

        public void setItems(ArrayList<BannerEntity> arrayList) {
            this.items = arrayList;
        }

        /**
         * A null object leaves uri null and items empty; entries in the array that are not JSON
         * objects are skipped.
         */
        public SlideData(JSONObject jSONObject) {
            if (jSONObject != null) {
                this.uri = jSONObject.optString("uri");
                JSONArray optJSONArray = jSONObject.optJSONArray("items");
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            BannerEntity bannerEntity = new BannerEntity();
                            bannerEntity.setImgLarge(optJSONObject.optString("img"));
                            // Example: block uri "a" with items {img:x} and {img:y, uri:b} yields
                            // banners targeting a and b; a missing block uri becomes the empty
                            // string.
                            bannerEntity.setUri(optJSONObject.optString("uri", this.uri));
                            this.items.add(bannerEntity);
                        }
                    }
                }
            }
            SlideComponents.this.getClass();
        }
    }
}
