/*
 * Holds one person or dated event entry: contact details, profile fields and a birthday inherited
 * from BirthData, plus display values worked out from that birthday. The inherited year, month,
 * day and isLunar fields drive getAstroIndex, getAstroName, getDaysLeft, getDayLabel and
 * getGroupLabel. The phones list feeds getPhone, getHashNumber and getMd5PhoneNumber, and the last
 * two keep their salted MD5 results once computed. equals and hashCode identify a person by uuid,
 * while the two-argument equals compares name and birthday instead. Several accessor pairs share
 * one field, such as getRemoteId with suid, setAvatar with photo and getLunar with isLunar.
 */
package com.evlarix.Interlocution.entity;

import android.text.TextUtils;

import com.evlarix.Interlocution.api.BirthdayResp;
import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.utils.CommonUtils;
import com.evlarix.Interlocution.utils.AppHelper;
import com.evlarix.Interlocution.utils.CryptoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import v8.Astro;

/**
 * 人物类
 **/
public class Person extends BirthData  implements BirthdayResp,Serializable {


	/**
	 * Kept fixed so serialized Person data keeps reading back while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5382601522086505499L;
	private String name = "";
	/**
	 * Starts as GENDER_UNKNOW (-1), which hasSetGender treats as not set.
	 */
	private int gender = GENDER_UNKNOW;
	private String address = "";
	private String email = "";
	private String photo = "";
	private String uuid = "";
	private String suid = "";
	/**
	 * String cache keyed by a caller-chosen source name: addCache fills it, getFromCache reads it
	 * and clearCache empties it.
	 */
	private HashMap<String,String> cacheValue = new HashMap<String, String>();

	/** Where the profile update comes from, sent with it by UserInfoUploader. */
	private String from = "";

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<String> phones = new ArrayList<String>();
	

	private String pinYinForName;
	private String nickName;
	private String hashNumber;
	private int weight = 0;
	
	private BirthData anniData;

	private String profession;
    private String note = "";
	private String signature;

	/**
	 * 事件类型：0、1 为生日，2 为纪念日，3 为节日
	 */
	private int isBirthday;
	
	
	/**
	 * Defaults to the creation time in milliseconds. The two-argument equals, isFamousMan and
	 * isShengRiGuanJia read this field, not localId.
	 */
	private long localid = System.currentTimeMillis();
	private String shengxiao;
	private String astro;

	private String textLabel;
	private String zodiacName;
	private String shouxing;
	private String astroName;

	private int rememberCount;

	// 接口返回的String类型日期
	private String date;
	// 关联的联系人id
	private long contactId;
	private long rawContactId;

	private Company company;

	private List<String> backgrounds;

	public City getHometown() {
		return hometown;
	}

	public City getNowCity() {
		return nowCity;
	}

	public void setHometown(City hometown) {
		this.hometown = hometown;
	}

	public void setNowCity(City nowCity) {
		this.nowCity = nowCity;
	}

	// 家乡
	private City hometown;
	// 当前城市
	private City nowCity;

	private String unionid;

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	// 标签

	public ArrayList<String> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	private String index = "";
	private String emotion;
	// 排序条件
	private String arg;
	private int sortArg;
	private String cardUri;
	private String addOn;
	// 当前操作类型
	private int oper;
	private String reason;
	private String delOn;

	private String audioUrl;
	private String birthLabel;
	private String dayLabel;

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * Lazily hashes the first non-blank phone with CryptoUtils.md5Salted and keeps the result. It
	 * stays null while there is no phone, and a stored hash is not refreshed when phones change
	 * later.
	 */
	public String getHashNumber() {
		if(hashNumber == null && CommonUtils.isNotBlank(getPhone()))
		hashNumber = CryptoUtils.md5Salted(getPhone());
		return hashNumber;
	}

	public void setHashNumber(String hashNumber) {
		this.hashNumber = hashNumber;
	}

	/**
	 * Orders persons by ascending tag, using the difference of the two tags.
	 */
	public static class TagComparator implements Comparator<Person> {

		@Override
		public int compare(Person arg0, Person arg1) {
			return arg0.getTag() - arg1.getTag();
		}

	}

	/**
	 * A later call with the same key replaces the earlier value.
	 */
	public void addCache(String from,String value) {
		cacheValue.put(from, value);
	}

	/**
	 * Returns "" for a key never added. A key added with a null value returns null, because
	 * containsKey is true for it.
	 */
	public String getFromCache(String from) {
		if(cacheValue.containsKey(from)) {
			return cacheValue.get(from);
		}else {
			return "";
		}

	}

