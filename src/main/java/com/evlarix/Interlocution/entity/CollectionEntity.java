/*
 * Display record for a collection block: label, image, uri, id and title, an optional border-free
 * image, left and right icons, and left and right words with their colour strings. It also holds a
 * list of ShopListItemEntity products. Every accessor just stores or returns the field, with no
 * checks or conversion, and colours are kept as plain strings. products starts as an empty list,
 * so getProducts returns non-null until setProducts is given null.
 */
package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionEntity implements Serializable {
    private String label;
    private String image;
    private String uri;
    private String id;
    private String title;
    private String noBordImg;
    private String leftIcon;
    private String rightWords;
    private String rightWordsColor;
    private String leftWords;
    private String leftWordsColor;
    private String rightIcon;
    private ArrayList<ShopListItemEntity> products = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The parameter is named url but is stored in uri, which getUri returns.
     */
    public void setUri(String url) {
        this.uri = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoBordImg() {
        return noBordImg;
    }

    public void setNoBordImg(String noBordImg) {
        this.noBordImg = noBordImg;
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

    /**
     * Returns the live list, so adding to it changes this entity's products.
     */
    public ArrayList<ShopListItemEntity> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ShopListItemEntity> products) {
        this.products = products;
    }
}
