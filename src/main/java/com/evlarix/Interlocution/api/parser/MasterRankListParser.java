/*
 * Parses a ranking response object with two arrays, current and last_week, into a MasterRankList.
 * parse hands each array to its own helper. Both helpers return an empty list for a missing array
 * and add one bean per element, even for elements that are not objects, so list positions match
 * the source indices. Users in both sections are read into the same UserBean type nested under
 * CurrentBean.ItemsBean.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.MasterRankList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterRankListParser extends JSONParser<MasterRankList> {

    /**
     * Builds one LastWeekBean per element; an element that is not an object gives a bean with no
     * fields set.
     */
    private List<MasterRankList.LastWeekBean> parserLastWeek(JSONArray last_week) {
        List<MasterRankList.LastWeekBean> last_week1 = new ArrayList<>();
        if (last_week == null) return last_week1;
        for (int i = 0; i < last_week.length(); i++) {
            JSONObject job = last_week.optJSONObject(i);
            MasterRankList.LastWeekBean lastWeekBean = new MasterRankList.LastWeekBean();
            if (job != null) {
                lastWeekBean.setTab_name(job.optString("tab_name"));
                lastWeekBean.setUri(job.optString("uri"));
                lastWeekBean.setIs_follow(job.optInt("is_follow"));
                lastWeekBean.setIs_living(job.optInt("is_living"));
                JSONObject user = job.optJSONObject("user");
                // The user bean is created and attached even without a user object, so each bean
                // built from an object gets a user, empty when the user key is absent.
                MasterRankList.CurrentBean.ItemsBean.UserBean userBean = new MasterRankList.CurrentBean.ItemsBean.UserBean();
                if (user!=null){
                    userBean.setAvatar(user.optString("avatar"));
                    userBean.setNickname(user.optString("nickname"));
                    userBean.setSignature(user.optString("signature"));
                    userBean.setUser_id(user.optInt("user_id"));
                    userBean.setRank(user.optInt("rank"));
                    userBean.setChange(user.optInt("change"));

                }
                lastWeekBean.setUser(userBean);
            }
        // Added outside the null check to keep one bean per array slot: for example, [obj, null,
        // obj] gives three beans, with a blank one in the middle.
        last_week1.add(lastWeekBean);
        }
        return last_week1;
    }

    /**
     * Public, unlike the last-week helper; returns the tabs, each holding its own items list.
     */
    public List<MasterRankList.CurrentBean> parseCurrent(JSONArray current) {
        List<MasterRankList.CurrentBean> CurrentBeanArrarList = new ArrayList<>();
        if (current == null) return CurrentBeanArrarList;
        for (int i = 0; i < current.length(); i++) {
            JSONObject jobCur = current.optJSONObject(i);
            MasterRankList.CurrentBean currentBean = new MasterRankList.CurrentBean();
            if (jobCur != null) {
                currentBean.setTab_name(jobCur.optString("tab_name"));
                currentBean.setIs_default(jobCur.optInt("is_default"));
                JSONArray items = jobCur.optJSONArray("items");
                // The items list is set on every tab built from an object, empty when items is
                // missing; a tab from a non-object element gets no list.
                List<MasterRankList.CurrentBean.ItemsBean> itemBeen = new ArrayList<>();
                if (items != null) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject jobItems = items.optJSONObject(j);
                        MasterRankList.CurrentBean.ItemsBean itemsBean = new MasterRankList.CurrentBean.ItemsBean();
                        if (jobItems != null) {
                            itemsBean.setIs_follow(jobItems.optInt("is_follow"));
                            itemsBean.setIs_living(jobItems.optInt("is_living"));
                            itemsBean.setUri(jobItems.optString("uri"));
                            JSONObject user = jobItems.optJSONObject("user");
                            // Same blank-user rule as the last-week entries: an entry built from
                            // an object always carries a UserBean.
                            MasterRankList.CurrentBean.ItemsBean.UserBean userBean = new MasterRankList.CurrentBean.ItemsBean.UserBean();
                            if (user != null) {
                                userBean.setAvatar(user.optString("avatar"));
                                userBean.setNickname(user.optString("nickname"));
                                userBean.setSignature(user.optString("signature"));
                                userBean.setUser_id(user.optInt("user_id"));
                                userBean.setRank(user.optInt("rank"));
                                userBean.setChange(user.optInt("change"));
                            }
                            itemsBean.setUser(userBean);
                        }
                        itemBeen.add(itemsBean);
                    }
                }
                currentBean.setItems(itemBeen);
            }
            CurrentBeanArrarList.add(currentBean);
        }
        return CurrentBeanArrarList;
    }


    @Override
    public MasterRankList parse(String result) throws JSONException {
        MasterRankList masterRankList = new MasterRankList();
        JSONObject jsonObject = new JSONObject(result);
        List<MasterRankList.CurrentBean> current = parseCurrent(jsonObject.optJSONArray("current"));
        masterRankList.setCurrent(current);
        masterRankList.setLast_week(parserLastWeek(jsonObject.optJSONArray("last_week")));
        return masterRankList;
    }
}