	public void clearCache() {
		if(cacheValue !=null)
			cacheValue.clear();
	}

	/**
	 * Female is 0, so a gender int left at 0 reads as female, while unknown is -1.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 0;
	public static final int GENDER_UNKNOW = -1;
	public static final int TYPE_IMPORTANT = 0;
	public static final int TYPE_NOT_IMPORTANT = 1;
	/**
	 * Values for the inherited isLunar field.
	 */
	public static final int LUNAR = 1;
	public static final int SOLAR = 0;
	private String wishUri;

	public String getWishUri() {
		return wishUri;
	}

	public void setWishUri(String wishUri) {
		this.wishUri = wishUri;
	}

	public String getCardUri() {
		return cardUri;
	}

	public void setCardUri(String cardUri) {
		this.cardUri = cardUri;
	}

	public String getAddOn() {
		return addOn;
	}

	public void setAddOn(String addOn) {
		this.addOn = addOn;
	}

	public int getOper() {
		return oper;
	}

	public void setOper(int oper) {
		this.oper = oper;
	}

	public int getNextAge() {
		return nextAge;
	}

	public void setNextAge(int nextAge) {
		this.nextAge = nextAge;
	}

	/** The age in whole years by the birth year (0 when no year is set), as the older application reports it. */
	public int getAge() {
		return getYear() <= 0 ? 0 : java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - getYear();
	}

	private int nextAge;
	/**
	 * Maps getAstroIndex to an entry of Astro.names. The sentinel 100, or any index outside 0 to
	 * 11, gives "未知".
	 */
	public String getAstroName() {
		int index = getAstroIndex();
		if (index != 100 && index >= 0 && index < 12) {
            return Astro.names[index];
        }else{
            return "未知";
        }

	}
	
	/**
	 * Returns 100 when there is no birthday, or when the year is ignored and the date is lunar,
	 * since a lunar month and day cannot be placed on the solar calendar without a year. With the
	 * year ignored, the stored month and day are used as solar values directly. Otherwise the date
	 * goes through getSolarBirthday first, and the index stays 0 if that returns null.
	 */
	public int getAstroIndex(){
		if(!this.isSetBirthday()){
			return 100;
		}else{
			if (isIgnoreAge() && getIsLunar())
				return 100;
			else {
				int index = 0;
				if(isIgnoreAge()) {
					index = Astro.indexOf(month, day);
				}else {
					SolarDate solarDate = this.getSolarBirthday();
					if(solarDate != null){
						index = Astro.indexOf(solarDate.getMonth(), solarDate.getDay());
					}
				}
				return index;
			}
		}
	}

	public String getZodiacName() {
		return zodiacName;
	}

	public void setZodiacName(String zodiacName) {
		this.zodiacName = zodiacName;
	}

	public String getShouxing() {
		return shouxing;
	}

	public void setShouxing(String shouxing) {
		this.shouxing = shouxing;
	}

	public void setAstroName(String astroName) {
		this.astroName = astroName;
	}

	// 是否被选中
	private boolean isChecked;

	public Person(int year, int month, int day) {
		super(year, month, day);
	}

	public Person() {

	}

	/**
	 * Reads the field directly, while isBirth and isMemory go through getIsBirthday; both give the
	 * same value.
	 */
	public boolean isFestival() {
		return this.isBirthday == 3;
	}

