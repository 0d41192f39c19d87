/*
 * Holds a person record built on Person, with int fields for fame, types and feature codes and
 * String fields for pictures, text and wishes. Every field is read and written through plain
 * accessors that store the value unchanged, with no validation. It also implements BirthdayResp,
 * so it can be passed wherever that interface is expected.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

public class FamousMan extends Person implements BirthdayResp {
 
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize under
	 * Java serialization.
	 */
	private static final long serialVersionUID = 8138063799215404379L;
	
	/**
	 * id is a long but timeweiboid is an int, so setTimeweiboid only accepts values within the int
	 * range.
	 */
	private long id;
	private int fame;
	/**
	 * Most String fields start as "", so their getters return "" rather than null until a setter
	 * stores null. add_on has no initializer and starts null.
	 */
	private String largePic = "";
	private String brief = "";
	private String add_on;
	private int weiboType;
	private String weiboNick = "";
	/**
	 * The ou_feature_ fields are plain ints that default to 0. No setter relates them to each
	 * other or checks their range.
	 */
	private int ou_feature_gender;
    private int ou_feature_birth_y_e;
    private int ou_feature_birth_y_s;
	/**
	 * push, like the other int fields, defaults to 0 and is never checked against any set of
	 * allowed values.
	 */
	private int push;
	private int timeweiboid;
	private String forwardId = "";
	private int wishTimes;
	private String wishContent = "";
	private String detail = "";

	public String getAdd_on() {
		return add_on;
	}

	public String getBrief() {
		return brief;
	}

	public String getDetail() {
		return detail;
	}

	public int getFame() {
		return fame;
	}

	public String getForwardId() {
		return forwardId;
	}

	public long getId() {
		return id;
	}

	public String getLargePic() {
		return largePic;
	}

	public int getOu_feature_birth_y_e() {
		return ou_feature_birth_y_e;
	}

	public int getOu_feature_birth_y_s() {
		return ou_feature_birth_y_s;
	}

	public int getOu_feature_gender() {
		return ou_feature_gender;
	}

	public int getPush() {
		return push;
	}

	public int getTimeweiboid() {
		return timeweiboid;
	}

	public String getWeiboNick() {
		return weiboNick;
	}

	public int getWeiboType() {
		return weiboType;
	}

	public String getWishContent() {
		return wishContent;
	}

	public int getWishTimes() {
		return wishTimes;
	}

	public void setAdd_on(String add_on) {
		this.add_on = add_on;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setFame(int fame) {
		this.fame = fame;
	}

	public void setForwardId(String forwardId) {
		this.forwardId = forwardId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLargePic(String largePic) {
		this.largePic = largePic;
	}

	public void setOu_feature_birth_y_e(int ou_feature_birth_y_e) {
		this.ou_feature_birth_y_e = ou_feature_birth_y_e;
	}

	public void setOu_feature_birth_y_s(int ou_feature_birth_y_s) {
		this.ou_feature_birth_y_s = ou_feature_birth_y_s;
	}

	public void setOu_feature_gender(int ou_feature_gender) {
		this.ou_feature_gender = ou_feature_gender;
	}

	public void setPush(int push) {
		this.push = push;
	}

	public void setTimeweiboid(int timeweiboid) {
		this.timeweiboid = timeweiboid;
	}

	public void setWeiboNick(String weiboNick) {
		this.weiboNick = weiboNick;
	}

	public void setWeiboType(int weiboType) {
		this.weiboType = weiboType;
	}

	public void setWishContent(String wishContent) {
		this.wishContent = wishContent;
	}

	public void setWishTimes(int wishTimes) {
		this.wishTimes = wishTimes;
	}
}
