/*
 * Generic serializable list wrapper. Items grow through addItems or are swapped in by setItems,
 * and getModuleItems returns a trimmed copy.
 */
package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

public class CommonArrayResp<T> implements BirthdayResp {

    /**
     * Null until addItems or setItems runs; getModuleItems calls items.size() directly, so it
     * needs one of them first.
     */
    private ArrayList<T> items;

    public void addItems(T items) {
        if (this.items == null) this.items = new ArrayList<>();
        this.items.add(items);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 3条时取前2条，多于4条时取前4条，其余全部返回
     */
    public List<T> getModuleItems(){
        List<T> entityList = new ArrayList<>();

        if(items.size() == 3){
            entityList.add(items.get(0));
            entityList.add(items.get(1));
        }else if(items.size()> 4){
            entityList.add(items.get(0));
            entityList.add(items.get(1));
            entityList.add(items.get(2));
            entityList.add(items.get(3));
        }else {
            entityList.addAll(items);
        }
        return entityList;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }
}
