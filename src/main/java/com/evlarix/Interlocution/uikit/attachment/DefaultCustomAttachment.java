/*
 * Fallback for types the parser does not recognise: its type is the empty string, it reads no
 * fields and packs to null.
 */
package com.evlarix.Interlocution.uikit.attachment;

import org.json.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;
    public DefaultCustomAttachment() {
        super("");
    }
    public String getContent() {
        return content;
    }

    @Override
    public JSONObject packData() {
        return null;
    }

    @Override
    public void parseData(JSONObject data) {

    }

}
