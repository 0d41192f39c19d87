/*
 * Plain data holder for a titled group of EventEntity items with a subtitle and an integer
 * priority, read and written through getters and setters with no checks.
 */
package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

public class EventResp {

   private String title;
   private String subTitle;
   private int priority;
   /**
    * Stays null until setItems is called. setItems stores the reference it is given and getItems
    * returns it, so callers share the same list.
    */
   private ArrayList<EventEntity> items;


   public ArrayList<EventEntity> getItems() {
      return items;
   }

   /**
    * Defaults to 0 when never set; nothing in this class sorts or compares by it.
    */
   public int getPriority() {
      return priority;
   }

   public String getSubTitle() {
      return subTitle;
   }

   public String getTitle() {
      return title;
   }

   public void setItems(ArrayList<EventEntity> items) {
      this.items = items;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
