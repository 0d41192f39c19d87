/*
 * Builds the sticker categories once from the subfolders of the sticker asset folder. It keeps
 * them both in a list sorted by order and in a map keyed by folder name. Three known categories
 * get orders 1 to 3; any other folder gets 100 and so sorts after them. getInstance creates the
 * shared instance on its first call.
 */
package emoji;

import android.content.res.AssetManager;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.emoji.StickerCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class StickerManager {

    public final ArrayList<StickerCategory> categories;
    public final HashMap<String, StickerCategory> categoriesByName;

    public static StickerManager instance = null;
    public final HashMap<String, Integer> sortOrders;

    public StickerManager() {
        this.categories = new ArrayList<StickerCategory>();
        this.categoriesByName = new HashMap<String, StickerCategory>();
        this.sortOrders = new HashMap<String, Integer>(3);

        sortOrders.put("ajmd", 1);
        sortOrders.put("xxy", 2);
        sortOrders.put("lt", 3);

        AssetManager assetManager = MyApplication.instance.getResources().getAssets();
        try {
            String[] sdDirs = assetManager.list("sticker");
            for (String name : sdDirs) {
                // only directories (names without an extension) are sticker categories
                if (name.lastIndexOf(46) > -1 && name.lastIndexOf(46) < name.length() - 1) {
                    continue;
                }
                StickerCategory sc = new StickerCategory(name, name, true, sortOrders.containsKey(name)
                        ? sortOrders.get(name) : 100);
                categories.add(sc);
                categoriesByName.put(name, sc);
            }

            // Sorts in ascending order; categories with equal order keep their listing order,
            // since Collections.sort is stable.
            Collections.sort(categories, (left, right) -> left.getOrder() - right.getOrder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }
}
