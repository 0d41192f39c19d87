/*
 * Shows a two-pane picker in which the left list holds profession categories fetched from
 * QuestionApi and the right list holds the names in the chosen category; tapping a name closes the
 * screen with that name as the result. onCreate binds the views and sets up both RecyclerViews
 * around one shared ProfessionNameAdapter, then starts the request. On success a
 * ProfessionTypeAdapter is installed, and its binding and clicks push the chosen category's names
 * into the name adapter. The shared isDefaultSelection flag decides whether row 0 or the entity
 * flagged by isSelect() is highlighted, and it turns false on the first category tap.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ProfessionResponse;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.entity.ProfessionEntity;
import com.evlarix.Interlocution.utils.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 选择职业界面
 */

public class SetProfessionActivity extends BaseActivity {
    /**
     * Category list; it gets its adapter only after a non-empty response, so it stays empty on
     * failure.
     */
    @BindView(R.id.list_type)
    RecyclerView listType;
    /**
     * Name list; it has no annotation here but SetProfessionActivity_ViewBinding assigns it
     * together with listType.
     */
    RecyclerView listProfession;

    /**
     * Created once in initRecyclerViews and reused for every category; ProfessionTypeAdapter swaps
     * its contents through setNames instead of building a new adapter.
     */
    private ProfessionNameAdapter professionAdapter;
    
