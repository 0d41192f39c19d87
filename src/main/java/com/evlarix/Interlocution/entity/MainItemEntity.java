package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

/**
 * One row of a home strategy list: its title and image, the words and icons on its left and right
 * side with their colours, and the link it opens.
 */
public class MainItemEntity implements BirthdayResp {
    private String titleStr;
    private String img;
    private String leftIcon;
    private String leftWords;
    private String leftWordsColor;
    private String rightIcon;
    private String rightWords;
    private String rightWordsColor;
    private String uri;

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getLeftWords() {
        return leftWords;
    }

    public void setLeftWords(String leftWords) {
        this.leftWords = leftWords;
    }

    public String getLeftWordsColor() {
        return leftWordsColor;
    }

    public void setLeftWordsColor(String leftWordsColor) {
        this.leftWordsColor = leftWordsColor;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getRightWords() {
        return rightWords;
    }

    public void setRightWords(String rightWords) {
        this.rightWords = rightWords;
    }

    public String getRightWordsColor() {
        return rightWordsColor;
    }

    public void setRightWordsColor(String rightWordsColor) {
        this.rightWordsColor = rightWordsColor;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
