/*
 * Adapter that feeds one page of at most eight stickers from a category into a grid, starting at
 * offset. Each cell inflates a thumbnail layout once and reuses it through a view holder. For the
 * three built-in categories the thumbnail path points into the asset folder and is loaded with
 * Glide without disk caching. The description label is always hidden.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.emoji.StickerCategory;

public final class StickerAdapter extends BaseAdapter {
	public StickerCategory category;
	public int offset;
	public Context context;

	@Override
	public int getCount() {
		// Counts the stickers left after the page start, capped at eight: offset 16 with 20
		// stickers gives 4.
		int left = category.getStickers().size() - offset;

		return Math.min(left, 8);
	}

	@Override
	public Object getItem(int position) {
		return category.getStickers().get(offset + position);
	}

	@Override
	public long getItemId(int position) {
		return offset + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.nim_sticker_picker_view, null);
			holder = new StickerViewHolder();
			holder.thumbImage = (ImageView) convertView.findViewById(R.id.sticker_thumb_image);
			holder.descLabel = (TextView) convertView.findViewById(R.id.sticker_desc_label);
			convertView.setTag(holder);
		} else {
			holder = (StickerViewHolder) convertView.getTag();
		}

		// This is the position within the whole category; past the end, or on a null item, the
		// recycled view is returned without loading an image.
		int num = position + offset;

		if (num >= category.getStickers().size()) {
			return convertView;
		}

		StickerItem item = category.getStickers().get(num);
		if (item == null) {
			return convertView;
		}

		String url = null;
		StickerManager manager = StickerManager.getInstance();
		String categoryKey = item.categoryKey;
		StickerCategory stickerCategory;
		// Reads the category map while holding the manager's monitor.
		synchronized (manager) {
			stickerCategory = manager.categoriesByName.get(categoryKey);
		}
		if (stickerCategory != null
				&& ("xxy".equals(categoryKey) || "ajmd".equals(categoryKey) || "lt".equals(categoryKey))) {
			String fileName = item.fileName;
			// A fileName of "smile" becomes "smile.png"; names that already contain .png are left
			// as they are.
			if (!fileName.contains(".png")) {
				fileName = fileName + ".png";
			}
			// built-in stickers are loaded from the assets folder
			url = "file:///android_asset/" + "sticker/" + stickerCategory.getName() + "/" + fileName;
		}

		com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.default_img).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate().into(holder.thumbImage);

		holder.descLabel.setVisibility(View.GONE);

		return convertView;
	}

	public final class StickerViewHolder {
		public ImageView thumbImage;
		public TextView descLabel;
	}

}
