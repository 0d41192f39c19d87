/*
 * Shows a three-column grid of menu entries fetched from the server and opens the one the user
 * taps. onCreate binds the views, sets up the click handler and calls loadMenu. loadMenu's
 * callback installs a GridAdapter only when the response holds at least one item. A tap first
 * clears that entry's badge, then opens an http address in WebBrowserActivity with the user's
 * token and uuid appended, or hands any other address to the system. Back and the home button both
 * close the screen with a custom transition.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.BirthMenuItem;
import com.evlarix.Interlocution.entity.BirthMenuResponse;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;

import java.util.ArrayList;

public class BirthMenuActivity extends BaseActivity {

    @BindView(R.id.gv)
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.birthmenu_layout);
        // ButterKnife.bind fills gridView through the binding class, so it has to run after
        // setContentView and before gridView is used below.
        ButterKnife.bind(this);

        setTitle("更多");

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter stays null while the menu has not arrived or came back empty, so
                // taps on an empty grid are ignored here.
                if(gridView.getAdapter() == null) return;
                BirthMenuItem item = (BirthMenuItem) gridView.getAdapter().getItem(i);
                // A flagged item is stored as read before navigating, and refreshBadges re-reads
                // the stored ids so its badge disappears at once.
                if(item != null && item.showBadge) {
                    PrefUtils.markBadgeRead(item.id);
                    ((GridAdapter) gridView.getAdapter()).refreshBadges();
                }
                if(item == null) return;
                String url = item.uri;
                // Only addresses beginning with http go to the in-app browser; an empty uri and
                // every other scheme fall to the else branch.
                if(StringUtils.isNotEmpty(url) && url.startsWith("http")) {
                    // The browser is not opened directly: a callback is registered with
                    // CallbackRegistry, and navigation happens only when its onSuccess receives a
                    // SignedInUser, while onStart and onError do nothing.
                    CallbackRegistry.getInstance().register(new CallbackRegistry.CardDrawCallback() {
                        @Override
                        public void onStart() {}
                        @Override
                        public void onSuccess(SignedInUser user2) {
                            String newUrl;
                            // The separator keeps the query well formed, e.g. a.com/p becomes
                            // a.com/p?token=T&uuid=U, while a.com/p?x=1 becomes
                            // a.com/p?x=1&token=T&uuid=U.
                            if(url.contains("?")) {
                                newUrl = url + "&token=" + user2.getToken() + "&uuid=" + user2.getUuid();
                            }else newUrl = url + "?token=" + user2.getToken() + "&uuid=" + user2.getUuid();
                            Intent intent = new Intent();
                            intent.setClass(BirthMenuActivity.this, WebBrowserActivity.class);
                            intent.putExtra("url", newUrl);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            BirthMenuActivity.this.startActivity(intent);
                        }
                        @Override
                        public void onError(ApiException err) {}
                    });
                } else {
                    // The intent carries only the parsed address as data. Any exception from
                    // parsing or starting it, such as no activity handling the address, is caught,
                    // so the tap then has no effect.
                    try {
                        Intent intent = new Intent();
                        Uri uri = Uri.parse(item.uri);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

        loadMenu();
    }

    private void loadMenu() {
        ApiClient.fetchBirthMenu(new ApiCallback() {
            @Override
            public void onPreExecute() {
               showLoading();
            }
            @Override
            public void onComplete(int stateCode, Object resp) {
                handleResponse(stateCode, (BirthMenuResponse) resp);
            }
            @Override
            public void onException(ApiException err) {
                hideLoading();
                showToast(err.getMessage());
            }
            public void handleResponse(int stateCode, BirthMenuResponse resp) {
                // A response that arrives after the screen started finishing is dropped before any
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (resp == null || resp.getItems() == null || resp.getItems().size() == 0) {
                    return;
                }
                gridView.setAdapter(new GridAdapter(resp.getItems()));
            }
        });
    }

    /**
     * Turns the fetched item list into grid cells. It keeps its own copy of the read badge ids
     * from PrefUtils, and refreshBadges reloads that copy before redrawing.
     */
    class GridAdapter extends BaseAdapter {
        ArrayList<BirthMenuItem> items = new ArrayList<>();
        int itemSize;
        ArrayList<Integer> badgeIds;

        public GridAdapter(ArrayList<BirthMenuItem> items) {
            this.items = items;
            // Each cell is a square one third of the screen width, e.g. a width of 1080 pixels
            // gives 360 by 360; getView applies this size to every cell's layout.
            itemSize = getScreenWidth()/3;
            badgeIds = PrefUtils.getReadBadgeIds();
        }
        public void refreshBadges() {
            badgeIds = PrefUtils.getReadBadgeIds();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on each call, and its image, title, color, badge and size are
            // all set below from the item at position i.
            View v = getLayoutInflater().inflate(R.layout.birth_menu_item_layout, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.img);
            ImageView badgeView = (ImageView) v.findViewById(R.id.badge);
            TextView textView = (TextView) v.findViewById(R.id.title);
            BirthMenuItem item = items.get(i);
            Glide.with(BirthMenuActivity.this).load(item.img).into(imageView);
            textView.setText(item.title);
            // A labelColor of -1 keeps the layout's text color; any other value is converted by
            // DensityUtils.toColor.
            if(item.labelColor != -1) {
                textView.setTextColor(DensityUtils.toColor(item.labelColor));
            }
            // the badge shows only on flagged items that were not opened yet
            badgeView.setVisibility(badgeIds.contains(item.id)||!item.showBadge?View.GONE:View.VISIBLE);

            LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            layout.setLayoutParams(params);

            return v;
        }
    }

    /**
     * overridePendingTransition right after finish replaces the default exit animation with the
     * fade and zoom pair.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.zoom_out_left_top);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
        }
        return true;
    }
}
