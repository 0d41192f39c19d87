/*
 * Shows a list of keyword chips whose background follows each entry's checked flag, and passes a
 * tap on a chip to a registered listener together with that chip's holder. The adapter keeps its
 * own copy of the keywords, and replaceKeywords swaps that copy's contents in place.
 */
package com.evlarix.Interlocution.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.entity.KeyWordsEntity;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder>{
    LayoutInflater inflater;
    Activity  activity;
    List<KeyWordsEntity> keywords;
    private OnKeywordClickListener  listener;


    public class KeywordViewHolder extends RecyclerView.ViewHolder {
      public TextView keywordText;
        public KeywordViewHolder(View itemView) {
            super(itemView);
            keywordText=itemView.findViewById(2131297836);
        }
    }




    public KeywordAdapter(ArrayList<KeyWordsEntity> keywords, Activity context){
        this.keywords=new ArrayList<>();
        // Copying into a new list means later changes to the caller's list leave the rows alone
        // until replaceKeywords is called.
        this.keywords.addAll(keywords);
        this.activity = context;
        inflater=LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(KeywordViewHolder holder,  @SuppressLint("RecyclerView") int position) {
        boolean checked = keywords.get(position).isChecked();
        holder.keywordText.setText(keywords.get(position).getKeyword());
        // One drawable is used for checked entries and another for unchecked, and it is set on
        // every bind so a recycled chip never keeps a stale background.
        if(checked){
            holder.keywordText.setBackground(activity.getResources().getDrawable(2131231148));
        }else{
            holder.keywordText.setBackground(activity.getResources().getDrawable(2131231147));
        }
        holder.keywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener a tap does nothing; the adapter itself never
                // changes an entry's checked flag.
                if(listener!=null){
                    listener.onKeywordClick(keywords.get(position), holder);
                }
            }
        });
    }


    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return  new KeywordViewHolder(inflater.inflate(2131493004, parent, false));
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the passed one, then redraws
     * every chip.
     */
    public void  replaceKeywords(List<KeyWordsEntity> keywords){
      if(this.keywords==null){
          this.keywords=new ArrayList<>();
      }
      this.keywords.clear();
      this.keywords.addAll(keywords);
      notifyDataSetChanged();
    }

    public void setOnKeywordClickListener(OnKeywordClickListener onKeywordClickListener){
        this.listener=onKeywordClickListener;
    }




    public interface  OnKeywordClickListener{
        void onKeywordClick(KeyWordsEntity keyWordsEntity, KeywordViewHolder holder);
    }


    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
