/*
 * Tells MultiTypeAdapter its number of row types, which rows are enabled, and each row's holder
 * class.
 */
package com.evlarix.Interlocution.adapter;

public interface TypeFactory {

    int getViewTypeCount();

    boolean isItemEnabled(int index);

    Class<? extends ItemHolder> getItemClass(int index);

}
