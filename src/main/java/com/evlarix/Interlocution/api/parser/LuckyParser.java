/*
 * Parses a daily fortune response into a FortuneResult by copying flat fields one to one, then
 * adds an optional list of tabs. The flat fields are star ratings and details per area, scores,
 * lucky number, colour and direction, huangli text and display settings. Missing numeric fields
 * read as 0 and missing text as an empty string, so absent keys never put null into the result
 * here.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.FortuneResult;
import com.evlarix.Interlocution.entity.LuckyTabEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckyParser extends BaseParser<FortuneResult> {

    public FortuneResult parseLucky(String data){

        // Everything runs inside one try, so any failure, such as a JSONException from malformed
        // data, reaches the caller unchanged through sneakyThrow, although parseLucky declares no
        // checked exception.
        try {
            FortuneResult lucky = new FortuneResult();
            JSONObject root = new JSONObject(data);
            lucky.setDate(root.optString("date"));
            lucky.setAstro(root.optString("astro"));
            lucky.setBrief(root.optString("brief"));
            lucky.setAllStars(root.optInt("all_stars"));
            lucky.setAllDetail(root.optString("all_detail"));
            lucky.setLoveStars(root.optInt("love_stars"));
            lucky.setLoveDetail(root.optString("love_detail"));
            lucky.setCareerStars(root.optInt("career_stars"));
            lucky.setCareerDetail(root.optString("career_detail"));
            lucky.setWealthStars(root.optInt("wealth_stars"));
            lucky.setWealthDetail(root.optString("wealth_detail"));
            lucky.setRankAstro(root.optString("rank_astro"));
            lucky.setLuckyNum(root.optInt("lucky_num"));
            lucky.setLuckyColor(root.optString("lucky_color"));
            lucky.setLuckyDirection(root.optString("lucky_direction"));
            lucky.setHuangliY(root.optString("huangli_y"));
            lucky.setHuangliJ(root.optString("huangli_j"));
            lucky.setCompatibility(root.optString("compatibility"));
            lucky.setIncompatibility(root.optString("incompatibility"));
            lucky.setScore(root.optInt("score"));
            // score and max_score are stored as sent; a missing max_score reads as 0, so a caller
            // dividing score by it must handle zero.
            lucky.setMaxScore(root.optInt("max_score"));
            lucky.setLoveScore(root.optInt("love_score"));
            lucky.setCareerScore(root.optInt("career_score"));
            lucky.setWealthScore(root.optInt("wealth_score"));
            lucky.setBgImg(root.optString("bg_img"));
            lucky.setWealthGodTitle(root.optString("wealth_god_title"));
            lucky.setWealthGodDetail(root.optString("wealth_god_detail"));
            lucky.setColor(root.optString("color"));
            lucky.setBgColor(root.optString("bg_color"));
            lucky.setTodayLuckUri(root.optString("todayLuckUri"));
            lucky.setLunarDataWithoutYear(root.optString("lunar_data_without_year"));
            lucky.setSolarDataWithoutYear(root.optString("solar_data_without_year"));

            if (root.has("tabs")){
                JSONArray tabAry = root.optJSONArray("tabs");
                // Tabs are set only for a non-empty array; an absent or empty tabs key leaves the
                // FortuneResult default.
                if (tabAry!=null&&tabAry.length()>0){
                    ArrayList<LuckyTabEntity> tabList=new ArrayList<>();
                    for (int i=0;i<tabAry.length();i++){
                        JSONObject entityObj = tabAry.optJSONObject(i);
                        LuckyTabEntity tabEntity=new LuckyTabEntity();
                        // Tab fields are copied in array order, so the list order follows the
                        // response.
                        tabEntity.setImage(entityObj.optString("image"));
                        tabEntity.setName(entityObj.optString("name"));
                        tabEntity.setUri(entityObj.optString("uri"));
                        tabList.add(tabEntity);
                    }
                    lucky.setTabs(tabList);
                }
            }
            return lucky;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the original exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }
}
