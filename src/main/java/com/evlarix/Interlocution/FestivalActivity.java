/*
 * Fetches the festival list once at creation and shows it in a ListView. Each row has an image,
 * title, date and count, and opens the item's URL when tapped. The adapter is created only from a
 * non-empty response. A null, empty or failed response leaves the list without rows.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.FestivalListResp;
import com.evlarix.Interlocution.entity.FestivalItem;

import java.util.ArrayList;

public class FestivalActivity extends BaseFragmentActivity {

    /**
     * Looked up in onCreate before the request starts, so the callback can set its adapter.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.festival_layout);
        setTitle("节日节气");
        listView = (ListView) findViewById(R.id.listView);
        loadFestivals();
    }

    private void loadFestivals() {
        ApiClient.getFestivals(new ApiCallback<FestivalListResp>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, FestivalListResp data) {
                onLoaded(code, data);
            }

            public void onLoaded(int code, FestivalListResp resp) {
                // The loading indicator is hidden before the finishing check, so it is cleared
                // even when the response arrives during shutdown.
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (resp == null) {
                    return;
                }
                // A null list or a size of zero sets no adapter, so the ListView keeps its
                // previous state.
                if (resp.getList() != null && resp.getList().size() > 0) {
                    listView.setAdapter(new FestivalAdapter(resp.getList()));
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
            }
        });
    }

    /**
     * Holds the response list directly. getCount reads its size, so the list must be non-null,
     * which the caller's check ensures.
     */
    class FestivalAdapter extends BaseAdapter {

        private ArrayList<FestivalItem> items = new ArrayList<FestivalItem>();

        FestivalAdapter(ArrayList<FestivalItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout and stores its holder as the tag,
            // and a recycled convertView gives that holder back. The findViewById lookups
            // therefore run once per row view.
            FestivalViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new FestivalViewHolder();
                view = View.inflate(FestivalActivity.this, R.layout.news_birth_future, null);
                holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.dateView = (TextView) view.findViewById(R.id.date);
                holder.countView = (TextView) view.findViewById(R.id.count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (FestivalViewHolder) convertView.getTag();
            }
            final FestivalItem item = items.get(position);
            // Glide shows the default image until the item's image loads, replacing whatever a
            // recycled row last showed.
            Glide.with(FestivalActivity.this).load(item.getImageUrl()).placeholder(R.drawable.default_avator).into(holder.avatarView);
            holder.titleView.setText(item.getTitle());
            holder.dateView.setText(item.getDate());
            // The count is converted to text because setText with an int would be taken as a
            // string resource id.
            holder.countView.setText(String.valueOf(item.getCount()));
            // A new listener is set on each bind, so a recycled row opens the item it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // The intent carries only a data URI, so the system picks the handler from
                        // that URI. Any exception from parsing or launching is caught and ignored,
                        // so a tap on an unusable URL does nothing.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(item.getUrl()));
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });
            return view;
        }

    }

    /**
     * Caches one row's four child views and is stored as that row's tag.
     */
    class FestivalViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView dateView;
        TextView countView;
    }
}
