/*
 * Converts a banner-list JSON response into a NotifyBannerResp that holds a rate and the banners
 * to show. Each array element becomes a BannerEntity. Banners flagged as show-once are dropped
 * when their id is in the ignored-id set from PrefsManager. Errors are rethrown unchanged through
 * sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.NotifyBannerResp;
import com.evlarix.Interlocution.entity.BannerEntity;
import com.evlarix.Interlocution.utils.PrefsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送图片解析
 *
 */
public class NotifyBannerParser extends JSONParser<NotifyBannerResp> {

    @Override
    public NotifyBannerResp parse(String jsonData) {
        JSONObject json;
        try {
            NotifyBannerResp neteaseBannerResp = new NotifyBannerResp();
            json = new JSONObject(jsonData);
            if (json.has("items")) {
                JSONArray items = json.optJSONArray("items");
                // A missing, non-array or empty "items" leaves both the rate and the items unset.
                if (items != null && items.length() > 0) {
                    ArrayList<BannerEntity> bannerEntityList = new ArrayList<>();
                    JSONObject item;
                    BannerEntity bannerEntity;
                    for (int i = 0; i < items.length(); i++) {
                        item = items.optJSONObject(i);
                        // The rate comes from the first element only and is read before filtering,
                        // so it is kept even if that banner is skipped later.
                        if (i == 0) {
                            neteaseBannerResp.setRate(item.optDouble("hw_rate"));
                        }
                        bannerEntity = new BannerEntity();
                        bannerEntity.setId(item.optInt("id"));
                        bannerEntity.setUri(item.optString("uri"));
                        bannerEntity.setImgLarge(item.optString("img_url"));
                        bannerEntity.setShowOne(item.optInt("show_one") == 1);
                        if (bannerEntity.isShowOne()) {
                            String bannerId = String.valueOf(bannerEntity.getId());
                            // Ids are compared as strings, so banner 42 is skipped when the ignore
                            // set contains "42"; if every banner is skipped, an empty list is
                            // still stored.
                            if (PrefsManager.getIgnoreBannerIds().contains(bannerId)) {
                                continue;
                            }
                        }
                        bannerEntityList.add(bannerEntity);
                    }
                    neteaseBannerResp.setItems(bannerEntityList);
                }
            }
            return neteaseBannerResp;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
