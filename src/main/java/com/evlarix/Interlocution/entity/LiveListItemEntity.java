package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A live room in the live list: its broadcaster, cover, keyword and tags, type, link and channel,
 * viewer numbers, whether it is chosen, followed or chatting (1 = yes), and its picture tags.
 */
public class LiveListItemEntity implements Serializable {
    private User user;
    private List<String> tag;
    private String keyword;
    private String cover;
    private int total_number;
    private int type;
    private String uri;
    private String channel;
    private int is_choice;
    private int is_follow;
    private int watch_number;
    private int is_chatting;
    private List<LiveTag> liveTags;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getWatch_number() {
        return watch_number;
    }

    public void setWatch_number(int watch_number) {
        this.watch_number = watch_number;
    }

    public int getIs_chatting() {
        return is_chatting;
    }

    public void setIs_chatting(int is_chatting) {
        this.is_chatting = is_chatting;
    }

    public List<LiveTag> getLiveTags() {
        return liveTags;
    }

    public void setLiveTags(List<LiveTag> liveTags) {
        this.liveTags = liveTags;
    }

    /**
     * A picture tag on the room's cover: its url, its aspect ratio, and its width as a share of
     * the screen (both ratios as fractions: the server's 150 is 1.5).
     */
    public static class LiveTag implements Serializable {
        private String url;
        private double aspect_ratio;
        private double width_screen_ratio;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public double getAspect_ratio() {
            return aspect_ratio;
        }

        public void setAspect_ratio(double aspect_ratio) {
            this.aspect_ratio = aspect_ratio;
        }

        public double getWidth_screen_ratio() {
            return width_screen_ratio;
        }

        public void setWidth_screen_ratio(double width_screen_ratio) {
            this.width_screen_ratio = width_screen_ratio;
        }
    }
}
