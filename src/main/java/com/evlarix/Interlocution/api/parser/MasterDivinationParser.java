/*
 * Fills a MasterInfo from a master's detail reply: scalar counts and flags, several string arrays
 * (keywords, good_at_fields, certifications, service_items, forecast_case), the experiences list,
 * a rating block under mark, the services on offer and an optional on_service entry. Each array
 * and nested object is copied only when present, so the matching setter is skipped otherwise. Only
 * JSONException is caught: it is logged and the method returns whatever masterInfo holds, which is
 * null when the root text itself fails to parse.
 */
package com.evlarix.Interlocution.api.parser;

import android.util.Log;

import com.evlarix.Interlocution.entity.ChatMarkEntity;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDivinationParser extends JSONParser<MasterInfo> {
    /**
     * Log tag for the caught JSONException; it holds the fully qualified class name.
     */
    private String TAG = MasterDivinationParser.class.getName();

    @Override

    public MasterInfo parse(String data) {

        // Stays null until the root JSONObject is built, so a malformed reply yields null rather
        // than an empty MasterInfo.
        MasterInfo masterInfo = null;

        try {
            JSONObject jsonObject = new JSONObject(data);
            masterInfo = new MasterInfo();

            masterInfo.setStatus(jsonObject.optInt("status"));
            masterInfo.setComment_num(jsonObject.optInt("comment_num"));
            masterInfo.setAnswer_num(jsonObject.optInt("answer_num"));
            masterInfo.setReply_avg(jsonObject.optInt("reply_avg"));
            masterInfo.setReply_avg(jsonObject.optInt("reply_avg"));

            JSONArray keywordsArray = jsonObject.optJSONArray("keywords");
            if (keywordsArray != null) {
                ArrayList<String> keywordsList = new ArrayList<>();
                for (int i = 0; i < keywordsArray.length(); i++) {
                    // optString stores each element as a string, so numeric entries come out in
                    // their text form.
                    keywordsList.add(keywordsArray.optString(i));
                }
                masterInfo.setKeywords(keywordsList);
            }
            JSONArray goodAtFieldsArray = jsonObject.optJSONArray("good_at_fields");
            if (goodAtFieldsArray != null) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < goodAtFieldsArray.length(); i++) {
                    list.add(goodAtFieldsArray.optString(i));
                }
                // The good_at_fields array is stored through setGood_type.
                masterInfo.setGood_type(list);
            }
            masterInfo.setWork_years(jsonObject.optInt("work_years"));
            // is_choice is passed to set_choice as a raw int.
            masterInfo.set_choice(jsonObject.optInt("is_choice"));

            JSONArray certificationsArray = jsonObject.optJSONArray("certifications");
            if (certificationsArray != null) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < certificationsArray.length(); i++) {
                    list.add(certificationsArray.optString(i));
                }
                masterInfo.setCertifications(list);
            }
            masterInfo.setIntroduce(jsonObject.optString("introduce"));
            masterInfo.setIntroduce_img(jsonObject.optString("introduce_img"));
            JSONArray experiences = jsonObject.optJSONArray("experiences");
            if (experiences != null) {
                ArrayList<MasterInfo.Experiences> list = new ArrayList<>();
                for (int i = 0; i < experiences.length(); i++) {
                    JSONObject object = experiences.optJSONObject(i);
                    MasterInfo.Experiences item = new MasterInfo.Experiences();
                    // Each experience keeps time and event as strings, in array order.
                    item.setTime(object.optString("time"));
                    item.setEvent(object.optString("event"));
                    list.add(item);
                }
                masterInfo.setExperiences(list);

            }
            masterInfo.setService_case_num(jsonObject.optInt("service_case_num"));

            JSONArray service_items = jsonObject.optJSONArray("service_items");
            if (service_items != null) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < service_items.length(); i++) {
                    list.add(service_items.optString(i));
                }
                masterInfo.setService_items(list);
            }

            JSONArray forecast_case = jsonObject.optJSONArray("forecast_case");
            if (forecast_case != null) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < forecast_case.length(); i++) {
                    list.add(forecast_case.optString(i));
                }
                masterInfo.setForecast_case(list);
            }

            // A Mark is built and set even when the reply has no mark object, so masterInfo always
            // receives a non-null Mark; its star, marks and all_mark stay unset in that case.
            MasterInfo.Mark mark = new MasterInfo.Mark();
            JSONObject markObj = jsonObject.optJSONObject("mark");

            if (markObj != null) {
                MasterInfo.Star star = new MasterInfo.Star();
                JSONObject starObj = markObj.optJSONObject("star");
                // The three star ratings are read as doubles, so a missing one becomes NaN.
                star.setQuality(starObj.optDouble("quality"));
                star.setAttitude(starObj.optDouble("attitude"));
                star.setReply(starObj.optDouble("reply"));

                mark.setStar(star);

                JSONArray markArray = markObj.optJSONArray("marks");
                if (markArray != null) {
                    ArrayList<MasterInfo.MarksItem> list = new ArrayList<>();
                    for (int i = 0; i < markArray.length(); i++) {
                        JSONObject markObj2 = markArray.optJSONObject(i);
                        MasterInfo.MarksItem item = new MasterInfo.MarksItem();
                        // A non-object entry still adds an empty MarksItem, keeping the list
                        // aligned with the marks array.
                        if (markObj2 != null) {
                            User user = new User();
                            JSONObject jsonObject1 = markObj2.optJSONObject("user");
                            // The reviewer's id is read from the uid key here.
                            user.setId(jsonObject1.optInt("uid"));
                            user.setName(jsonObject1.optString("nickname"));
                            user.setAvatar(jsonObject1.optString("avatar"));
                            item.setUser(user);
                            // Keywords are set only when the entry carries a keywords array.
                            ArrayList<String> listKeywords = new ArrayList<>();
                            JSONArray keywords = markObj2.optJSONArray("keywords");
                            if (keywords != null) {
                                for (int j = 0; j < keywords.length(); j++) {
                                    listKeywords.add(keywords.optString(j));
                                }
                                item.setKeywords(listKeywords);
                            }
                            item.setMark_time(markObj2.optString("mark_time"));
                            item.setMark_content(markObj2.optString("mark_content"));
                            item.setService_name(markObj2.optString("service_name"));
                            item.setId(markObj2.optInt("id"));
                        }
                        list.add(item);
                    }
                    mark.setMarks(list);
                }
                ChatMarkEntity.AllMark all_mark = new ChatMarkEntity.AllMark();
                JSONObject jsonObject2 = markObj.optJSONObject("all_mark");
                if (jsonObject2 != null) {
                    all_mark.setUri(jsonObject2.optString("uri"));
                    all_mark.setName(jsonObject2.optString("name"));
                    // all_mark is attached only when its object is present; otherwise the Mark
                    // keeps its initial value.
                    mark.setAll_mark(all_mark);
                }
            }
            masterInfo.setMark(mark);
            // The list is allocated up front but only handed to setServices when a services array
            // exists.
            ArrayList<MasterInfo.ServiceItem> lists = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("services");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    MasterInfo.ServiceItem serviceItem = new MasterInfo.ServiceItem();
                    serviceItem.setId(obj.optInt("id"));
                    serviceItem.setName(obj.optString("name"));
                    serviceItem.setPrice(obj.optInt("price"));
                    // service_id is kept separately from the entry's own id.
                    serviceItem.setService_id(obj.optInt("service_id"));

                    lists.add(serviceItem);
                }
                masterInfo.setServices(lists);
            }
            // on_service is optional: without it setOnService is never called.
            JSONObject on_service = jsonObject.optJSONObject("on_service");
            if (on_service != null) {
                MasterInfo.OnService onService = new MasterInfo.OnService();
                onService.setName(on_service.optString("name"));
                onService.setOut_time(on_service.optInt("out_time"));
                onService.setUri(on_service.optString("uri"));
                masterInfo.setOnService(onService);
            }

            masterInfo.setStart_notice(jsonObject.optInt("start_notice"));

        } catch (JSONException e) {
            // Only the message is logged; the method still returns masterInfo, so callers can
            // receive null.
            Log.e(TAG, e.getMessage());
        }
        return masterInfo;
    }
}
