/*
 * Builds a SplashEntity from a splash JSON string, with an optional recommend block and an
 * optional famous-person block. parse reads each block only when its value is a JSON object. It
 * hands the nested action to getShopAction and the famous block to getFamousMan, both of which are
 * public and can also be called on their own objects. Any failure inside parse is rethrown
 * unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.FamousMan;
import com.evlarix.Interlocution.entity.ShopAction;
import com.evlarix.Interlocution.entity.ShopActionFilter;
import com.evlarix.Interlocution.entity.SplashEntity;
import com.evlarix.Interlocution.entity.SplashRecommendEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashParser extends JSONParser<SplashEntity> {

    /**
     * Maps one person object field by field into a new FamousMan and always returns a non-null
     * result. Its birth year, month and day stay separate ints, with birth_is_lunar as an int
     * flag.
     */
    public FamousMan getFamousMan(JSONObject jo) {
        FamousMan m = new FamousMan();
        m.setId(jo.optInt("id"));
        m.setName(jo.optString("name"));
        m.setGender(jo.optInt("gender"));
        m.setDetail(jo.optString("description"));
        m.setYear(jo.optInt("birth_y"));
        m.setMonth(jo.optInt("birth_m"));
        m.setDay(jo.optInt("birth_d"));
        m.setIsLunar(jo.optInt("birth_is_lunar"));
        m.setFame(jo.optInt("fame"));
        m.setPush(jo.optInt("push"));
        // The JSON keys differ from the setter names here. pic goes to largePic, picbrief to
        // brief, weiboid to weiboNick and avatar to photo.
        m.setLargePic(jo.optString("pic"));
        m.setBrief(jo.optString("picbrief"));
        m.setWishContent(jo.optString("wish"));
        m.setWeiboNick(jo.optString("weiboid"));
        m.setWeiboType(jo.optInt("weibotype"));
        m.setForwardId(jo.optString("forwardid"));
        m.setPhoto(jo.optString("avatar"));
        return m;
    }

    /**
     * Returns null for a null object. Otherwise it returns a ShopAction whose id comes from the
     * goodsId key, with missing ints left as 0 and missing strings as empty text.
     */
    public ShopAction getShopAction(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        ShopAction action = new ShopAction();
        action.setId(jo.optInt("goodsId"));
        action.setType(jo.optInt("type"));
        action.setUnitId(jo.optInt("unitId"));
        action.setTabName(jo.optString("tabName"));
        action.setTabOrder(jo.optInt("tabOrder"));
        action.setCate(jo.optString("cate"));
        action.setUrl(jo.optString("url"));
        // The filters list is set only when "filters" is an array. Without it the action's filters
        // are left untouched, not set to an empty list.
        JSONArray ja = jo.optJSONArray("filters");
        if (ja != null) {
            ArrayList<ShopActionFilter> filters = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject item = ja.optJSONObject(i);
                ShopActionFilter filter = new ShopActionFilter();
                filter.setName(item.optString("name"));
                filter.setValue(item.optString("value"));
                filters.add(filter);
            }
            action.setFilters(filters);
        }
        return action;
    }

    /**
     * Reads recommend first and then famous. Each is stored only when present as an object, so an
     * empty "{}" source gives a SplashEntity with neither set.
     */
    @Override
    public SplashEntity parse(String source) throws JSONException {
        try {
            JSONObject jo = new JSONObject(source);
            SplashEntity data = new SplashEntity();
            JSONObject jo2 = jo.optJSONObject("recommend");
            if (jo2 != null) {
                SplashRecommendEntity bean = new SplashRecommendEntity();
                bean.setTitle(jo2.optString("title"));
                bean.setSubTitle(jo2.optString("subTitle"));
                bean.setImg(jo2.optString("img"));
                bean.setName(jo2.optString("name"));
                bean.setLabelOne(jo2.optString("label1"));
                bean.setLabelTwo(jo2.optString("label2"));
                bean.setUri(jo2.optString("uri"));
                bean.setTimes(jo2.optInt("times"));
                // duration falls back to 3 when absent, unlike the other int fields, which fall
                // back to 0.
                bean.setDuration(jo2.optInt("duration", 3));
                bean.setId(jo2.optString("id"));
                // optDouble returns NaN for a missing or non-numeric value, so img_ratio and
                // width_ratio can be NaN rather than 0.
                bean.setImgRatio(jo2.optDouble("img_ratio"));
                bean.setWidthRatio(jo2.optDouble("width_ratio"));
                JSONObject actionJo = jo2.optJSONObject("action");
                if (actionJo != null) {
                    ShopAction action = getShopAction(actionJo);
                    bean.setAction(action);
                }
                data.setRecommend(bean);
            }
            jo2 = jo.optJSONObject("famous");
            if (jo2 != null) {
                FamousMan man = getFamousMan(jo2);
                if (man != null) {
                    data.setMan(man);
                }
            }
            return data;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
