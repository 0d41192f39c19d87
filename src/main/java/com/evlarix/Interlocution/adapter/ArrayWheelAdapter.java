/*
 * Presents an array as an ItemProvider: the count is the array length, each item is shown through
 * its toString, and getTotal reports the index given at construction, or -1 when none is given.
 */
package com.evlarix.Interlocution.adapter;

public class ArrayWheelAdapter<T> implements ItemProvider {

    // items
    private T[] items;

    private int currentIndex;

    /**
     * Constructor
     *
     * @param items        the items
     */
    public ArrayWheelAdapter(T[] items, int currentIndex) {
        this.items = items;
        this.currentIndex = currentIndex;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public ArrayWheelAdapter(T[] items) {
        this(items, -1);
    }

    @Override
    public int getCount() {
        return items.length;
    }


    @Override
    public int getTotal() {
        return currentIndex;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0..length-1, negatives included, give null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
