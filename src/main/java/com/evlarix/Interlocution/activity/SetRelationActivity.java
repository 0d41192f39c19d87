/*
 * Lets the user set how a person relates to them. A top grid lists the relations currently marked
 * added, and an expandable list loaded from QuestionApi shows relation groups, each with one child
 * grid of labels that can be toggled. Every toggle changes the shared relations list, where
 * entries are flagged add or del instead of being removed; the top grid is then rebuilt from
 * getSelectedRelations and the expandable list is redrawn. Save returns the list at once when the
 * person has no uuid; otherwise it fetches a token, posts the list with addRelations, then returns
 * it under the "relations" extra with RESULT_OK.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.manager.TokenManager;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResult;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.api.RelationGroup;
import com.evlarix.Interlocution.api.RelationGroupResponse;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.RelationEntity;
import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.utils.BitmapUtils;
import com.evlarix.Interlocution.view.MyExpandableListView;
import com.evlarix.Interlocution.view.MyGridView;

import java.util.ArrayList;

/**
 * 设置人物关系界面
 */

public class SetRelationActivity extends BaseActivity {
    /**
     * Shows the person's name followed by 是我的 when a named person is passed; otherwise it keeps
     * the layout's text.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    /**
     * Top grid in selected mode, listing only relations whose add flag is set.
     */
    @BindView(R.id.grid_relation)
    MyGridView gridRelation;
    @BindView(R.id.relation_list)
    MyExpandableListView relationList;

