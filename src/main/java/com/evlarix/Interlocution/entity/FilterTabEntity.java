/*
 * Describes one tab or option in a filter bar: its label, the value it passes on, sort settings,
 * selection and multi-select flags, and two int values, smallValue and bigValue. getLabel and
 * getVlaue turn blank text into "". isTypeAll tests whether the label is the ALL constant. clone
 * builds a new instance copied through the getters, so it picks up their normalising.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.utils.CommonUtils;

import java.io.Serializable;

public class FilterTabEntity implements Serializable {

   /**
    * isTypeAll compares labels against this constant with an exact String.equals.
    */
   public static final String ALL = "全部";
   public static final String PRICETAB = "###";
   private String label; // 主字段
   private String type;
   private String vlaue;//传值字段
   private String sortBy;//排序字段
   private boolean isFilter; //是否是筛选 还是分类
   private boolean selected;//是否点击事件
   private boolean canMulti;
   private String togglekey;
   private int defaultOrder;
   private boolean order_up;//是否是从低到高排
   /**
    * Both start at -1 rather than 0, so a tab that was never set can be told apart from one
    * explicitly set to 0; clone carries the -1 over.
    */
   private int smallValue = -1;
   private int bigValue = -1;

   public int getBigValue() {
      return bigValue;
   }

   public int getDefaultOrder() {
      return defaultOrder;
   }

   public String getLabel() {
      // A label that CommonUtils.isBlank rejects reads as "", so callers can use the result
      // without a null check.
      if (CommonUtils.isBlank(label)) {
         return "";
      } else {
         return label;
      }
   }
   public int getSmallValue() {
      return smallValue;
   }

   public String getSortBy() {
      return sortBy;
   }

   public String getTogglekey() {
      return togglekey;
   }

   public String getType() {
      return type;
   }

   /**
    * Follows the same blank-to-empty rule as getLabel.
    */
   public String getVlaue() {
      if (CommonUtils.isBlank(vlaue)) {
         return "";
      } else {
         return vlaue;
      }
   }

   public boolean isCanMulti() {
      return canMulti;
   }

   public boolean isFilter() {
      return isFilter;
   }


   public boolean isOrder_up() {
      return order_up;
   }

   public boolean isSelected() {
      return selected;
   }

   public boolean isTypeAll() {
      // Checks the raw field rather than getLabel and returns false for a blank label first, so a
      // null label never reaches equals.
      if (CommonUtils.isBlank(label)) {
         return false;
      }
      return label.equals(ALL);
   }

   public void setBigValue(int bigValue) {
      this.bigValue = bigValue;
   }

   public void setCanMulti(boolean canMulti) {
      this.canMulti = canMulti;
   }

   public void setDefaultOrder(int defaultOrder) {
      this.defaultOrder = defaultOrder;
   }

   /**
    * The setter is named setIsFilter while the getter is isFilter; both act on the same isFilter
    * field.
    */
   public void setIsFilter(boolean isFilter) {
      this.isFilter = isFilter;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setOrder_up(boolean order_up) {
      this.order_up = order_up;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setSmallValue(int smallValue) {
      this.smallValue = smallValue;
   }

   public void setSortBy(String sortBy) {
      this.sortBy = sortBy;
   }

   public void setTogglekey(String togglekey) {
      this.togglekey = togglekey;
   }

   public void setType(String type) {
      this.type = type;
   }

   public void setVlaue(String vlaue) {
      this.vlaue = vlaue;
   }

   @Override
   public FilterTabEntity clone() {
      FilterTabEntity filterTabEntity = new FilterTabEntity();
      // Copies through getVlaue and getLabel, so a value or label that CommonUtils.isBlank rejects
      // becomes "" in the copy. For example, an original with label null clones to label "".
      filterTabEntity.setVlaue(this.getVlaue());
      filterTabEntity.setLabel(this.getLabel());
      filterTabEntity.setDefaultOrder(this.getDefaultOrder());
      filterTabEntity.setTogglekey(this.getTogglekey());
      filterTabEntity.setIsFilter(this.isFilter());
      filterTabEntity.setSelected(this.isSelected());
      filterTabEntity.setOrder_up(this.isOrder_up());
      filterTabEntity.setSortBy(this.getSortBy());
      filterTabEntity.setSmallValue(this.getSmallValue());
      filterTabEntity.setBigValue(this.getBigValue());
      return filterTabEntity;
   }
}
