/*
 * Supplies the views of a 3D tag cloud, one inflated view per tag showing its title and an icon
 * resolved through AppUtils.getImageResId. Tapping a tag calls setManualScroll(false) and
 * setOnTouch(true) on the cloud view and opens a popup beside the tag's icon with its image,
 * title, description and hash-prefixed sub-tags. Dismissing the popup reverses both calls.
 * applyFade tints each icon toward white as the cloud reports it fading.
 */
package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.evlarix.Interlocution.entity.TagsEntity;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.view.threeDTagCloud.TagCloudView;
import com.evlarix.Interlocution.view.threeDTagCloud.BaseTagCloudAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TagCloudAdapter extends BaseTagCloudAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TagsEntity> tags;
    private PopupWindow popupWindow;
    private TagCloudView tagCloudView;
    private boolean manualScroll=true;
    private View popupView;
    /**
     * These popup views are looked up in showPopup each time it builds a new popup, and bindTag
     * reads them, so bindTag can only run after that lookup.
     */
    private CircleImageView avatarView;
    private TextView titleText;
    private FlexboxLayout tagsLayout;
    private TextView descText;

    public TagCloudAdapter(Context context, List<TagsEntity> tags, TagCloudView tagView) {
       this.context=context;
       this.tags=tags;
       tagCloudView=tagView;
       inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public int getItemType(int position) {
        // Positions cycle through seven types, so position 9 gets type 2.
        return position % 7;
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        // A fresh view is inflated on every call, with no reuse.
        View view = LayoutInflater.from(context).inflate(2131493255, parent, false);
        TextView textView = view.findViewById(2131297976);
        if(textView!=null&&tags.get(position).getTitle()!=null) {
            textView.setText(tags.get(position).getTitle());
        }
        CircleImageView icon = view.findViewById(2131296864);
        // The icon is passed on as the popup's anchor, so the popup appears next to it.
        view.setOnClickListener(v->{
            onTagClick(position ,icon, v);
        });
        if(icon!=null&&tags.get(position).getImg()!=null) {
            icon.setImageResource(AppUtils.getImageResId(tags.get(position).getImg()));
        }
        return view;
    }

    @Override
    public void applyFade(View view, int position, float alpha) {
        // The overlay's opacity is the inverse of alpha: alpha 1 gives 0 and leaves the icon
        // unchanged, while alpha 0.25 gives 191, a nearly opaque white painted over the icon by
        // setColorFilter's default source-atop mode.
        int color = Color.argb((int) (255 * (1.0f - alpha)), 255, 255, 255);
        ImageView image = view.findViewById(2131296864);
        if (image != null) {
            image.setColorFilter(color);
        }
    }

    public void setManualScroll(boolean manualScroll) {
        this.manualScroll = manualScroll;
    }

    private void bindTag(int position) {
       avatarView.setImageResource(AppUtils.getImageResId(tags.get(position).getImg()));
       titleText.setText(tags.get(position).getTitle());
       descText.setText(tags.get(position).getDesc());
       // Old sub-tag views are removed first so repeated opens don't stack tags; each sub-tag then
       // gets a 10dp right margin, 10sp text and a leading #.
       tagsLayout.removeAllViews();
       for(int i=0; i<tags.get(position).getStringList().size(); i++){
           TextView tag=new TextView(context);
           LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
           params.rightMargin= AppUtils.dipToPx(context,10);
           tag.setLayoutParams(params);
           tag.setTextColor(context.getResources().getColor(2131099743));
           tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
           tag.setText("#"+tags.get(position).getStringList().get(i));
           tagsLayout.addView(tag);
       }
    }

    private void onTagClick(int position, CircleImageView icon, View v) {
        // These calls run before the popup opens, and the popup's dismiss listener undoes them
        // through enableScroll.
        tagCloudView.setManualScroll(false);

        tagCloudView.setOnTouch(true);

        showPopup(position,icon);


    }

    private void enableScroll() {
        tagCloudView.setManualScroll(true);
        tagCloudView.setOnTouch(false);

    }

    private void showPopup(int position,View view) {
        popupView = inflater.inflate(2131492979, null, false);
        // -2 is WRAP_CONTENT for both sides, so the popup sizes to its content; a background
        // drawable together with outside touch lets a tap outside close it.
        popupWindow = new PopupWindow(popupView, -2, -2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            enableScroll();
        });
        avatarView = popupView.findViewById(2131296940);
        titleText = popupView.findViewById(2131297826);
        tagsLayout = popupView.findViewById(2131297123);
        descText = popupView.findViewById(2131297825);
        bindTag(position);

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        int[] icLoc = new int[2];
        view.getLocationOnScreen(icLoc);
        int dx = icLoc[0];
        int dy = icLoc[1];
        // Both branches aim at the same spot, 86dp left of the icon and 13dp above its bottom
        // edge. On API 24 that spot is computed from screen coordinates: an icon at (300, 500)
        // with height 40, with dipToPx giving 172 and -26, lands at (128, 514).
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, dx - AppUtils.dipToPx(context, 86f), dy + view.getHeight() + AppUtils.dipToPx(context,-13f));
        } else {
            popupWindow.showAsDropDown(view, -AppUtils.dipToPx(context, 86f),AppUtils.dipToPx(context,-13f));
        }
    }
}
