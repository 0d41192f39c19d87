/*
 * Shows a list of messages in one of two modes chosen from the launching URI: type 0 pages server
 * messages through ApiClient, and type 1 shows community messages stored in PrefUtils. The
 * messages list is the single store that MessageAdapter renders and every load, delete and clear
 * edits. In type 0, pull-to-refresh resets the cursors and loads the newest page. onScroll then
 * fetches older pages from lastId while isLoading and hasMore allow it. Long-click and the menu
 * ask for confirmation first, and server deletions change the list only after the call succeeds.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.parser.SystemMessageListParser;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.SystemMessageList;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.SystemMessage;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.MessageComparator;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.utils.TimeUtils;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.view.PullRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as a scroll listener on the list in onCreate, so onScroll drives paging for
 * older messages.
 */
public class SystemMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private PullRefreshListView listView;
    private MessageAdapter adapter;
    /**
     * Id of the first message in the newest page. A refresh resets it to "" before loading.
     */
    private String firstId;
    /**
     * Paging cursor for older messages. It stays null until the first page arrives, which keeps
     * onScroll from paging too early. It then moves to the last id of each older page.
     */
    private String lastId;
    private ArrayList<SystemMessage> messages;
    private View emptyView;
    /**
     * 0 selects server messages and 1 selects local community messages. Any other value sets no
     * title, loads nothing and makes the delete and clear actions do nothing.
     */
    private int type;
    private int clickedPosition = 0;
    /**
     * True while the last page came back full with 15 items. An empty first page sets it to false.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    /**
     * Set by long-click. The delete confirmation reads it, and so does the type 0 server callback,
     * which runs later.
     */
    private int selectedPosition = 0;
    private String pageTag = "sysMsg";
    /**
     * A referrer value "push" from the URI turns this into "push...msg". It is appended to links
     * in openMessage.
     */
    private String referrer = "msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling this before super.onCreate and setContentView makes the chosen theme apply to
        // the inflated layout.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysmessage_layout);
        View topHint = findViewById(R.id.topHint);
        topHint.setVisibility(View.GONE);
        // Reports the visibility change to the analytics agent. The value 8 equals View.GONE, and
        // 0 elsewhere equals View.VISIBLE.
        VdsAgent.onSetViewVisibility(topHint, 8);
        this.emptyView = findViewById(R.id.quietLayout);
        this.emptyView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.emptyView, 8);
        Uri data = getIntent().getData();
        if (data != null) {
            // The "intent" query parameter carries URL-encoded JSON. If it is missing or
            // malformed, the catch below still reads the plain "r" parameter.
            String intentParam = data.getQueryParameter("intent");
            try {
                String decoded = URLDecoder.decode(intentParam, "utf-8");
                JSONObject json = new JSONObject(decoded);
                if (json.has("type")) {
                    // optInt falls back to 0 when "type" is not numeric, so the screen then
                    // behaves as type 0.
                    this.type = json.optInt("type", 0);
                }
                // An "r" inside the JSON takes priority over an "r" query parameter.
                if (json.has("r")) {
                    this.referrer = json.optString("r") + "..." + this.referrer;
                } else if (data.getQueryParameter("r") != null) {
                    this.referrer = data.getQueryParameter("r") + "..." + this.referrer;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (data.getQueryParameter("r") != null) {
                    this.referrer = data.getQueryParameter("r") + "..." + this.referrer;
                }
            }
        }
        if (this.type == 0) {
            setTitle("系统消息");
        } else if (this.type == 1) {
            setTitle("社区消息");
        }
        this.listView = (PullRefreshListView) findViewById(R.id.listView);
        this.messages = new ArrayList<>();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Subtracts one for the list's header row, so position 1 maps to messages index 0.
                SystemMessageActivity.this.clickedPosition = position - 1;
                // Positions outside the list belong to header or footer views
                if (SystemMessageActivity.this.clickedPosition < 0
                        || SystemMessageActivity.this.clickedPosition >= SystemMessageActivity.this.messages.size()) {
                    return;
                }
                SystemMessage item = (SystemMessage) SystemMessageActivity.this.adapter.getItem(SystemMessageActivity.this.clickedPosition);
                SystemMessageActivity.this.openMessage(item);
            }
        });
        if (this.type == 0) {
            // Only type 0 gets a refresh listener. Clearing the list and both cursors before
            // loading makes the reload replace the content instead of stacking on it.
            this.listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    SystemMessageActivity.this.firstId = "";
                    SystemMessageActivity.this.lastId = null;
                    SystemMessageActivity.this.messages.clear();
                    // Passes "" as sinceId, so the request is not bounded by an earlier newest id.
                    SystemMessageActivity.this.loadMessages(SystemMessageActivity.this.firstId);
                }
            });
        } else if (this.type == 1) {
            // Type 1 reads its messages once from preferences and has no pull-to-refresh.
            loadLocalMessages();
        }
        if (this.type == 0) {
            // With no network, the user only sees a toast and the list stays empty until a manual
            // pull.
            if (isNetworkAvailable()) {
                this.listView.refresh();
            } else {
                showToast("网络连接失败，请检查网络设置");
            }
        }
        this.adapter = new MessageAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same header offset as the click listener. Out-of-range positions open
                // no dialog but still consume the long-click.
                SystemMessageActivity.this.selectedPosition = position - 1;
                if (SystemMessageActivity.this.selectedPosition >= 0 && SystemMessageActivity.this.selectedPosition < SystemMessageActivity.this.messages.size()) {
                    DialogUtils2.showConfirmDialog(SystemMessageActivity.this, "确定要删除这条消息吗？", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (SystemMessageActivity.this.type == 0) {
                                // For type 0 the row is removed only in deleteMessage's success
                                // callback, by index selectedPosition.
                                SystemMessageActivity.this.deleteMessage(String.valueOf(SystemMessageActivity.this.messages.get(SystemMessageActivity.this.selectedPosition).getId()));
                            } else if (SystemMessageActivity.this.type == 1) {
                                // Type 1 deletes locally at once and tells PrefUtils a community
                                // message was removed.
                                SystemMessageActivity.this.messages.remove(SystemMessageActivity.this.selectedPosition);
                                PrefUtils.onCommunityMessageRemoved();
                                SystemMessageActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                return true;
            }
        });
        this.listView.addScrollListener(this);
    }

    private void openMessage(SystemMessage entry) {
        // Null entries and entries with an empty link do nothing when tapped.
        if (entry != null && !StringUtils.isEmpty(entry.getLink())) {
            DensityUtils.openUri(this, Uri.parse(DensityUtils.appendReferrer(entry.getLink(), this.referrer)).toString());
        }
    }

    public void loadLocalMessages() {
        try {
            // Parses the stored community message string and sorts the result with
            // MessageComparator before showing it.
            ArrayList list = new SystemMessageListParser().parse(PrefUtils.getCommunityMessages()).getMessages();
            Collections.sort(list, new MessageComparator());
            if (list == null || list.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.emptyView, 0);
                return;
            }
            this.emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.emptyView, 8);
            // Inserts at index 0, so these messages come before anything already in the list.
            this.messages.addAll(0, list);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse or display failure, the empty view appears only if nothing is shown yet.
            if (this.messages.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.emptyView, 0);
            }
        }
    }

    public void loadMessages(String sinceId) {
        // Requests at most 15 messages newer than sinceId. The result is prepended, not appended.
        ApiClient.getSystemMessages(null, sinceId, 15, new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int statusCode, Object response) {
                handleResult(statusCode, (SystemMessageList) response);
            }

            public void handleResult(int statusCode, SystemMessageList response) {
                // Stops the refresh indicator before checking the result, so it also ends on an
                // empty page.
                SystemMessageActivity.this.listView.onRefreshComplete();
                ArrayList<SystemMessage> list = response.getMessages();
                // An empty response shows the empty view and turns off paging, even when earlier
                // messages are still in the list.
                if (list == null || list.size() == 0) {
                    SystemMessageActivity.this.emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(SystemMessageActivity.this.emptyView, 0);
                    SystemMessageActivity.this.hasMore = false;
                    SystemMessageActivity.this.showToast("没有更多记录啦^_*");
                    return;
                }
                SystemMessageActivity.this.emptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(SystemMessageActivity.this.emptyView, 8);
                SystemMessageActivity.this.firstId = list.get(0).getId();
                // lastId is set only after a refresh has reset it, so later refreshes do not move
                // the paging cursor.
                if (SystemMessageActivity.this.lastId == null) {
                    SystemMessageActivity.this.lastId = list.get(list.size() - 1).getId();
                }
                SystemMessageActivity.this.messages.addAll(0, list);
                SystemMessageActivity.this.adapter.notifyDataSetChanged();
                // A full page of 15 keeps paging on. A page of 9, for example, means no older
                // messages remain.
                SystemMessageActivity.this.hasMore = list.size() == 15;
            }

            @Override
            public void onException(ApiException x) {
                // Ends the refresh indicator on errors too, so the header does not stay spinning.
                SystemMessageActivity.this.listView.onRefreshComplete();
                SystemMessageActivity.this.showToast(x.getMessage());
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires once the last data row is visible, also when the whole list fits on screen;
        // the +1 accounts for the extra row after the data. For example, 10 + 5 + 1 >= 16 total.
        // It waits for the first page's cursor. isLoading stops the repeated onScroll calls from
        // sending duplicate requests, and type 1 has no server paging.
        if (this.type != 1 && this.lastId != null && firstVisibleItem + visibleItemCount + 1 >= totalItemCount && !this.isLoading && this.hasMore) {
            this.isLoading = true;
            // Passes the cursor in the first argument slot and null as sinceId, which is the
            // reverse of loadMessages. It asks for up to 15 older messages.
            ApiClient.getSystemMessages(this.lastId, null, 15, new ApiCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onComplete(int statusCode, Object response) {
                    handleResult(statusCode, (SystemMessageList) response);
                }

                public void handleResult(int statusCode, SystemMessageList response) {
                    // Clears the flag first so the next scroll can trigger another page. An empty
                    // page changes nothing else.
                    SystemMessageActivity.this.isLoading = false;
                    ArrayList<SystemMessage> list = response.getMessages();
                    if (list != null && list.size() != 0) {
                        // Moves the cursor to the oldest item of this page and appends the page
                        // after the existing rows.
                        SystemMessageActivity.this.lastId = list.get(list.size() - 1).getId();
                        SystemMessageActivity.this.hasMore = list.size() == 15;
                        SystemMessageActivity.this.messages.addAll(list);
                        SystemMessageActivity.this.adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onException(ApiException x) {
                    // Resets the flag on failure as well, so scrolling can retry the request.
                    SystemMessageActivity.this.isLoading = false;
                    SystemMessageActivity.this.showToast(x.getMessage());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 0 is the clear action. A value of 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which
        // keeps it in the action bar.
        menu.add(0, 0, 0, "清空").setShowAsAction(2);
        return true;
    }

    public void navigateBack() {
        // When the application reports a pending call, this only closes the screen. Otherwise it
        // opens MainFrameActivity in a new task before finishing.
        if (MyApplication.getInstance().isCallPending()) {
            finish();
            return;
        }
        Intent i = new Intent();
        i.setClass(this, MainFrameActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateBack();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Id 0 matches the item added in onCreateOptionsMenu.
        if (item.getItemId() == 0) {
            DialogUtils2.showConfirmDialog(this, "确定要清空消息吗？", new DialogUtils.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    // The empty view is shown at confirmation, before a type 0 server call has
                    // succeeded.
                    SystemMessageActivity.this.emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(SystemMessageActivity.this.emptyView, 0);
                    if (SystemMessageActivity.this.type == 0) {
                        // A null id asks the server to clear every message.
                        SystemMessageActivity.this.deleteMessage(null);
                    } else if (SystemMessageActivity.this.type == 1) {
                        SystemMessageActivity.this.messages.clear();
                        SystemMessageActivity.this.adapter.notifyDataSetChanged();
                        // Overwrites the stored community messages with an empty JSON array, "[]".
                        PrefUtils.setCommunityMessages(new JSONArray().toString());
                    }
                }
            });
        } else if (item.getItemId() == android.R.id.home) {
            navigateBack();
            // Reports the handled click result to the analytics agent, as the fallthrough path
            // below does.
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
        return onOptionsItemSelected;
    }

    // A null or empty id clears all messages
    private void deleteMessage(final String messageId) {
        // The local list changes only after the server call completes. A failure shows the error
        // message and leaves the rows in place.
        ApiClient.deleteSystemMessage(messageId, new ApiCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int statusCode, Object response) {
                handleResult(statusCode, (ApiResponse) response);
            }

            public void handleResult(int statusCode, ApiResponse response) {
                if (TextUtils.isEmpty(messageId)) {
                    SystemMessageActivity.this.messages.clear();
                } else {
                    // Removes by the index saved at long-click time, not by messageId. The
                    // callback relies on selectedPosition still pointing at the same row.
                    SystemMessageActivity.this.messages.remove(SystemMessageActivity.this.selectedPosition);
                }
                SystemMessageActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(ApiException x) {
                SystemMessageActivity.this.showToast(x.getMessage());
            }
        });
    }

    /**
     * Reads the activity's messages list directly, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SystemMessageActivity.this.messages.size();
        }

        @Override
        public Object getItem(int position) {
            return SystemMessageActivity.this.messages.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Inflates a new row only when there is no recycled view. The ViewHolder stored in the
            // tag avoids repeating the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                view = SystemMessageActivity.this.getLayoutInflater().inflate(R.layout.sysmsg_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.details = (TextView) view.findViewById(R.id.tv_details);
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.divider = view.findViewById(R.id.ll_comeon_money_go);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            View divider = holder.divider;
            int dividerVisibility;
            // The divider view is visible only on the last row.
            if (position == SystemMessageActivity.this.messages.size() - 1) {
                dividerVisibility = View.VISIBLE;
            } else {
                dividerVisibility = View.GONE;
            }
            divider.setVisibility(dividerVisibility);
            VdsAgent.onSetViewVisibility(divider, dividerVisibility);
            SystemMessage message = SystemMessageActivity.this.messages.get(position);
            holder.title.setText(message.getTitle());
            // The content is parsed as HTML so its markup renders as styled text.
            holder.content.setText(Html.fromHtml(message.getContent()), TextView.BufferType.SPANNABLE);
            // A time of 0 leaves the time field blank instead of formatting it.
            holder.time.setText(message.getTime() == 0L ? "" : TimeUtils.formatTime(message.getTime()));
            TextView details = holder.details;
            int detailsVisibility;
            // The details label appears only when the message has a link, which matches
            // openMessage ignoring taps on rows without one.
            if (TextUtils.isEmpty(message.getLink())) {
                detailsVisibility = View.GONE;
            } else {
                detailsVisibility = View.VISIBLE;
            }
            details.setVisibility(detailsVisibility);
            VdsAgent.onSetViewVisibility(details, detailsVisibility);
            if (TextUtils.isEmpty(message.getImage())) {
                LinearLayout imageLayout = holder.imageLayout;
                imageLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(imageLayout, 8);
            } else {
                LinearLayout imageLayout = holder.imageLayout;
                imageLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(imageLayout, 0);
                // Appends a query to the image URL requesting a 140 by 140 JPEG at quality 85.
                Glide.with(SystemMessageActivity.this).load(message.getImage() + "?imageView/1/w/140/h/140/q/85/format/jpg").into(holder.image);
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Returns the row position, not the message id. The deletion code reads ids from the
            // messages list instead.
            return position;
        }
    }

    /**
     * Caches the row's child views so getView can fill a recycled row without looking them up
     * again.
     */
    static class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
        TextView details;
        ImageView image;
        LinearLayout imageLayout;
        View divider;
    }
}