    /**
     * Master list shared by all adapters and sent on save. initViews replaces it with the intent's
     * list, and a removed relation stays in it with del true and add false.
     */
    private ArrayList<RelationEntity> relations = new ArrayList<>();
    private RelationLabelAdapter labelAdapter;
    private RelationExpandableAdapter relationAdapter;
    /**
     * From the intent and possibly null; its uuid decides whether save uploads or returns
     * directly.
     */
    private Person person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_relation);
        // Must follow setContentView so every bound id exists before initViews uses ivBack and the
        // lists.
        ButterKnife.bind(this);
        
        initViews();
        bindListeners();
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        // Tints the back icon with the grey_dark color before it is shown.
        ivBack.setImageBitmap(com.evlarix.Interlocution.utils.ThemeUtils.getTintedBitmap(this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_dark)));
        
        person = (Person) getIntent().getSerializableExtra("person");
        // Sets the title only for a non-empty name, so a null person leaves the layout text.
        if (person != null && !TextUtils.isEmpty(person.getName())) {
            tvTitle.setText(person.getName() + "是我的");
        }
        
        // 初始化关系标签适配器
        if (labelAdapter == null) {
            // true puts this adapter in selected mode, so it lists selectedRelations instead of
            // groups.
            labelAdapter = new RelationLabelAdapter(true);
            gridRelation.setAdapter(labelAdapter);
        }
        
        // 初始化可展开列表适配器
        if (relationAdapter == null) {
            relationAdapter = new RelationExpandableAdapter();
            relationList.setAdapter(relationAdapter);
        }
        
        // 获取已有关系数据
        relations = (ArrayList<RelationEntity>) getIntent().getSerializableExtra("relations");
        // A missing extra becomes an empty list, so the relation helpers below never loop over
        // null.
        if (relations == null) {
            relations = new ArrayList<>();
        }
        // Fills the top grid only when relations arrived; getSelectedRelations keeps those with
        // add set, so [A added, B deleted] shows only A.
        if (relations != null && relations.size() > 0) {
            labelAdapter.setSelectedRelations(getSelectedRelations());
        }
        
        // 加载关系分组数据
        loadRelations();
    }
    
    /**
     * 加载关系分组数据
     */
    private void loadRelations() {
        // Loading is shown before the request and hidden in both outcomes.
        QuestionApi.getRelationGroups(new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onComplete(int code, Object data) {
                RelationGroupResponse response = (RelationGroupResponse) data;
                hideLoading();
                
                if (isFinishing()) {
                    return;
                }
                
                // A null or empty response leaves the expandable list empty and shows no message.
                if (response != null && response.getGroups() != null && response.getGroups().size() > 0) {
                    if (relationAdapter != null) {
                        relationAdapter.setGroups(response.getGroups());
                    }
                }
            }

            @Override
            public void onException(ApiException e) {
                // On failure this only hides the spinner; unlike the save path it shows no toast.
                hideLoading();
            }
        });
    }
    
    /**
     * 绑定监听器
     */
    private void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes without calling setResult, so the caller gets the default cancelled
                // result and its relations stay unchanged.
                finish();
            }
        });
        
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A null person passes a null uuid, which makes uploadRelation hand the list back
                // without a request.
                uploadRelation(person != null ? person.getUuid() : null);
            }
        });
    }
    
    /**
     * 上传关系数据
     */
    private void uploadRelation(String uuid) {
        // With an empty or null uuid no request is made and the list goes straight back to the
        // caller.
        if (TextUtils.isEmpty(uuid)) {
            // uuid为空时直接返回关系数据
            returnRelations();
            return;
        }
        
        // Saving takes two steps: get a token, then post with the token's token and uuid plus the
        // person's uuid. Each step shows and hides loading on its own.
        TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onSuccess(TokenEntity tokenData) {
                hideLoading();
                
                // A null token stops here without a message, and the screen stays open.
                if (isFinishing() || tokenData == null) {
                    return;
                }
                
                QuestionApi.addRelations(tokenData.getToken(), tokenData.getUuid(), uuid, relations, new ApiCallback() {
                    @Override
                    public void onPreExecute() {
                        showLoading();
                    }

                    @Override
                    public void onComplete(int code, Object data) {
                        // Any completion, whatever the code or result, returns the relations and
                        // closes the screen.
                        ApiResult result = (ApiResult) data;
                        hideLoading();
                        
                        if (isFinishing()) {
                            return;
                        }
                        
                        returnRelations();
                    }

                    @Override
                    public void onException(ApiException e) {
                        hideLoading();
                        // On failure the screen stays open with the error message, so the user can
                        // save again.
                        showToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onException(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }
    
    /**
     * 返回关系数据
     */
    private void returnRelations() {
        Intent intent = new Intent();
        // ArrayList is Serializable, so this goes in as a Serializable extra, matching
        // getSerializableExtra in initViews; each RelationEntity must also be Serializable.
        intent.putExtra("relations", relations);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * 关系分组可展开列表数据
     */
    class RelationExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList<RelationGroup> groups = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, then redraws the groups.
         */
        public void setGroups(ArrayList<RelationGroup> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Every group has exactly one child row: a grid that lays out all of that group's
            // children.
            return 1;
        }

        @Override
        public Object getGroup(int i) {
            return getGroupItem(i);
        }
        
        public RelationGroup getGroupItem(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return getChildList(i, i1);
        }
        
        /**
         * Returns the group's whole children list for its single child slot, so i1 is always 0
         * here. It returns null when the group or its children are missing, and getChildView then
         * draws no labels.
         */
        public ArrayList<RelationGroup> getChildList(int i, int i1) {
            RelationGroup group = getGroupItem(i);
            if (group != null && group.getChildren() != null) {
                return group.getChildren();
            }
            return null;
        }

        @Override
        public long getGroupId(int i) {
            // Positions double as ids, which fits hasStableIds returning false.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // Reuses a recycled row through its tag holder; the listener is attached again on
            // every bind so it acts on the group now at position i.
            GroupViewHolder viewHolder;
            if (view == null) {
                viewHolder = new GroupViewHolder();
                view = View.inflate(SetRelationActivity.this, R.layout.group_relation_list, null);
                viewHolder.groupTitle = view.findViewById(R.id.tv_title);
                viewHolder.indicator = view.findViewById(R.id.iv_indicator);
                view.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) view.getTag();
            }
            
            RelationGroup group = getGroupItem(i);
            if (group != null) {
                viewHolder.groupTitle.setText(group.getRelationLabel());
                // The arrow follows the group's own expanded flag, not the list's expansion state.
                viewHolder.indicator.setBackgroundResource(group.isExpanded() ? R.drawable.group_arrow_up : R.drawable.group_arrow_down);
                
                // Because the row has its own click listener, expanding and collapsing happen here
                // rather than through the list's default group click.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Flips the model flag first and then moves the list to match, so the flag
                        // and the list's expansion stay in step.
                        group.setExpanded(!group.isExpanded());
                        if (group.isExpanded()) {
                            relationList.expandGroup(i);
                            viewHolder.indicator.setBackgroundResource(R.drawable.group_arrow_up);
                        } else {
                            relationList.collapseGroup(i);
                            viewHolder.indicator.setBackgroundResource(R.drawable.group_arrow_down);
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ChildViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ChildViewHolder();
                view = View.inflate(SetRelationActivity.this, R.layout.child_relation_list, null);
                viewHolder.labelGrid = view.findViewById(R.id.grid_label);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) view.getTag();
            }
            
            ArrayList<RelationGroup> groups = getChildList(i, i1);
            if (groups != null && groups.size() > 0) {
                // Each bind builds a fresh adapter in group mode; setGroupList copies the children
                // into that adapter's own list.
                RelationLabelAdapter adapter = new RelationLabelAdapter(false);
                viewHolder.labelGrid.setAdapter(adapter);
                adapter.setGroupList(groups);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }

    /**
     * 关系标签数据
     */
    class RelationLabelAdapter extends BaseAdapter {
        /**
         * Picks the data source: selectedRelations for the top grid, groups for a child grid.
         */
        private boolean isSelectedMode = false;//是否为已选关系数据模式
        private ArrayList<RelationEntity> selectedRelations = new ArrayList<>();
        private ArrayList<RelationGroup> groups = new ArrayList<>();

        RelationLabelAdapter(boolean isSelectedMode) {
            this.isSelectedMode = isSelectedMode;
        }

        /**
         * Copies into its own list, so a later change to the caller's list does not show until
         * this is called again.
         */
        public void setSelectedRelations(ArrayList<RelationEntity> relations) {
            selectedRelations.clear();
            selectedRelations.addAll(relations);
            notifyDataSetChanged();
        }

        public void setGroupList(ArrayList<RelationGroup> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (isSelectedMode) {
                return selectedRelations.size();
            } else {
                return groups.size();
            }
        }

        @Override
        public Object getItem(int i) {
            // Rows read selectedRelations or groups directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LabelViewHolder viewHolder;
            if (view == null) {
                viewHolder = new LabelViewHolder();
                view = View.inflate(SetRelationActivity.this, R.layout.item_relation_label, null);
                viewHolder.labelText = view.findViewById(R.id.tv_label);
                viewHolder.selectText = view.findViewById(R.id.tv_select);
                viewHolder.labelLayout = view.findViewById(R.id.labelLayout);
                view.setTag(viewHolder);
            } else {
                viewHolder = (LabelViewHolder) view.getTag();
            }

            if (isSelectedMode) {
                RelationEntity relation = selectedRelations.get(i);
                viewHolder.labelText.setText(relation.getRelationLabel());
                // In selected mode every label shows an x, and tapping it removes that relation.
                viewHolder.selectText.setText("x");
                viewHolder.selectText.setTextColor(getResources().getColor(R.color.dark_light));
                viewHolder.selectText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) viewHolder.selectText, View.VISIBLE);
                
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 删除人物关系
                        relation.setDel(true);
                        // Marks the entry deleted instead of dropping it from relations; the
                        // rebuilt top grid then leaves it out because add is false, and the
                        // redrawn expandable list hides its dot.
                        relation.setAdd(false);
                        if (labelAdapter != null) {
                            labelAdapter.setSelectedRelations(getSelectedRelations());
                        }
                        if (relationAdapter != null) {
                            relationAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                RelationGroup group = groups.get(i);
                viewHolder.labelText.setText(group.getRelationLabel());
                // In group mode a red dot marks labels that are already added; for the others the
                // dot is hidden and the label text is greyed.
                viewHolder.selectText.setText("●");
                viewHolder.selectText.setTextColor(getResources().getColor(R.color.red));
                
                if (isRelationAdded(group.getRelationName())) {
                    viewHolder.selectText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) viewHolder.selectText, View.VISIBLE);
                    viewHolder.labelText.setTextColor(getResources().getColor(R.color.dark_light));
                } else {
                    viewHolder.selectText.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility((View) viewHolder.selectText, View.INVISIBLE);
                    viewHolder.labelText.setTextColor(getResources().getColor(R.color.grey_main));
                }
                
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 添加或移除人物关系
                        if (isRelationAdded(group.getRelationName())) {
                            removeRelation(group.getRelationName());
                        } else {
                            addRelation(group.getRelationName(), group.getRelationLabel(), group.getGroupName());
                        }
                        // labelAdapter is the top grid's adapter, not this child adapter, so the
                        // selected list updates too.
                        if (labelAdapter != null) {
                            labelAdapter.setSelectedRelations(getSelectedRelations());
                        }
                        if (relationAdapter != null) {
                            relationAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Holder cached in the group row's tag.
     */
    class GroupViewHolder {
        TextView groupTitle;
        ImageView indicator;
    }

    /**
     * Holder for the single child row; its grid gets a new adapter on each bind.
     */
    class ChildViewHolder {
        MyGridView labelGrid;
    }

    /**
     * Holder cached in each label cell's tag.
     */
    class LabelViewHolder {
        TextView labelText;
        TextView selectText;
        RelativeLayout labelLayout;
    }
    
    //--------------关系数据

    private boolean isRelationAdded(String relationName) {
        // Only the first entry with this name counts, and its add flag is the answer; an empty
        // name or no match counts as not added.
        if (TextUtils.isEmpty(relationName)) {
            return false;
        }

        for (RelationEntity j : relations) {
            if (relationName.equals(j.getRelationName())) {
                return j.isAdd();
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose name matches, or null for an empty name or no match.
     */
    private RelationEntity findRelation(String relationName) {
        if (TextUtils.isEmpty(relationName)) {
            return null;
        }
        RelationEntity relation = null;
        for (RelationEntity j : relations) {
            if (relationName.equals(j.getRelationName())) {
                relation = j;
                break;
            }
        }
        return relation;
    }
    
    /**
     * Builds a new list on each call, keeping the order of relations, with only the entries whose
     * add flag is set.
     */
    private ArrayList<RelationEntity> getSelectedRelations() {
        ArrayList<RelationEntity> selectedRelations = new ArrayList<>();
        for (RelationEntity j : relations) {
            if (j.isAdd()) {
                selectedRelations.add(j);
            }
        }
        return selectedRelations;
    }

    /**
     * Reuses an existing entry with the same name, so this path never adds a second entry for one
     * name; a new entry gets only add set, and del keeps its default.
     */
    private void addRelation(String relationName, String relationLabel, String groupName) {
        if (TextUtils.isEmpty(relationName)) {
            return;
        }
        RelationEntity relation = findRelation(relationName);
        if (relation == null) {
            RelationEntity newRelation = new RelationEntity();
            newRelation.setRelationName(relationName);
            newRelation.setRelationLabel(relationLabel);
            newRelation.setGroupName(groupName);
            newRelation.setAdd(true);
            relations.add(newRelation);
        } else {
            relation.setAdd(true);
            relation.setDel(false);
        }
    }
    
    /**
     * Flags only the first match, and does nothing when the name is not in relations.
     */
    private void removeRelation(String relationName) {
        if (TextUtils.isEmpty(relationName)) {
            return;
        }
        for (RelationEntity j : relations) {
            if (relationName.equals(j.getRelationName())) {
                j.setDel(true);
                j.setAdd(false);
                break;
            }
        }
    }
}
