package com.evlarix.Interlocution.entity;

/**
 * One row of a diviner's accompany lists: a consultation that diviner served (effect list) or a
 * user's review of one (mark list): who, what, the stars given and when.
 */
public class AccompanyItem {
    public String uid = "";
    public String nickname = "";
    public String avatar = "";
    public String content = "";
    public float star;
    public String time = "";
}
