/*
 * Attachment for card, chat, service and image messages that reads a flat JSON object into display
 * fields and exposes them through getters and setters. These fields include message text, colors,
 * image source and size. The constructor sets type to card, but parseData overwrites it with the
 * JSON's own "type" value, so getType reports which of the four kinds arrived. toJson returns
 * content instead of packing the fields.
 */
package com.evlarix.Interlocution.uikit.attachment;

import com.evlarix.Interlocution.uikit.CustomAttachmentType;

import org.json.JSONObject;

public class MyCustomAttachment extends CustomAttachment {
    private String color;
    private String innerColor;
    private String msg;
    private String innerMsg;
    /**
     * toJson returns this value as is; parseData never touches it, so only setContent changes what
     * toJson yields.
     */
    private String content = "";
    private String src;
    private String uri;
    private int uid;
    private double width;
    private double height;
    private int expire_time = 0;
    private String title = "";

    private String text = "";
    private String icon = "";
    private int num = 0;

    public MyCustomAttachment() {
        super(CustomAttachmentType.Card);
    }

    @Override
    public JSONObject packData() {
        return null;
    }

    @Override
    public void parseData(JSONObject data) {
        // Each key is copied only when present, so parsing leaves the previous or initial value in
        // place for any absent key.
        if(data.has("msg")) msg = data.optString("msg");
        if(data.has("color")) color = data.optString("color");
        if(data.has("inner_msg")) innerMsg = data.optString("inner_msg");
        if(data.has("inner_color")) innerColor = data.optString("inner_color");
        // Overwrites the card value set by the constructor with the type the parser switched on.
        if(data.has("type")) type = data.optString("type");
        if(data.has("src")) src = data.optString("src");
        if(data.has("uri")) uri = data.optString("uri");
        // optInt coerces a numeric string and falls back to 0 when the value cannot be read as a
        // number.
        if(data.has("uid")) uid = data.optInt("uid");
        // optDouble yields NaN, not 0, when the value is not a number, so width and height can
        // come back as NaN.
        if(data.has("width")) width = data.optDouble("width");
        if(data.has("height")) height = data.optDouble("height");
        if(data.has("title")) title = data.optString("title");
        if(data.has("expire_time")) expire_time = data.optInt("expire_time");
        if(data.has("text")) text = data.optString("text");
        if(data.has("icon")) icon = data.optString("icon");
        if(data.has("num")) num = data.optInt("num");

    }

    /**
     * Overrides the base toJson, so this class's packData and CustomAttachParser.packData are not
     * reached from here; if setContent is never called, the result is the empty string.
     */
    @Override
    public String toJson(boolean b) {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
