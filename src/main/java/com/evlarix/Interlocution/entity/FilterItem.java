/*
 * One filter group: a label, a list of FilterTabEntity options, a multi-select flag, a select key
 * and an optional custom range entry. setValues copies the group's label and multi flag into every
 * option. setLabel and setCanMulti must therefore come first, and later changes to them do not
 * reach the options. The select helpers and getHintStr read and write the options' own selected
 * flags, and getHintStr turns those flags into the group's summary text.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterItem implements Serializable {
    private String label;
    private ArrayList<FilterTabEntity> values;
    private boolean canMulti;
    private String selectKey;
    private FilterTabEntity diyValue;

    public ArrayList<FilterTabEntity> getValues() {
        return values;
    }

    public void setValues(ArrayList<FilterTabEntity> values) {
        this.values = values;
        // values must be non-null here; each option receives the label field as it stands, which
        // may be null.
        for (FilterTabEntity entity : values) {
            entity.setType(label);
            entity.setCanMulti(canMulti);
        }
    }

    public String getSelectKey() {
        if(StringUtils.isEmpty(selectKey)) return "";
        return selectKey;
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public FilterTabEntity getDiyValue() {
        return diyValue;
    }

    public void setDiyValue(FilterTabEntity diyValue) {
        this.diyValue = diyValue;
    }

    public String getLabel() {
        if (StringUtils.isEmpty(label)) return "";
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isCanMulti() {
        return canMulti;
    }

    public void setCanMulti(boolean canMulti) {
        this.canMulti = canMulti;
    }

    @Override
    public FilterItem clone() {
        FilterItem item = new FilterItem();
        item.selectKey = getSelectKey();
        item.label = label;
        item.canMulti = canMulti;
        ArrayList<FilterTabEntity> tabEntities = new ArrayList<>();
        for (FilterTabEntity entity:values){
            tabEntities.add(entity.clone());
        }
        if (diyValue != null){
            item.setDiyValue(getDiyValue().clone());
        }
        item.setValues(tabEntities);
        return item;
    }

    /** Whether the item's "全部" entry is the one selected. */
    public boolean isAllSelected() {
        if (values == null) return false;
        for (FilterTabEntity entity : values) if (entity.isTypeAll() && entity.isSelected()) return true;
        return false;
    }

    public void setAllSelected(boolean toSet) {
        if (values == null || values.size() == 0) return;
        for (int i = 0; i < values.size(); i++) {
            FilterTabEntity entity = values.get(i);
            if (entity.isTypeAll()) {
                entity.setSelected(toSet);
            }
        }
    }

    /**
     * Cuts the summary to maxLength characters: with options A, B and C selected and maxLength 3,
     * A,B,C becomes A,B.
     */
    public String getHintStr(int maxLength) {
        String detailLabel = getHintStr();
        if (StringUtils.isEmpty(detailLabel)) return detailLabel;
        return detailLabel.length() > maxLength ? detailLabel.substring(0, maxLength) : detailLabel;
    }

    /**
     * A selected custom entry takes priority over the options. If both its bounds are -1 the
     * result is 全部 (all); otherwise the two bounds are joined by a dash, so 100 and 500 give
     * 100—500. Without a selected custom entry, selected labels are joined with commas in list
     * order. No values, or no selection, gives 全部.
     */
    public String getHintStr() {
        if (values == null || values.size() == 0) return "全部";
        if (diyValue != null && diyValue.isSelected()) {
            return diyValue.getSmallValue() == -1 && diyValue.getBigValue() == -1 ? "全部" :
                    diyValue.getSmallValue() + "—" + diyValue.getBigValue();
        }
        StringBuilder builder = new StringBuilder();
        boolean noValue = true;
        for (FilterTabEntity entity : values) {
            if (entity.isSelected()) {
                if (noValue) {
                    noValue = false;
                } else {
                    builder.append(",");
                }
                builder.append(entity.getLabel());
            }
        }
        if (StringUtils.isEmpty(builder.toString())) {
            return "全部";
        }
        return builder.toString();
    }

    public ArrayList<String> getNames() {
        ArrayList<String> list = new ArrayList<>();
        if (values == null || values.size() == 0) return list;
        for (int i = 0; i < values.size(); i++) {
            list.add(values.get(i).getLabel());
        }
        return list;
    }

    public ArrayList<String> getSelected() {
        ArrayList<String> list = new ArrayList<>();
        if (values == null || values.size() == 0) return list;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).isSelected()) {
                list.add(values.get(i).getLabel());
            }
        }
        return list;
    }

    /**
     * Selects each option whose label equals str and clears the rest, so a label that matches
     * nothing clears them all.
     */
    public void selectedByLabel(String str) {
        if (values == null || values.size() == 0) return;
        for (int i = 0; i < values.size(); i++) {
            FilterTabEntity entity = values.get(i);
            entity.setSelected(entity.getLabel().equals(str));
        }
    }
}
