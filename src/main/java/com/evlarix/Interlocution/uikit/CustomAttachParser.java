/*
 * Turns the JSON text of a custom message attachment into a CustomAttachment subclass chosen by
 * its "type" field, then lets that object read its own fields through fromJson. packData is the
 * reverse step: CustomAttachment.toJson calls it to turn a subclass's packed JSONObject into a
 * string. The parser plugs into the messaging SDK through the MsgAttachmentParser interface.
 */
package com.evlarix.Interlocution.uikit;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.evlarix.Interlocution.uikit.attachment.CustomAttachment;
import com.evlarix.Interlocution.uikit.attachment.DefaultCustomAttachment;
import com.evlarix.Interlocution.uikit.attachment.HrefAttachment;
import com.evlarix.Interlocution.uikit.attachment.InviteChatAttachment;
import com.evlarix.Interlocution.uikit.attachment.MyCustomAttachment;
import com.evlarix.Interlocution.uikit.attachment.SilentAttachment;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";

    @Override
    public MsgAttachment parse(String json) {
        // Stays null when the JSON cannot be parsed, because the empty catch swallows the
        // exception, so parse then returns null.
        CustomAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            // A missing "type" key matches no case and ends in the default branch.
            final String type = object.optString(KEY_TYPE);
            switch (type) {
                // Card, chat, service and image payloads share one class, which records the
                // incoming type in its own type field.
                case CustomAttachmentType.Card:
                case CustomAttachmentType.Chat:
                case CustomAttachmentType.Service:
                case CustomAttachmentType.Image:
                    attachment = new MyCustomAttachment();
                    break;
                case CustomAttachmentType.Silent:
                    attachment = new SilentAttachment();
                    break;
                case CustomAttachmentType.Href:
                    attachment = new HrefAttachment();
                    break;
                case CustomAttachmentType.InviteChat:
                    attachment = new InviteChatAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            attachment.fromJson(object);

        } catch (Exception e) {
        }
        return attachment;
    }

    /**
     * 打包attach为json
     */
    public static String packData(String child,JSONObject data){
        // The result is data's own JSON text; a null data throws NullPointerException here.
        JSONObject json = data;
        return json.toString();
    }
}
