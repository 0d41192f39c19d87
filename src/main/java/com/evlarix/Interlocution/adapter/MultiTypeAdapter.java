/*
 * A ListView adapter whose rows are ItemHolder subclasses picked by position through a
 * TypeFactory. createView creates the holder class reflectively, inflates its layout and stores
 * the holder as the view's tag. bindView reuses the tag of a recycled view, updates the holder's
 * position and binds the item. Row type codes are given out to holder classes in the order they
 * are first seen, up to the factory's type count.
 */
package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qiniu.android.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiTypeAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items;
    private final TypeFactory typeFactory;
    private final LayoutInflater inflater;
    private final Map<Class<?>, Integer> typeIndexMap;
    /**
     * Gathers every holder passed through bindView, once per instance, since ItemHolder does not
     * override equals.
     */
    private Set<?> holders;

    public MultiTypeAdapter(Context context, List<T> items, TypeFactory typeFactory) {
        this.context = context;
        this.items = items;
        this.typeFactory = typeFactory;
        this.inflater = LayoutInflater.from(context);
        // getViewTypeCount reads typeFactory, which is why the field is assigned on the line
        // above.
        this.typeIndexMap = new HashMap<Class<?>, Integer>(getViewTypeCount());
        holders = new HashSet<Object>();
    }

    public View bindView(int position, View view, ViewGroup viewGroup, boolean refreshData) {
        View result;
        ItemHolder itemHolder;

        if (view == null) {
            result = createView(position);
        } else {

            result = view;
        }

        // A recycled view already carries its holder as its tag from createView, so no new holder
        // is created.
        itemHolder = (ItemHolder) result.getTag();
        itemHolder.setPosition(position);
        if (refreshData) {
            // A failure in bindData is logged under "TAdapter" and skipped, so one bad row does
            // not stop the list from drawing.
            try {
                itemHolder.bindData(getItem(position));
            } catch (RuntimeException e) {
                LogUtil.w("TAdapter", "refresh viewholder error. " + e.getMessage());
            }
        }
        ((Set) holders).add(itemHolder);
        return result;
    }

    public View createView(int position) {
        ItemHolder holder = null;
        try {
            // The holder class needs a public no-argument constructor for newInstance. A failure
            // is printed and leaves holder null.
            holder = (ItemHolder) typeFactory.getItemClass(position).newInstance();
            holder.setAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View result = holder.inflateView(inflater);
        result.setTag(holder);
        // The context comes from the inflated view, after inflation.
        holder.setContext(result.getContext());
        return result;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // Positions at or past the end give null instead of throwing.
        return i < getCount() ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // A single type always gets code 0, without consulting the factory.
        if (getViewTypeCount() == 1) {
            return 0;
        }
        Class<? extends ItemHolder> klass = typeFactory.getItemClass(position);
        if (typeIndexMap.containsKey(klass)) {
            return typeIndexMap.get(klass);
        }
        // Codes are handed out in first-seen order. Example: with a type count of 2 and classes A,
        // B and C appearing in turn, A gets 0, B gets 1, and C falls back to 0.
        int index = typeIndexMap.size();
        // If the typeIndexMap has more type than until viewTypeCount, then it return a default type.
        if (index < getViewTypeCount()) {
            typeIndexMap.put(klass, index);
            return index;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.bindView(position, convertView, parent, true);
    }

    @Override
    public int getViewTypeCount() {
        return typeFactory.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return typeFactory.isItemEnabled(position);
    }
}
