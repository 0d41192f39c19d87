package com.evlarix.Interlocution.utils.login;

import java.io.Serializable;

/** What a Facebook sign-in gives the login screens: the account id, name and picture URL. */
public class FacebookUser implements Serializable {
    private String id;
    private String name;
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
