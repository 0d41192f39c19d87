package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The live tab (fragment_live): the top bar, the tabs and the pager of live lists.
 */
public final class FragmentLiveBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LiveTopBarBinding topBar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    private FragmentLiveBinding(@NonNull LinearLayout rootLayout, @NonNull LiveTopBarBinding topBar,
                                @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.topBar = topBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_live, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentLiveBinding((LinearLayout) root, LiveTopBarBinding.bind(root.findViewById(R.id.topBar)),
                root.findViewById(R.id.tabLayout), root.findViewById(R.id.viewPager));
    }
}
