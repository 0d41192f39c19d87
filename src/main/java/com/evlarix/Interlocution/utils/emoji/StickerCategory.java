package com.evlarix.Interlocution.utils.emoji;

import com.evlarix.Interlocution.activity.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import emoji.StickerItem;

/** One sticker set: a folder under the assets' sticker/, its images the stickers, listed on first use. */
public class StickerCategory {
    private final String name;
    private final String title;
    private final boolean system;
    private final int order;
    private List<StickerItem> stickers;

    public StickerCategory(String name, String title, boolean system, int order) {
        this.name = name;
        this.title = title;
        this.system = system;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public List<StickerItem> getStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
            try {
                String[] files = MyApplication.instance.getResources().getAssets().list("sticker/" + name);
                for (String file : files == null ? new String[0] : files) {
                    StickerItem item = new StickerItem();
                    item.categoryKey = name;
                    item.fileName = file;
                    stickers.add(item);
                }
            } catch (IOException e) {
                // an unreadable folder is an empty set
            }
        }
        return stickers;
    }
}
