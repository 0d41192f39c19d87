/*
 * Parses a banner list response into a BannerList, dropping single-show banners that AppPrefs
 * reports as ignored. Any failure, including a JSONException from malformed input, is rethrown
 * unchanged through sneakyThrow, even though parseBanners declares no checked exception.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.BannerList;
import com.evlarix.Interlocution.entity.BannerEntity;
import com.evlarix.Interlocution.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerParser extends BaseParser<BannerList> {

    public BannerList parseBanners(String data){
        try {
            BannerList bannerList = new BannerList();
            JSONObject root = new JSONObject(data);
            // Without a non-empty items array setItems is never called, so the result keeps its
            // default items.
            if (root.has("items")){
                JSONArray itemsArray = root.optJSONArray("items");
                if (itemsArray!=null&&itemsArray.length()>0){
                    ArrayList<BannerEntity> entityList=new ArrayList<>();
                    for (int i=0;i<itemsArray.length();i++){
                        JSONObject item = itemsArray.optJSONObject(i);
                        if (i==0){
                            // hw_rate is read from the first item only; values on later items are
                            // ignored.
                            bannerList.setHwRate(item.optDouble("hw_rate"));
                        }
                        BannerEntity entity=new BannerEntity();
                        entity.setId(item.optInt("id"));
                        entity.setUri(item.optString("uri"));
                        entity.setImgLarge(item.optString("img_url"));
                        // show_one must be exactly 1; for id 7 with show_one 1 the banner is
                        // skipped once AppPrefs reports "7" as ignored, while show_one 0 keeps it
                        // whatever the prefs say.
                        entity.setShowOne(item.optInt("show_one")==1);
                        //未配置单次显示，或此条id没有被忽略显示，则将此条数据加入到结果中
                        if (!entity.isShowOne() || !AppPrefs.isBannerIgnored(String.valueOf(entity.getId()))){
                            entityList.add(entity);
                        }
                    }
                    bannerList.setItems(entityList);
                }
            }
            return bannerList;
        }catch (Throwable e){
            throw sneakyThrow(e);
        }
    }

    // Rethrows the original exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check runs and the original throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
