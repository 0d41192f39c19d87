package model;

import java.util.ArrayList;

/**
 * The wallet price list (payment/diamonds): its items and the "show_first" flag, which the price
 * adapter gets as its extra.
 */
public class PriceResult {
    private ArrayList<PriceItem> items = new ArrayList<>();
    private int extra;

    public ArrayList<PriceItem> getItems() {
        return items;
    }

    public void setList(ArrayList<PriceItem> items) {
        this.items = items;
    }

    public int getExtra() {
        return extra;
    }

    public void setShowFirst(int showFirst) {
        this.extra = showFirst;
    }

    /** One price: its count of diamonds (num) and price in yuan, with tips, icon and first-recharge reward. */
    public static class PriceItem {
        private int count;
        private double price;
        private String tips;
        private String icon;
        private String productId;
        private double cent;
        private int firstReward;

        public int getCount() {
            return count;
        }

        public void setNum(int num) {
            this.count = num;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }


        public void setIcon(String icon) {
            this.icon = icon;
        }


        public void setProductId(String productId) {
            this.productId = productId;
        }


        public void setCent(double cent) {
            this.cent = cent;
        }

        public int getFirstReward() {
            return firstReward;
        }

        public void setFirstReward(int firstReward) {
            this.firstReward = firstReward;
        }
    }
}
