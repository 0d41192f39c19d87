/*
 * Full-screen pager over the image addresses passed in the "imgs" extra, opened at the index given
 * in "position". onCreate closes the screen when the list is null or empty. Otherwise it fills an
 * ImagePagerAdapter with a copy of the addresses, jumps to the start page, and attaches a
 * ForumPagerChangeListener and a click listener to the pager.
 */
package com.evlarix.Interlocution.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;

import java.util.ArrayList;

import app.ui.adapter.ImagePagerAdapter;
import app.binding.PagerScreenBinding;

public class ForumPreviewActivity extends AppCompatActivity {
    /** The starting value the click dispatchers read (0). */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Zero-based index of the page to open, taken from the "position" extra, and 0 when the extra
     * is absent.
     */
    public int position;
    public ArrayList<String> imageUrls;
    public PagerScreenBinding binding;
    /** The pager and counter under the names of the older ButterKnife binding (ForumPreviewActivity_ViewBinding). */
    ViewPager imgPager;
    TextView tvPosition;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_img_preview, null, false);
        // Look up the required child views; a missing one is reported by its resource name
        int missingId = R.id.pager_img;
        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(root, missingId);
        if (pager != null) {
            missingId = R.id.tv_position;
            TextView titleText = (TextView) ViewBindings.findChildViewById(root, missingId);
            if (titleText != null) {
                RelativeLayout rootLayout = (RelativeLayout) root;
                this.binding = new PagerScreenBinding(rootLayout, pager, titleText);
                setContentView(rootLayout);
                this.position = getIntent().getIntExtra("position", 0);
                this.imageUrls = getIntent().getStringArrayListExtra("imgs");
                if (this.imageUrls == null || this.imageUrls.isEmpty()) {
                    finish();
                    return;
                }
                // The counter shows only when there are two or more images, as the one-based index
                // over the total: position 2 of 5 images reads "3/5".
                this.binding.titleText.setVisibility(this.imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
                this.binding.titleText.setText((this.position + 1) + "/" + this.imageUrls.size());
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), 0);
                // The adapter's list is created before the pager gets the adapter, then filled and
                // announced with notifyDataSetChanged. The pager therefore counts every page
                // before setCurrentItem runs below.
                ArrayList<String> images = imagePagerAdapter.images = new ArrayList<>();
                this.binding.pager.setAdapter(imagePagerAdapter);
                images.addAll(this.imageUrls);
                imagePagerAdapter.notifyDataSetChanged();
                this.binding.pager.setCurrentItem(this.position);
                this.binding.pager.setOnClickListener(new ActivityClickListener(this, 4));
                this.binding.pager.addOnPageChangeListener(new ForumPagerChangeListener(this));
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
