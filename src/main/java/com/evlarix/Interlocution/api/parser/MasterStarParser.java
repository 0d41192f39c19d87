package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.MasterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** A diviner's average ratings: {"quality", "attitude", "reply"}. */
public class MasterStarParser extends JSONParser<MasterInfo.Star> {
    @Override
    public MasterInfo.Star parse(String result) throws JSONException {
        JSONObject o = new JSONObject(result);
        MasterInfo.Star star = new MasterInfo.Star();
        star.setQuality(o.optDouble("quality"));
        star.setAttitude(o.optDouble("attitude"));
        star.setReply(o.optDouble("reply"));
        return star;
    }
}
