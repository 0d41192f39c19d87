/*
 * Shows a row of drawable resources as fixed-size image cards and tracks one selected card. A
 * click reads the card's position from the image tag, stores it in selectedPosition and rebinds
 * the old and new cards. Binding scales the selected card up and clears the animation on all the
 * others. selectedPosition starts at 0, so the first card begins selected.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

import java.util.List;

public final class CardImageAdapter extends RecyclerView.Adapter {

    public List<Integer> items;
    public Context context;
    public ClickListener listener;

    public int selectedPosition;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = imageViewHolder.image.getLayoutParams();
        // The image and the item view are both forced to 50 by 82 dp on every bind.
        layoutParams.width = AppUtils.dpToPx(context, 50);
        layoutParams.height = AppUtils.dpToPx(context, 82);
        imageViewHolder.image.setLayoutParams(layoutParams);
        imageViewHolder.image.setImageResource(items.get(position));
        imageViewHolder.image.setTag(position);
        imageViewHolder.itemView.getLayoutParams().width = AppUtils.dpToPx(context, 50);
        imageViewHolder.itemView.getLayoutParams().height = AppUtils.dpToPx(context, 82);
        if (selectedPosition == position) {
            // Grows to 110% around the bottom-right corner over 100 ms, since both pivots are 1.0
            // relative to the view itself.
            Animation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(100);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);//动画终止时停留在最后一帧~不然会回到没有执行前的状态
            imageViewHolder.itemView.startAnimation(animation);
        } else {
            // A recycled holder may still carry the selected card's scale, so the animation is
            // cleared for every other position.
            imageViewHolder.itemView.clearAnimation();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_image, parent, false));
    }

    public interface ClickListener {
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            // the image's tag holds its position; clicking selects it
            itemView.setOnClickListener(v -> {
                int position = (Integer) image.getTag();
                int previousItem = selectedPosition;
                selectedPosition = position;
                // Both the old and the new position are rebound; clicking the selected card
                // rebinds it twice and restarts its scale animation.
                notifyItemChanged(previousItem);
                notifyItemChanged(position);
            });
        }
    }
}