    /**
     * 是否为默认选择
     */
    private boolean isDefaultSelection = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profession);
        // Must follow setContentView so the ids exist; it fills listType and listProfession, which
        // initRecyclerViews then dereferences.
        ButterKnife.bind(this);
        
        setTitle("选择你从事的行业");
        
        // 初始化RecyclerView
        initRecyclerViews();
        
        // 加载职业数据
        loadProfessions();
    }
    
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerViews() {
        // 设置类型列表
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(this);
        // Vertical is also LinearLayoutManager's default, so this only states the orientation
        // explicitly.
        typeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listType.setLayoutManager(typeLayoutManager);
        
        // 设置职业列表
        LinearLayoutManager professionLayoutManager = new LinearLayoutManager(this);
        professionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listProfession.setLayoutManager(professionLayoutManager);
        
        // 初始化职业适配器
        professionAdapter = new ProfessionNameAdapter();
        // The name list shows zero rows until a category row is bound at position 0 or tapped.
        listProfession.setAdapter(professionAdapter);
    }
    
    /**
     * 加载职业数据
     */
    private void loadProfessions() {
        // onPreExecute shows loading, and both onComplete and onException hide it, so the spinner
        // clears on either outcome.
        QuestionApi.getProfessions(new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object data) {
                // Casting a null data value yields a null response, which the next check handles.
                ProfessionResponse response = (ProfessionResponse) data;
                hideLoading();
                
                // Stops UI work when the activity is closing, because the request can finish after
                // the user has left.
                if (isFinishing() || response == null) {
                    return;
                }

                // A null or empty list sets no type adapter and shows no message, so both panes
                // stay blank.
                if (response.getProfessions() != null && response.getProfessions().size() > 0) {
                    // 设置类型列表适配器
                    listType.setAdapter(new ProfessionTypeAdapter(response.getProfessions()));
                }
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                showToast("加载失败，请稍后重试");
            }
        });
    }

    /**
     * 当前类型的每个职业名称数据
     */
    class ProfessionNameAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty so getItemCount works before any category is chosen; setNames replaces the
         * reference instead of copying into it.
         */
        private ArrayList<String> names = new ArrayList<>();

        public void setNames(ArrayList<String> names) {
            this.names = names;
            // Rebinds every row at once, with no per-item change tracking.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createNameViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only ever returns a NameViewHolder.
            bindNameViewHolder((NameViewHolder) viewHolder, i);
        }

        /**
         * Builds the row in code instead of inflating a layout: a single line ellipsized at the
         * end, 50dp tall, with 50dp left padding, 20dp right padding and 14dp top and bottom
         * padding.
         */
        public NameViewHolder createNameViewHolder(ViewGroup viewGroup, int i) {
            // 创建TextView作为名称项
            TextView nameView = new TextView(SetProfessionActivity.this);
            nameView.setTextSize(16);
            nameView.setTextColor(getResources().getColor(R.color.dark_light));
            nameView.setMaxLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            
            // 设置布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(SetProfessionActivity.this, 50)
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            nameView.setLayoutParams(params);
            nameView.setPadding(
                    DensityUtils.dpToPx(SetProfessionActivity.this, 50),
                    DensityUtils.dpToPx(SetProfessionActivity.this, 14),
                    DensityUtils.dpToPx(SetProfessionActivity.this, 20),
                    DensityUtils.dpToPx(SetProfessionActivity.this, 14)
            );
            
            // nameView is set by hand because the NameViewHolder constructor does not store it.
            NameViewHolder viewHolder = new NameViewHolder(nameView);
            viewHolder.nameView = nameView;
            return viewHolder;
        }

        public void bindNameViewHolder(NameViewHolder holder, int i) {
            // The listener captures the name read here, and each rebind installs a new listener,
            // so a recycled row always returns the name it currently shows.
            String name = names.get(i);
            holder.nameView.setText(name);
            
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to VdsAgent before it is handled.
                    VdsAgent.onClick(this, v);
                    // 返回选中的职业
                    finishWithProfession(name);
                }
            });
        }
    }

    /**
     * Holder whose nameView is filled in by createNameViewHolder.
     */
    class NameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        NameViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 当前选择的类型数据
     */
    class ProfessionTypeAdapter extends RecyclerView.Adapter {
        /**
         * Categories from the response; the selection lives on each entity's select flag, not in
         * the adapter.
         */
        private ArrayList<ProfessionEntity> types = new ArrayList<>();

        ProfessionTypeAdapter(ArrayList<ProfessionEntity> types) {
            this.types = types;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createTypeViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because createTypeViewHolder only returns a TypeViewHolder.
            bindTypeViewHolder((TypeViewHolder) viewHolder, i);
        }

        public TypeViewHolder createTypeViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent means the item root's layout parameters are not applied
            // from the RecyclerView.
            View itemView = View.inflate(SetProfessionActivity.this, R.layout.item_profession_type, null);
            TypeViewHolder viewHolder = new TypeViewHolder(itemView);
            viewHolder.container = itemView.findViewById(R.id.container);
            viewHolder.icon = itemView.findViewById(R.id.iv_icon);
            viewHolder.nameText = itemView.findViewById(R.id.tv_type);
            return viewHolder;
        }

        public void bindTypeViewHolder(TypeViewHolder holder, int i) {
            // In default mode row 0 wins no matter what the entities' select flags say.
            ProfessionEntity entity = types.get(i);
            holder.nameText.setText(entity.getName());
            
            // 加载图标
            Glide.with(SetProfessionActivity.this)
                    .load(entity.getImage())
                    .dontAnimate()
                    .into(holder.icon);
            
            // 设置背景颜色
            if (isDefaultSelection) {
                // In default mode, binding row 0 also loads its names into the right list, so the
                // first category's names appear as soon as that row first binds, and again on any
                // rebind before a tap.
                if (i == 0) {
                    holder.container.setBackgroundColor(getResources().getColor(R.color.white));
                    // 默认选中第一个选项
                    if (professionAdapter != null) {
                        professionAdapter.setNames(entity.getDatas());
                    }
                } else {
                    // All other rows get the app background, which marks them as not selected.
                    holder.container.setBackgroundColor(getResources().getColor(R.color.app_background_color));
                }
            } else {
                // After any tap the highlight follows each entity's select flag, which the click
                // loop below sets.
                holder.container.setBackgroundColor(
                        getResources().getColor(entity.isSelect() ? R.color.white : R.color.app_background_color)
                );
            }
            
            // 设置点击事件
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Once this is false, row 0 is no longer forced white and no longer overwrites
                    // the name list when it rebinds.
                    isDefaultSelection = false;
                    // 选中当前项，取消其他项
                    for (ProfessionEntity e : types) {
                        // Matches by name, so entities that share a name are all selected; tapping
                        // B in [A, B, C] sets the flags to false, true, false.
                        e.setSelect(entity.getName().equals(e.getName()));
                    }
                    // 更新职业列表
                    if (professionAdapter != null) {
                        // Shows the tapped category's names at once, before the type list redraws.
                        professionAdapter.setNames(entity.getDatas());
                    }
                    // Redraws every category row so the old highlight clears and the new one
                    // shows.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fields are filled by createTypeViewHolder after construction; container is where the
     * highlight color and the click listener go.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView icon;
        TextView nameText;

        TypeViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * 返回选中的职业
     */
    private void finishWithProfession(String profession) {
        Intent intent = new Intent();
        // The caller reads the chosen name under the "profession" key, with RESULT_OK.
        intent.putExtra("profession", profession);
        setResult(RESULT_OK, intent);
        finish();
    }
}
