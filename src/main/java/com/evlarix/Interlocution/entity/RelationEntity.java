/*
 * Serializable relation entry holding a name, a gender code, an avatar, two uuids, a remark name,
 * a label and a group name, plus an add or remove selection. setAdd and setDel each set one flag
 * and its opposite, so after either call exactly one of isAdd and isDel is true.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;

import java.io.Serializable;

public class RelationEntity implements BannerListener , Serializable{
    private String privateUuid;
    private String name;//用户的姓名
    private int gender;//用户的性别
    private String avatar;//用户的头像
    private String relationUuid;//用户的uuid
    private String relationName;//组合关系备注名称
    private String relationLabel;//用户的标签
    private String groupName;

    public String getPrivateUuid() {
        return privateUuid;
    }

    public void setPrivateUuid(String privateUuid) {
        this.privateUuid = privateUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRelationUuid() {
        return relationUuid;
    }

    public void setRelationUuid(String relationUuid) {
        this.relationUuid = relationUuid;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getRelationLabel() {
        return relationLabel;
    }

    public void setRelationLabel(String relationLabel) {
        this.relationLabel = relationLabel;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * isAdd and isDel both start false, so the two hold opposite values only after setAdd or
     * setDel has been called.
     */
    private boolean isAdd;

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * setAdd(true) also clears isDel, and setAdd(false) sets isDel.
     */
    public void setAdd(boolean add) {
        isAdd = add;
        isDel = !isAdd;
    }

    private boolean isDel;

    public boolean isDel() {
        return isDel;
    }

    /**
     * Mirror of setAdd: setDel(true) clears isAdd, and setDel(false) sets it.
     */
    public void setDel(boolean del) {
        isDel = del;
        isAdd = !del;
    }
}
