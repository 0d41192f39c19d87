/*
 * Hosts a single PostListFragment inside the root layout, with a back icon that closes the screen.
 * The theme and window features are set before the activity is created, and the views are bound
 * after the layout is set.
 */
package com.evlarix.Interlocution;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.fragment.PostListFragment;
import com.evlarix.Interlocution.utils.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

public class FindAllActivity extends BaseMainActivity {


    @BindView(R.id.root) LinearLayout root;
    @BindView(R.id.iv_back) ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and window-feature calls precede super.onCreate and setContentView, because
        // Android rejects requestFeature once content has been added.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_all_activity_layout);
        ButterKnife.bind(FindAllActivity.this);
        // Runs after ButterKnife.bind, since it uses ivBack.
        showLatestPosts();
    }
    private void showLatestPosts() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PostListFragment latestPostFragment = PostListFragment.Companion.createInstance(1, "findAll", "");
        // transaction.add runs while the arguments are evaluated, and VdsAgent receives the same
        // transaction and fragment. commit then applies that single add.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.root, latestPostFragment,
                transaction.add(R.id.root, latestPostFragment));
        transaction.commit();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FindAllActivity.this.finish();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

}
