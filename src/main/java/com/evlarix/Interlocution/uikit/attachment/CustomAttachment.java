/*
 * Base for custom attachments: it holds the type string and splits JSON handling into parseData
 * for reading and packData for writing. toJson hands the packed object to
 * CustomAttachParser.packData.
 */
package com.evlarix.Interlocution.uikit.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.evlarix.Interlocution.uikit.CustomAttachParser;

import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {
    protected String type;

    public CustomAttachment(String type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // A null object skips parseData, so subclass fields keep their initial values.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean b) {
        return CustomAttachParser.packData(type, packData());
    }


    public abstract JSONObject packData();

    public abstract void parseData(JSONObject data);

    public String getType() {
        return type;
    }
}
