/*
 * Holds a two-part ranking: a list of current tabs, each carrying ranked items that each hold a
 * user, and a list of last-week entries that each carry one user directly. Every nested type is a
 * plain getter/setter bean implementing BirthdayResp and Serializable, so a whole instance can go
 * through Java serialization as long as every list set into it is serializable too. Nothing here
 * derives or checks values; callers walk current → items → user themselves. Both top-level lists
 * start empty, while several nested references start null.
 */
package com.evlarix.Interlocution.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterRankList implements BirthdayResp, Serializable {
    /**
     * Starts as an empty ArrayList, so getCurrent is non-null on a fresh instance; setCurrent can
     * still replace it with null or with a non-Serializable list, which would then fail on
     * serialization.
     */
    private List<CurrentBean> current = new ArrayList<>();
    /**
     * Same empty default as current, but each entry is a LastWeekBean, one user per entry rather
     * than a tab with items.
     */
    private List<LastWeekBean> last_week = new ArrayList<>();

    public List<CurrentBean> getCurrent() {
        return current;
    }

    public List<LastWeekBean> getLast_week() {
        return last_week;
    }

    public void setCurrent(List<CurrentBean> current) {
        this.current = current;
    }

    public void setLast_week(List<LastWeekBean> last_week) {
        this.last_week = last_week;
    }

    /**
     * One last-week entry: follow and living flags, a tab name, a uri and one user. Its user is
     * typed as CurrentBean.ItemsBean.UserBean, so changing that class changes this entry's shape
     * too.
     */
    public static class LastWeekBean implements BirthdayResp,Serializable{

        private int is_follow;
        private int is_living;
        private String tab_name;
        private String uri;
        /**
         * Pre-filled with an empty UserBean, so getUser is non-null until setUser(null); that
         * user's string fields are still null, since UserBean gives them no defaults.
         */
        private CurrentBean.ItemsBean.UserBean user = new CurrentBean.ItemsBean.UserBean();

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_living() {
            return is_living;
        }

        public String getTab_name() {
            return tab_name;
        }

        public String getUri() {
            return uri;
        }

        public CurrentBean.ItemsBean.UserBean getUser() {
            return user;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setIs_living(int is_living) {
            this.is_living = is_living;
        }

        public void setTab_name(String tab_name) {
            this.tab_name = tab_name;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setUser(CurrentBean.ItemsBean.UserBean user) {
            this.user = user;
        }

        /**
         * Same six fields as CurrentBean.ItemsBean.UserBean, but its three strings start as empty
         * strings, so getNickname, getSignature and getAvatar return "" rather than null before
         * any setter runs.
         */
        public static class UserBeanX implements BirthdayResp,Serializable{

            private int change;
            private String nickname = "";
            private String signature = "";
            private String avatar = "";
            private int user_id;
            private int rank;

            public String getAvatar() {
                return avatar;
            }

            public int getChange() {
                return change;
            }

            public String getNickname() {
                return nickname;
            }

            public int getRank() {
                return rank;
            }

            public String getSignature() {
                return signature;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setChange(int change) {
                this.change = change;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }
    }

    /**
     * A tab in the current ranking: a default marker, a tab name and its ranked items.
     */
    public static class CurrentBean implements BirthdayResp,Serializable{

        private int is_default;
        private String tab_name;
        /**
         * Unlike the outer lists this has no default and stays null until setItems runs, so code
         * walking current → items must handle null.
         */
        private List<ItemsBean> items;

        public int getIs_default() {
            return is_default;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getTab_name() {
            return tab_name;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setTab_name(String tab_name) {
            this.tab_name = tab_name;
        }

        /**
         * A single ranked row inside a tab, holding a user plus follow and living flags and a uri.
         */
        public static class ItemsBean implements BirthdayResp,Serializable{

            private int is_follow;
            private int is_living;
            /**
             * Null until setUser, whereas LastWeekBean starts its user with an empty UserBean.
             */
            private UserBean user;
            private String uri;

            public int getIs_follow() {
                return is_follow;
            }

            public int getIs_living() {
                return is_living;
            }

            public String getUri() {
                return uri;
            }

            public UserBean getUser() {
                return user;
            }

            public void setIs_follow(int is_follow) {
                this.is_follow = is_follow;
            }

            public void setIs_living(int is_living) {
                this.is_living = is_living;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * User data used by both ranking halves; its strings read null and rank and change
             * read 0 until set.
             */
            public static class UserBean implements BirthdayResp,Serializable{

                private int change;
                private String nickname;
                private String signature;
                private String avatar;
                private int user_id;
                private int rank;

                public String getAvatar() {
                    return avatar;
                }

                public int getChange() {
                    return change;
                }

                public String getNickname() {
                    return nickname;
                }

                public int getRank() {
                    return rank;
                }

                public String getSignature() {
                    return signature;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setChange(int change) {
                    this.change = change;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public void setSignature(String signature) {
                    this.signature = signature;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }
            }
        }
    }
}