	/**
	 * Both 0 and 1 count as a birthday.
	 */
	public boolean isBirth() {
		return this.getIsBirthday() == 1 ||  this.getIsBirthday() == 0;
	}
	public boolean isMemory() {
		return this.getIsBirthday() == 2;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/** Days from today to this person's next birthday (0 today, in the calendar the birthday is kept in); 0 without one. */
	public int getDaysLeft() {
		// Tries last year, this year and next year in that order and takes the first occurrence on
		// or after today. For a solar birthday, last year's candidate is always before today, so
		// only this year and next year can match.
		if (!isSetBirthday()) return 0;
		com.evlarix.Interlocution.date.SolarDate today = com.evlarix.Interlocution.date.SolarDate.today();
		for (int year = today.getYear() - 1; year <= today.getYear() + 1; year++) {
			// A null candidate is skipped and the next year is tried.
			com.evlarix.Interlocution.date.SolarDate next = getIsLunar()
					? lunar.LunarDate.fromMonthDay(getMonth(), getDay(), year, 0).toSolarDate()
					: com.evlarix.Interlocution.date.SolarDate.getValidSolarDateFrom(getMonth(), getDay(), year, 0);
			if (next != null && next.compareTo(today) >= 0) {
				// Example: today is 10 May and the solar birthday is 12 May, so this year's 12 May
				// is the first candidate not before today, giving 2.
				return new com.evlarix.Interlocution.calendar.AppSession(next.getYear(), next.getMonth(), next.getDay()).daysFrom(today);
			}
		}
		// Reached only when no candidate in the three years falls on or after today, for example
		// when every conversion returned null.
		return 0;
	}

	public void setChecked(boolean value) {
		isChecked = value;
	}

	// 对号码加密
	ArrayList<String> md5s = new ArrayList<String>();

	/**
	 * The hashes are computed once: if md5s already holds any, it is returned as it is, even after
	 * phones change.
	 */
	public ArrayList<String> getMd5PhoneNumber() {
		if (md5s != null && md5s.size() != 0)
			return md5s;
		// With no phones, the cached md5s list itself is returned empty, so callers get the same
		// list object either way.
		if (phones == null || phones.size() == 0)
			return md5s;
		for (String phone : phones) {
			String sphone = "";
			if (!TextUtils.isEmpty(phone)) {
				// Strips dashes, spaces and parentheses before matching.
				String phone_str = phone.replaceAll("-", "").replace(" ", "")
						.replace("(", "").replace(")", "");
				// Accepts an optional 86 prefix (with an optional + and/or 0) and an optional
				// 17951 prefix before an 11-digit number starting with 1; group 1 is that number.
				// Example: "+86 139-1234-5678" becomes "+8613912345678" and yields "13912345678".
				Pattern pattern = Pattern.compile(
						"^(?:\\+?0?86)?(?:17951)?(1\\d{10})$");
				Matcher matcher = pattern.matcher(phone_str);
				if (matcher.find()) {
					sphone = matcher.group(1);
				}
			}
			// Empty or non-matching phones add nothing, so md5s can be shorter than phones.
			if (CommonUtils.isNotBlank(sphone)) {
				md5s.add(CryptoUtils.md5Salted(sphone));
			}

		}
		return md5s;
	}

	public ArrayList<String> getPhones() {
		return phones;
	}

	/**
	 * A null list is ignored, so this setter never makes phones null.
	 */
	public void setPhones(ArrayList<String> phones) {
		if (phones != null) {
			this.phones = phones;
		}
	}

	/**
	 * Replaces every stored number with this one. The value is appended even if it is blank.
	 */
	public void setPhone(String phone) {
		phones.clear();
		appendPhone(phone);
	}

	/**
	 * Skips blank entries; returns "" when every entry is blank or the list is empty.
	 */
	public String getPhone() {
		for (String p : phones) {
			if (CommonUtils.isNotBlank(p))
				return p;
		}

		return "";
	}

	private int canBackgrounds;
	private int canAudio;

	public int getCanAudio() {
		return canAudio;
	}

	public void setCanAudio(int canAudio) {
		this.canAudio = canAudio;
	}

	public int getCanBackgrounds() {
		return canBackgrounds;
	}

	public void setCanBackgrounds(int canBackgrounds) {
		this.canBackgrounds = canBackgrounds;
	}

	public List<String> getBackgrounds() {
		return backgrounds;
	}

	public void setBackgrounds(List<String> backgrounds) {
		this.backgrounds = backgrounds;
	}

	/**
	 * 为朋友增加一个手机号
	 * 
	 * @param phone
	 */
	public void appendPhone(String phone) {
		// Adds no check for duplicates or blanks; getPhone and getMd5PhoneNumber skip blank
		// entries later.
		phones.add(phone);
	}

	/**
	 * Null or blank names read as "", so callers can call equals on the result without a null
	 * check.
	 */
	public String getName() {
		if (CommonUtils.isBlank(name)) {
			return "";
		} else {
			return name;
		}

	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Also writes "" back into the field when it was null or blank.
	 */
	public String getPinYinForName() {
		if (CommonUtils.isBlank(pinYinForName)) {
			pinYinForName = "";
		}
		return pinYinForName;
	}

	public void setPinYinForName(String pinYinForName) {
		this.pinYinForName = pinYinForName;
	}

	public String getTextLabel(){
		return textLabel;
	}
	public void setTextLabel(String textLabel){
		this.textLabel = textLabel;
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		type = value;
	}

	/**
	 * A null or blank photo reads as "".
	 */
	public String getPhoto() {
		if( CommonUtils.isBlank(photo) )
			return "";
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getGender() {
		return gender;
	}

	public boolean isFemale() {
		return gender == GENDER_FEMALE;
	}

	public boolean isMale() {
		return gender == GENDER_MALE;
	}

	/** The gender as the chart screens give it: 1 male, 2 female. */
	public void setSex(int sex) {
		// Any value other than 2, including 0, becomes GENDER_MALE.
		setGender(sex == 2 ? GENDER_FEMALE : GENDER_MALE);
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		if (CommonUtils.isBlank(photo)) {
			return "";
		}
		// 去掉 "file://" 前缀
		if (photo.startsWith("file") && photo.length() > 7) {
			return photo.substring(7);
		} else {
			return photo;
		}
	}
	/**
	 * Falls back to AppHelper's default avatar for this uuid when there is no photo.
	 */
	public String getAvatarWithDefault() {
		String avatar = getAvatar();
		if(CommonUtils.isBlank(avatar)){
			avatar = AppHelper.getInstance().getDefaultAvatarUrl(uuid);
		}
		return avatar;
	}
	/**
	 * Any value other than -1 counts as set, including values outside the gender constants.
	 */
	public boolean hasSetGender() {
		if (gender != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Cuts the name to len characters and appends "……": name "张三丰李" with len 2 gives "张三……". A
	 * name of len characters or fewer is returned whole.
	 */
	public String getSimpleName(int len) {
		if (CommonUtils.isBlank(getName())) {
			return "";
		}
		if (getName().length() <= len) {
			return getName();
		} else {
			return getName().substring(0, len) + "……";
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirthLabel() {
		return birthLabel;
	}

	public void setBirthLabel(String birthLabel) {
		this.birthLabel = birthLabel;
	}

	/**
	 * On first use with an empty label, builds it from the inherited formatDateWithoutYear and
	 * keeps it. Later birthday changes keep the old label until setDayLabel replaces it.
	 */
	public String getDayLabel() {
		if(TextUtils.isEmpty(dayLabel)){
			dayLabel = formatDateWithoutYear();
		}
		return dayLabel;
	}

	public void setDayLabel(String dayLabel) {
		this.dayLabel = dayLabel;
	}

	/**
	 * A null or blank uuid reads as "", and isSelf, equals and hashCode rely on this.
	 */
	public String getUuid() {
		if (CommonUtils.isBlank(uuid)) {
			return "";
		}
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSUid(){
		if(CommonUtils.isBlank(suid)){
			return "";
		}
		return suid;
	}

	public void setSUid(String suid) {
		this.suid = suid;
	}

	/**
	 * True for any non-empty list, even one that holds only blank entries.
	 */
	public boolean isSetPhone() {
		return phones != null && phones.size() > 0;
	}

	private int type;
	private boolean isSelected = false;

	/**
	 * A null or empty uuid marks the entry as the user's own.
	 */
	public boolean isSelf() {
		return TextUtils.isEmpty(uuid);
	}

	public String getShengxiaoStr() {
		return shengxiao;
	}

	public void setShengxiao(String shengxiao) {
		this.shengxiao = shengxiao;
	}

	public String getAstroStr() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public int getRecommId() {
		return recommId;
	}

	public void setRecommId(int recommId) {
		this.recommId = recommId;
	}

	private int recommId;

	public int getRememberCount() {
		return rememberCount;
	}

	public void setRememberCount(int rememberCount) {
		this.rememberCount = rememberCount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	private int group_id;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public int getCountDays() {
		return countDays;
	}

	public void setCountDays(int countDays) {
		this.countDays = countDays;
	}

	private int countDays;

	public int  getIsBirthday(){
		return isBirthday;
	}
	public void setIsBirthday(int isBirthday){
		this.isBirthday = isBirthday;
	}
	public String getDelOn() {
		return delOn;
	}

	public void setDelOn(String delOn) {
		this.delOn = delOn;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	/**
	 * Returns a new BirthData holding copies of the four birthday fields, so changing it does not
	 * change this Person.
	 */
	public BirthData getBirthDate() {
		BirthData birthData = new BirthData();
		birthData.setDay(day);
		birthData.setMonth(month);
		birthData.setYear(year);
		birthData.setIsLunar(isLunar);
		return birthData;
	}

	/**
	 * A null argument throws NullPointerException on the first read.
	 */
	public void setBirthData(BirthData birthData) {
		this.year = birthData.getYear();
		this.month = birthData.getMonth();
		this.day = birthData.getDay();
		this.isLunar = birthData.getIs_lunar();
	}

	public void unSetBirthdayData() {
		this.year = 0;
		this.month = 0;
		this.day = 0;
		this.isLunar = 0;
	}

	public BirthData getAnniData() {
		return anniData;
	}

	public void setAnniData(BirthData anniData) {
		this.anniData = anniData;
	}

	/**
	 * Always 1 for a Person.
	 */
	public int getEventType() {
		return 1;
	}

	public String getArg() {
		return arg;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public int getSortArg() {
		return sortArg;
	}

	public void setSortArg(int sortArg) {
		this.sortArg = sortArg;
	}

	/**
	 * A null index reads as "".
	 */
	public String getIndex() {
		if (this.index == null) {
			return "";
		} else {
			return index;
		}
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	private int tag;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}

	public static final int OPER_ADD = 1;
	public static final int OPER_MODIFY = 2;
	public static final int OPER_NORMAL = 0;
	public static final int OPER_DELETE = 3;

	/**
	 * Built from the uuid only, matching equals.
	 */
	@Override
	public int hashCode() {
		// Every Person with a null or blank uuid gets the same hash, and equals treats all of them
		// as equal.
		return getUuid().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		} else if (o instanceof Person) {
			Person other = (Person) o;
			// Compares through getUuid, so null and blank uuids both read as "".
			return other.getUuid().equals(getUuid());

		} else {
			return false;
		}
	}

	/**
	 * Ignores uuid. With isJustName set, name, year, month, day and isLunar must all match;
	 * otherwise localid (the creation-time field, not localId) must match as well.
	 */
	public boolean equals(Object o, boolean isJustName) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (o instanceof Person) {
			if (isJustName) {
				return getName().equals(((Person) o).getName())
						&& ((Person) o).getYear() == (getYear())
						&& ((Person) o).getMonth() == (getMonth())
						&& ((Person) o).getDay() == (getDay())
						&& ((Person) o).getIsLunar() == (getIsLunar());
			} else {
				return getName().equals(((Person) o).getName())
						&& ((Person) o).getYear() == (getYear())
						&& ((Person) o).getMonth() == (getMonth())
						&& ((Person) o).getDay() == (getDay())
						&& ((Person) o).getIsLunar() == (getIsLunar())
						&& ((Person) o).localid == getLocalid();// 是否加id
			}
		} else {
			return false;
		}

	}

	public long getLocalid() {
		return localid;
	}

	public void setLocalid(long localid) {
		this.localid = localid;
	}
	/**
	 * True only for that exact localid value.
	 */
	public boolean isFamousMan(){
		return localid == 10000L;
	}

	public boolean isShengRiGuanJia(){
		return localid == 21312545L;
	}

	/** The avatars the older settings screen fills from a bound outside account. */
	private String avatarUrl;
	private String weixinAvatarUrl;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getWeixinAvatarUrl() {
		return weixinAvatarUrl;
	}

	public void setWeixinAvatarUrl(String weixinAvatarUrl) {
		this.weixinAvatarUrl = weixinAvatarUrl;
	}

	/** An anniversary entry (isBirthday 2) remembers someone no longer living; every other entry is alive. */
	public boolean isAlive() {
		return !isMemory();
	}

	/** The id the server gave this person (empty until it has one). */
	public String getRemoteId() {
		// Unlike getSUid, returns suid as stored, so a null suid comes back null.
		return suid;
	}

	public void setRemoteId(String remoteId) {
		this.suid = remoteId;
	}

	/** The list group of the person: the month of the birthday ("5月"). */
	public String getGroupLabel() {
		// A zeroed month, as left by unSetBirthdayData, gives "0月".
		return getMonth() + "月";
	}

	/** The invite screen's names for the nickname and the avatar (the photo). */
	public String getNickname() {
		return getNickName();
	}

	public void setNickname(String nickname) {
		setNickName(nickname);
	}

	/**
	 * Writes photo, so getPhoto and getAvatar read the value back.
	 */
	public void setAvatar(String avatar) {
		this.photo = avatar;
	}

	// The web pages' birthday entries (BaseJSActivity.addBirth): this device's id and where the entry came from.
	private long localId;
	private String source;
	private int sourceType;
	private int syncState;
	private int remindSetting;

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}

	public int getRemindSetting() {
		return remindSetting;
	}

	public void setRemindSetting(int remindSetting) {
		this.remindSetting = remindSetting;
	}

	/**
	 * Reads and writes the inherited isLunar field: LUNAR (1) or SOLAR (0).
	 */
	public int getLunar() {
		return isLunar;
	}

	public void setLunar(int lunar) {
		this.isLunar = lunar;
    }

	/** The industry the older profile editor keeps beside the profession. */
	private String industry;

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}
}
