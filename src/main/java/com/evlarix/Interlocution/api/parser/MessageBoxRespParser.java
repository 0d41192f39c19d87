/*
 * Parses a JSON array of message-box entries into a MessageBoxResp, adding one MessageBox per
 * element in array order, each with its id, thread, text, unread count, timestamp, link and
 * optional styled text attributes. Any exception is rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.MessageBoxResp;
import com.evlarix.Interlocution.entity.MessageBox;
import com.evlarix.Interlocution.entity.TextAttr;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxRespParser extends JSONParser<MessageBoxResp> {

    @Override
    public MessageBoxResp parse(String data) {

        try {
            MessageBoxResp response = new MessageBoxResp();
            // The reply root is an array, not an object, so a top-level object fails here.
            JSONArray jsonArray = new JSONArray(data);
            int size = jsonArray.length();
            for (int i = 0; i < size; ++i) {
                // getJSONObject throws JSONException for a non-object element, which aborts the
                // whole parse instead of skipping the entry.
                JSONObject obj = jsonArray.getJSONObject(i);
                MessageBox msg = new MessageBox();
                msg.setId(obj.optString("id"));
                msg.setThread_id(obj.optInt("thread_id"));
                msg.setTitle(obj.optString("title"));
                msg.setIcon(obj.optString("icon"));
                msg.setContent(obj.optString("content"));
                msg.setUnread_cnt(obj.optInt("unread_cnt"));
                // ts is read as a long, so values beyond the int range are kept.
                msg.setTs(obj.optLong("ts"));
                msg.setOtherId(obj.optInt("other_id"));
                msg.setUri(obj.optString("uri"));
                if (obj.has("attrs")) {
                    JSONArray textAttrs = obj.optJSONArray("attrs");
                    int textAttrSize = textAttrs.length();
                    // Each attribute's colour and text are appended to the message in array order.
                    for (int j = 0; j < textAttrSize; ++j) {
                        JSONObject textAttrObj = textAttrs.getJSONObject(j);
                        TextAttr textAttr = new TextAttr();
                        textAttr.setColor(textAttrObj.optInt("color"));
                        textAttr.setText(textAttrObj.optString("text"));
                        msg.addTextAttr(textAttr);
                    }
                }
                response.addMessage(msg);
            }
            return response;
        } catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
