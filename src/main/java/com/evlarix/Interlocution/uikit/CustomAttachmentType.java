/*
 * Type strings that CustomAttachParser matches against the "type" field of incoming attachment
 * JSON.
 */
package com.evlarix.Interlocution.uikit;

public interface CustomAttachmentType {
    String Card = "card";
    String Image = "image";
    String Chat = "chat";
    String Service = "service";
    String Silent = "silent";
    String Href = "href";
    String InviteChat = "invite_chat";
}
