package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Red dots and unread counts by notice type. The server sends them by key, and the parsers call
 * set&lt;Key&gt;Dot and set&lt;Key&gt;Count by reflection; the screens read and clear them by type number:
 * 11 = messages (the message tab's dot), 12 = consultations to me ("consultMeNum"), 13 = my
 * consultations ("myConsultNum"), 4 = coupons, 6 = home.
 */
public class Notice implements Serializable {
    public static final int TYPE_COUPON = 4;
    public static final int TYPE_HOME = 6;
    public static final int TYPE_MESSAGE = 11;
    public static final int TYPE_CONSULT_ME = 12;
    public static final int TYPE_MY_CONSULT = 13;

    private final Map<Integer, Integer> dots = new HashMap<>();
    private final Map<Integer, Integer> counts = new HashMap<>();
    private int answerNumDot;
    private int answerNumCount;

    private static int get(Map<Integer, Integer> map, int type) {
        Integer value = map.get(type);
        return value == null ? 0 : value;
    }

    /**
     * The unread count of the type; a type with a dot but no count gives 1, so that a dot alone
     * still shows.
     */
    public int getNoticeCount(int type) {
        int count = get(counts, type);
        if (count > 0) {
            return count;
        }
        return get(dots, type) > 0 ? 1 : 0;
    }

    public void setCount(int type, int count) {
        counts.put(type, count);
    }

    public void setDot(int type, int dot) {
        dots.put(type, dot);
    }

    /** Clears both the dot and the count of the type. */
    public void clearNotice(int type) {
        counts.remove(type);
        dots.remove(type);
    }

    /** Clears the dot of the type, keeping its count. */
    public void clearDot(int type) {
        dots.remove(type);
    }

    public int getMessageDot() {
        return get(dots, TYPE_MESSAGE);
    }

    public void setMessageDot(int dot) {
        setDot(TYPE_MESSAGE, dot);
    }

    public int getMessageCount() {
        return get(counts, TYPE_MESSAGE);
    }

    public void setMessageCount(int count) {
        setCount(TYPE_MESSAGE, count);
    }

    public int getConsultMeNumDot() {
        return get(dots, TYPE_CONSULT_ME);
    }

    public void setConsultMeNumDot(int dot) {
        setDot(TYPE_CONSULT_ME, dot);
    }

    public int getConsultMeNumCount() {
        return get(counts, TYPE_CONSULT_ME);
    }

    public void setConsultMeNumCount(int count) {
        setCount(TYPE_CONSULT_ME, count);
    }

    public int getMyConsultNumDot() {
        return get(dots, TYPE_MY_CONSULT);
    }

    public void setMyConsultNumDot(int dot) {
        setDot(TYPE_MY_CONSULT, dot);
    }

    public int getMyConsultNumCount() {
        return get(counts, TYPE_MY_CONSULT);
    }

    public void setMyConsultNumCount(int count) {
        setCount(TYPE_MY_CONSULT, count);
    }

    public int getAnswerNumDot() {
        return answerNumDot;
    }

    public void setAnswerNumDot(int answerNumDot) {
        this.answerNumDot = answerNumDot;
    }

    public int getAnswerNumCount() {
        return answerNumCount;
    }

    public void setAnswerNumCount(int answerNumCount) {
        this.answerNumCount = answerNumCount;
    }
}
