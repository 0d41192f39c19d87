package com.evlarix.Interlocution.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.entity.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The place picker's rows at one level (0 region, 1 province, 2 city, 3 district, 4 town); a tap
 * reports the row and its level. Names already chosen are highlighted.
 */
public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.Row> {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, int level);
    }

    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> selectedNames = new ArrayList<>();
    private int level;
    private OnItemSelectedListener listener;

    static class Row extends RecyclerView.ViewHolder {
        final TextView text;

        Row(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedNames(List<String> names) {
        selectedNames.clear();
        selectedNames.addAll(names);
        notifyDataSetChanged();
    }

    public void setRegions(List<Region> regions) {
        ArrayList<String> list = new ArrayList<>();
        for (Region r : regions) list.add(r.getName());
        show(list, 0);
    }

    public void showProvinces(List<? extends Region.Place> places) {
        show(namesOf(places), 1);
    }

    public void showCities(List<? extends Region.Place> places) {
        show(namesOf(places), 2);
    }

    public void showDistricts(List<? extends Region.Place> places) {
        show(namesOf(places), 3);
    }

    public void showTowns(List<? extends Region.Place> places) {
        show(namesOf(places), 4);
    }

    private static ArrayList<String> namesOf(List<? extends Region.Place> places) {
        ArrayList<String> list = new ArrayList<>();
        for (Region.Place p : places) list.add(p.getName());
        return list;
    }

    private void show(ArrayList<String> list, int level) {
        names.clear();
        names.addAll(list);
        this.level = level;
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(40, 30, 40, 30);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        String name = names.get(position);
        holder.text.setText(name);
        holder.text.setTextColor(selectedNames.contains(name) ? Color.parseColor("#E8B04A") : Color.WHITE);
        holder.text.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(position, level);
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
