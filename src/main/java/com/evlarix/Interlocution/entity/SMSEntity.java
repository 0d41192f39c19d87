/*
 * Holds one entry's content, id, title, color, add and operation times, local id, collected flag,
 * hot count, number and flag. createJson and createFromJson exchange only id, content and the hot
 * count as a JSON string, so every other field is neither written nor reset. createFromJson fills
 * this instance in place and returns it, which allows new SMSEntity().createFromJson(s).
 */
package com.evlarix.Interlocution.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSEntity {
    private String content;//内容
    private String id;//id
    private String name;//标题
    private long color;
    private long addTime;//添加的时间
    private long OperationTime;//操作的时间
    private long localid;
    public static final int UNSETID = -10000;
    private boolean isCollected;//是否被标记为了收藏
    private int hotNum;

    private String number;//编号
    private int flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getColor() {
        return color;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public long getLocalid() {
        return localid;
    }

    public void setLocalid(long localid) {
        this.localid = localid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getOperationTime() {
        return OperationTime;
    }

    public void setOperationTime(long operationTime) {
        OperationTime = operationTime;
    }

    /**
     * Writes content, id and the hot count under the keys "content", "id" and "hot". org.json
     * drops a key whose value is null, so a null id or content is left out and reads back as "" in
     * createFromJson. A JSONException is printed, and the keys put so far are still returned.
     */
    public String createJson() {
        JSONObject relationJson = new JSONObject();
        try {
            relationJson.put("content",content);
            relationJson.put("id",id);
            relationJson.put("hot",hotNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  relationJson.toString();
    }

    /**
     * Reads "id", "content" and "hot" (else "hotNum") into this instance and returns this; other fields keep
     * their values. Absent keys give an empty string or 0. Malformed JSON is logged and the entity
     * comes back unchanged.
     */
    public SMSEntity createFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.optString("id");
            content = jsonObject.optString("content");
            // Example: {"hotNum":5} gives 5, {"hot":2,"hotNum":5} gives 2, and with neither key
            // hotNum becomes 0.
            hotNum = jsonObject.optInt("hot", jsonObject.optInt("hotNum"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
