/*
 * Reads the welfare object of a JSON response into a ChatWelfareResp, turning is_show into a
 * boolean and copying three int fields. Without a welfare key the response is returned untouched.
 * Errors leave through rethrow unchanged.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.ChatWelfareResp;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatWelfareParser extends JSONParser<ChatWelfareResp> {
    @Override
    public ChatWelfareResp parse(String content) throws JSONException {
        try {
            ChatWelfareResp chatWelfareResp = new ChatWelfareResp();
            JSONObject json = new JSONObject(content);
            if (json.has("welfare")) {
                json = json.optJSONObject("welfare");
                boolean show = true;
                // Only exactly 1 means shown; 0, 2 or a missing key all give false.
                if (json.optInt("is_show") != 1) {
                    show = false;
                }
                chatWelfareResp.setShow(show);
                // A missing time, give_time or is_chat becomes 0.
                chatWelfareResp.setTime(json.optInt("time"));
                chatWelfareResp.setGive_time(json.optInt("give_time"));
                chatWelfareResp.setIs_chat(json.optInt("is_chat"));
            }
            return chatWelfareResp;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked JSON errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
