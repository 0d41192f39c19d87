package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;

/** One face of a dice throw ("result" of brapi/shaizi/detail): its name, reading, icon, picture and keywords. */
public class DiceDetailEntity implements Serializable {
    private int id;
    private int type;
    private String name;
    private String content;
    private String icon;
    private QiniuUploadResp image;
    private ArrayList<String> keywords = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public QiniuUploadResp getImage() { return image; }
    public void setImage(QiniuUploadResp image) { this.image = image; }
    public ArrayList<String> getKeywords() { return keywords; }
    public void setKeywords(ArrayList<String> keywords) { this.keywords = keywords; }
}
