/*
 * Backs a BaseAdapter list of dice detail entries, showing each entry's name, content and
 * hash-prefixed keywords in one row.
 */
package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.Interlocution.entity.DiceDetailEntity;

import java.util.ArrayList;

public class DiceDetailAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<DiceDetailEntity> details = new ArrayList<>();

    public DiceDetailAdapter(Activity context, ArrayList<DiceDetailEntity> details) {
        this.activity = context;
        // Keeps the caller's list itself, so changes the caller makes to it appear once the
        // adapter is notified.
        this.details = details;

    }

    @Override
    public DiceDetailEntity getItem(int i) {
        return details.get(i);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiceDetailViewHolder diceDetailViewHolder = null;
        // A row is inflated and its three text views looked up only when no recycled view is
        // offered; the holder stored as the tag lets reused rows skip those lookups.
        if (convertView == null) {
            diceDetailViewHolder = new DiceDetailViewHolder();
            convertView = View.inflate(activity, 2131493061, null);


            diceDetailViewHolder.nameText = (TextView) convertView
                    .findViewById(2131297910);
            diceDetailViewHolder.contentText = (TextView) convertView
                    .findViewById(2131297824);
            diceDetailViewHolder.keywordsText = (TextView) convertView
                    .findViewById(2131298005);
            convertView.setTag(diceDetailViewHolder);
        } else {
            diceDetailViewHolder = (DiceDetailViewHolder) convertView.getTag();
        }
        DiceDetailEntity bean = getItem(position);
        diceDetailViewHolder.nameText.setText(bean.getName());
        diceDetailViewHolder.contentText.setText(bean.getContent());
        StringBuilder stringBuilder=new StringBuilder();
        ArrayList<String> keywords = bean.getKeywords();
        // Each keyword becomes a hash-prefixed entry followed by two spaces, so keywords a and b
        // give "#a  #b  ", and an empty list gives empty text.
        for (String str:keywords){
            stringBuilder.append("#"+str+"  ");
        }
        diceDetailViewHolder.keywordsText.setText(stringBuilder.toString());
        // Null or empty content hides its view so it takes no space, and the view is shown again
        // when a reused row gets content.
        diceDetailViewHolder.contentText.setVisibility(TextUtils.isEmpty(bean.getContent())?View.GONE:View.VISIBLE);
          return convertView;

    }

    class DiceDetailViewHolder {
        TextView nameText;
        TextView contentText;
        TextView keywordsText;
    }
}
