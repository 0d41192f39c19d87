package banner;

import com.evlarix.Interlocution.entity.BannerEntity;

import java.util.ArrayList;

/**
 * Builds the options of a banner carousel: its height in dp and its banners.
 */
public class BannerBuilder {

    public class BannerOptions {
        private int height;
        private ArrayList<BannerEntity> items = new ArrayList<>();

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public ArrayList<BannerEntity> getItems() {
            return items;
        }

        public void setItems(ArrayList<BannerEntity> items) {
            this.items = items == null ? new ArrayList<>() : items;
        }
    }
}
