package com.evlarix.Interlocution.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions answered by the current diviner, grouped by day: each group carries the day's
 * totals on every row, so a section header can be drawn from any row of the day.
 */
public class AskTomeResp {
    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private List<ListBean> list = new ArrayList<>();

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String time;
            private int total_answer;
            private int total_exp;
            private int total_credit;
            private String image;
            private String content;
            private String ask_alias;
            private int price;
            private String created_at_hm;
            private int star;
            private String credit;
            private String exp;
            private String post_id;

            public String getTime() { return time; }
            public void setTime(String time) { this.time = time; }
            public int getTotal_answer() { return total_answer; }
            public void setTotal_answer(int total_answer) { this.total_answer = total_answer; }
            public int getTotal_exp() { return total_exp; }
            public void setTotal_exp(int total_exp) { this.total_exp = total_exp; }
            public int getTotal_credit() { return total_credit; }
            public void setTotal_credit(int total_credit) { this.total_credit = total_credit; }
            public String getImage() { return image; }
            public void setImage(String image) { this.image = image; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getAsk_alias() { return ask_alias; }
            public void setAsk_alias(String ask_alias) { this.ask_alias = ask_alias; }
            public int getPrice() { return price; }
            public void setPrice(int price) { this.price = price; }
            public String getCreated_at_hm() { return created_at_hm; }
            public void setCreated_at_hm(String created_at_hm) { this.created_at_hm = created_at_hm; }
            public int getStar() { return star; }
            public void setStar(int star) { this.star = star; }
            public String getCredit() { return credit; }
            public void setCredit(String credit) { this.credit = credit; }
            public String getExp() { return exp; }
            public void setExp(String exp) { this.exp = exp; }
            public String getPost_id() { return post_id; }
            public void setPost_id(String post_id) { this.post_id = post_id; }
        }
    }
}
