package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.util.List;

import com.evlarix.Interlocution.R;

/**
 * Shows a list of drawable resource ids as fixed 50x82 dp image cells and reports taps to an
 * optional listener with the adapter position. One selected position is drawn enlarged by a scale
 * animation. Changing the selection rebinds every row, so the previously selected cell clears its
 * animation. The id list is the caller's own list, and removeAt changes it directly.
 */
public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ImageViewHolder> {
    private Context context;
    private List<Integer> images;
    public OnItemClickListener onItemClickListener;
    /**
     * -1 means no cell is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(v -> dispatchItemClick(v));
        }

        private void dispatchItemClick(View view) {
            if (ImageStripAdapter.this.onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
                // changing, and the listener receives it unchanged.
                ImageStripAdapter.this.onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImageStripAdapter(List<Integer> imageResIds, Context context) {
        this.images = imageResIds;
        this.context = context;
    }

    public void animateView(View view) {
        // Scales from 1.0 to 1.1 on both axes around the cell's bottom-right corner (pivot type 1
        // is RELATIVE_TO_SELF at 1.0); setFillAfter keeps the cell enlarged after the 100 ms run.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 1.0f, 1, 1.0f);
        scaleAnimation.setDuration(100L);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Both the image and the cell get a fixed size of 50x82 dp, converted to pixels for this
        // context.
        params.width = DeepLinkUtils.dipToPx(this.context, 50.0f);
        params.height = DeepLinkUtils.dipToPx(this.context, 82.0f);
        holder.imageView.setLayoutParams(params);
        holder.imageView.setImageResource(this.images.get(position).intValue());
        holder.imageView.setTag(Integer.valueOf(position));
        holder.itemView.getLayoutParams().width = DeepLinkUtils.dipToPx(this.context, 50.0f);
        holder.itemView.getLayoutParams().height = DeepLinkUtils.dipToPx(this.context, 82.0f);
        // A rebound cell that is not selected loses any leftover enlargement from a recycled
        // holder.
        if (this.selectedPosition == position) {
            animateView(holder.itemView);
        } else {
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.evlarix.Interlocution.R.layout.item_button_image, parent, false));
    }

    /**
     * Removes the id from the caller's list and animates just that row out; rows after it shift up
     * one position.
     */
    public void removeAt(int position) {
        this.images.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinds all rows so both the old and the new selection redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }
}
