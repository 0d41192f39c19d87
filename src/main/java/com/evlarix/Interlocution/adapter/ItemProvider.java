/*
 * Declares a source that reports a total, a count and a string for each position.
 */
package com.evlarix.Interlocution.adapter;

public interface ItemProvider {
    int getTotal();
    String getItem(int position);
    int getCount();
}
