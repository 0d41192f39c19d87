package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend strip: groups of recommended diviners, each item with its user.
 */
public class RecommendResponse {
    private List<RecommendGroup> groups = new ArrayList<>();

    public List<RecommendGroup> getGroups() {
        return groups;
    }

    public static class RecommendGroup {
        private List<RecommendItem> items = new ArrayList<>();

        public List<RecommendItem> getItems() {
            return items;
        }

        public static class RecommendItem {
            private User user = new User();

            public User getUser() {
                return user;
            }
        }
    }

    public static class User {
        private int uid;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
