/*
 * Shows a coin wallet screen with a balance, an address that can be masked and a paged list of
 * trade records, plus dialogs to receive (copy the address) and give (transfer to an address).
 * onCreate binds the views, sets up the list, then asks ApiClient for the wallet info and the
 * first trade page; results come back through ApiCallback handlers. The button handlers are
 * attached only in showWalletInfo, so this class gives the buttons no behaviour until wallet info
 * arrives. The page counter is shared by loadTrades, onLoadMore, transfer and reload, and page 0
 * means the next non-empty response replaces the list. Both dialogs are built on first use and
 * reused afterwards.
 */
package com.evlarix.Interlocution;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.RecordPage;
import com.evlarix.Interlocution.entity.TradeRecord;
import com.evlarix.Interlocution.entity.WalletInfo;
import com.evlarix.Interlocution.view.FavouriteLoadFooterView;

import java.util.ArrayList;

/**
 * Implements OnLoadMoreListener so the list can call onLoadMore to ask for the next trade page.
 */
public class LKCWalletActivity extends BaseFOCActivity implements OnLoadMoreListener {
    @BindView(R.id.btn_give)
    Button btnGive;
    @BindView(R.id.btn_receive)
    Button btnReceive;
    /**
     * Taken from listTrade in initRecyclerView. loadTrades sets its status to LOADING, GONE,
     * THE_END or ERROR, and onLoadMore reads it.
     */
    private FavouriteLoadFooterView loadMoreFooter;
    private RecordAdapter adapter;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    /**
     * Starts false, so the address is masked until ivSwitch is tapped.
     */
    private boolean codeVisible;
    private Dialog receiveDialog;
    private Dialog giveDialog;
    @BindView(R.id.list_trade)
    IRecyclerView listTrade;
    /**
     * Set only when giveDialog is first built, and null before that.
     */
    private ImageView closeButton;
    private EditText addressInput;
    private EditText valueInput;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_trade)
    TextView tvTrade;

    /**
     * Index of the next trade page to request. It grows by one per non-empty response, and 0 tells
     * loadTrades to clear the adapter first. After two non-empty responses it is 2, so the next
     * request asks for page 2.
     */
    private int page = 0;
    /**
     * Number of records asked for in each request.
     */
    private final int pageSize = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lkc_wallet);
        ButterKnife.bind(this);

        pageTitle = "福币钱包";
        // The list and footer must exist before loadTrades, whose callbacks set the footer status
        // and fill the adapter.
        initRecyclerView();
        loadWalletInfo();
        loadTrades();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listTrade.setLayoutManager(layoutManager);

        adapter = new RecordAdapter();
        listTrade.setIAdapter(adapter);
        // The cast assumes the layout's load-more footer is a FavouriteLoadFooterView; loadTrades
        // and onLoadMore call it without checks.
        loadMoreFooter = (FavouriteLoadFooterView) listTrade.getLoadMoreFooterView();
        listTrade.setOnLoadMoreListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each click handler in this class first passes the click to VdsAgent, then does
                // its own work.
                VdsAgent.onClick(this, v);
                goBack();
            }
        });
    }


    private void loadWalletInfo() {
        // Without a network nothing is requested and the balance views keep what they showed.
        if (!isNetworkAvailable()) {
            return;
        }
        ApiClient.getWalletInfo(new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int resultCode, Object result) {
                WalletInfo walletInfo = (WalletInfo) result;
                // hideLoading runs before the isFinishing check, so the indicator is dismissed
                // even when the activity is closing.
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                // A null result leaves the screen and the button handlers as they were, since the
                // handlers are only attached in showWalletInfo.
                if (walletInfo != null) {
                    showWalletInfo(walletInfo);
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
            }
        });
    }

    private void loadTrades() {
        // No network means no request and no footer change.
        if (!isNetworkAvailable())
            return;
        ApiClient.getTradeRecords(page, pageSize, new ApiCallback() {
            @Override
            public void onPreExecute() {
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            }

            @Override
            public void onComplete(int resultCode, Object result) {
                // This local page shadows the int field, hence the LKCWalletActivity.this.page
                // references below.
                RecordPage page = (RecordPage) result;
                if (isFinishing()) {
                    return;
                }
                if (page == null) {
                    return;
                }
                // For a non-empty page, page 0 first drops the old rows (this is needed after
                // transfer resets page), then the counter advances before the rows are added.
                // Example: page 0 returns 50 records, the adapter is cleared, page becomes 1 and
                // 50 rows show.
                if (page.getRecords() != null && page.getRecords().size() > 0) {
                    if (LKCWalletActivity.this.page == 0) {
                        adapter.clearRecords();
                    }
                    LKCWalletActivity.this.page++;
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvEmpty, View.GONE);
                    listTrade.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listTrade, View.VISIBLE);
                    adapter.addRecords(page.getRecords());
                } else {
                    // For an empty or null record list, the empty view replaces the list only when
                    // no rows are loaded yet. Otherwise the rows stay and the footer marks the
                    // end, for example when a page 2 request returns nothing after 100 rows.
                    if (adapter.getItemCount() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvEmpty, View.VISIBLE);
                        listTrade.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(listTrade, View.GONE);
                    }
                    loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                }
            }

            @Override
            public void onException(ApiException exception) {
                // On failure page is unchanged, so the next loadTrades asks for the same page
                // again.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }
        });
    }


    private void showWalletInfo(final WalletInfo walletInfo) {
        if (walletInfo == null) {
            return;
        }
        tvBalance.setText(walletInfo.getBalance());
        // Shows the address plainly or masked, depending on codeVisible.
        showCode(walletInfo.getAddress());

        // Listeners are set on every call and capture this walletInfo, so a later reload replaces
        // them with handlers that use the new address.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                codeVisible = !codeVisible;
                showCode(walletInfo.getAddress());
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clip(walletInfo.getAddress());
                showToast("已复制到剪切板");
            }
        });

        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A false checkLogin stops the handler before anything is copied or shown.
                if (!checkLogin()) return;
                // The address is copied to the clipboard before the dialog opens.
                clip(walletInfo.getAddress());
                showReceiveDialog();
            }
        });

        btnGive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!checkLogin()) return;
                showGiveDialog();
                showSoftInput();
            }
        });

    }

    private void showReceiveDialog() {
        // Built once and reused: a full-screen translucent window with the screen behind dimmed by
        // 0.7. Taps outside do not close it; its confirm button dismisses it.
        if (receiveDialog == null) {
            receiveDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            WindowManager.LayoutParams params = receiveDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            receiveDialog.getWindow().setAttributes(params);
            receiveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            receiveDialog.setContentView(R.layout.dialog_lkc_receive);
            receiveDialog.setCanceledOnTouchOutside(false);

            View confirmButton = receiveDialog.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    receiveDialog.dismiss();
                }
            });
        }

        // The isShowing check keeps a repeated tap from calling show on a dialog that is already
        // open.
        if (!receiveDialog.isShowing()) {
            receiveDialog.show();
            VdsAgent.showDialog(receiveDialog);
        }
    }

    private void showGiveDialog() {
        // Uses the same window setup as the receive dialog. The input views are cached in fields
        // here, and nothing in this class clears their text between openings.
        if (giveDialog == null) {
            giveDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            WindowManager.LayoutParams params = giveDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            giveDialog.getWindow().setAttributes(params);
            giveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            giveDialog.setContentView(R.layout.dialog_lkc_give);
            giveDialog.setCanceledOnTouchOutside(false);

            closeButton = giveDialog.findViewById(R.id.iv_close);
            addressInput = giveDialog.findViewById(R.id.et_address);
            valueInput = giveDialog.findViewById(R.id.et_value);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    giveDialog.dismiss();
                }
            });

            View confirmButton = giveDialog.findViewById(R.id.btn_give);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Both inputs are trimmed. A blank address or amount shows a toast and keeps
                    // the dialog open; otherwise the values go to transfer as strings with no
                    // further checks here.
                    if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
                        showToast("请输入钱包地址");
                        return;
                    }
                    if (TextUtils.isEmpty(valueInput.getText().toString().trim())) {
                        showToast("请输入金额");
                        return;
                    }
                    transfer(addressInput.getText().toString().trim(), valueInput.getText().toString().trim());
                }
            });
        }

        if (!giveDialog.isShowing()) {
            giveDialog.show();
            VdsAgent.showDialog(giveDialog);
        }
    }

    private void transfer(String address, String value) {

        // Unlike the two loaders, this sends the request without a network check.
        ApiClient.transferCoins(address, value, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int resultCode, Object result) {
                ApiResponse response = (ApiResponse) result;
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                // Resetting page to 0 makes the reload's first non-empty response replace the
                // list, so the new trade shows at the top. A null response returns before this
                // point and leaves the dialog open.
                page = 0;
                loadTrades();
                showToast(response.getString("message"));
                if (giveDialog != null) {
                    giveDialog.dismiss();
                }
            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();
                // On failure the exception message is toasted and the dialog is closed; its inputs
                // keep the typed values.
                showToast(exception.getMessage());
                if (giveDialog != null) {
                    giveDialog.dismiss();
                }
            }
        });
    }

    private void showCode(String c) {
        // The real address appears only when codeVisible is true; otherwise a fixed mask is shown.
        // The switch icon matches the state.
        if (codeVisible) {
            tvCode.setText(c);
            ivSwitch.setImageResource(R.drawable.icon_sum_open);
        } else {
            tvCode.setText("******");
            ivSwitch.setImageResource(R.drawable.icon_sum_close);
        }
    }


    @Override
    public void onLoadMore() {
        // Loads the next page only if the footer allows a retry and at least one row is shown, so
        // an empty list never starts paging from here.
        if (loadMoreFooter.canRetry() && adapter.getItemCount() > 0) {
            loadTrades();
        }
    }

    private void goBack() {
        this.finish();
    }


    /**
     * Holds the trade rows in memory; addRecords appends and clearRecords empties, and each
     * refreshes the whole list.
     */
    class RecordAdapter extends RecyclerView.Adapter {
        private ArrayList<TradeRecord> records = new ArrayList<>();


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((RecordHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public void addRecords(ArrayList<TradeRecord> records) {
            // loadTrades only passes non-empty record lists here.
            this.records.addAll(records);
            notifyDataSetChanged();
        }

        public void clearRecords() {
            this.records.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        public RecordHolder createHolder(ViewGroup parent, int viewType) {
            // Each view is looked up once per holder and kept in its fields for bindHolder.
            View view = View.inflate(LKCWalletActivity.this, R.layout.item_lkc_record, null);
            RecordHolder recordHolder = new RecordHolder(view);
            recordHolder.icon = view.findViewById(R.id.icon);
            recordHolder.value = view.findViewById(R.id.tv_value);
            recordHolder.address = view.findViewById(R.id.tv_address);
            recordHolder.time = view.findViewById(R.id.tv_time);
            return recordHolder;
        }

        public void bindHolder(RecordHolder holder, int pos) {
            TradeRecord record = records.get(pos);
            holder.time.setText(record.getTime());
            // Type 1 is drawn as incoming: down icon, sender address, plus sign, blue. Type 2 is
            // outgoing: up icon, recipient address, minus sign, red. Any other type sets only the
            // time.
            switch (record.getType()) {
                case 1:
                    holder.icon.setImageResource(R.drawable.icon_record_down);
                    holder.address.setText(record.getFromAddress());
                    holder.value.setText("+" + record.getValue());
                    holder.value.setTextColor(getResources().getColor(R.color.blue_anni));
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.icon_record_up);
                    holder.address.setText(record.getToAddress());
                    holder.value.setText("-" + record.getValue());
                    holder.value.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
        }


    }

    /**
     * View cache whose fields are filled by createHolder.
     */
    class RecordHolder extends IViewHolder {
        ImageView icon;
        TextView value;
        TextView address;
        TextView time;

        RecordHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void reload() {
        // Both loads run again, but page is not reset, so trades continue from the current page
        // rather than starting over.
        super.reload();
        loadWalletInfo();
        loadTrades();
    }

}
