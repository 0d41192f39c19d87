package com.evlarix.Interlocution.adapter;

import android.content.Context;

import com.evlarix.Interlocution.entity.LiveListItemEntity;

import java.util.ArrayList;
import java.util.List;

/** The live rooms under a question in the older question screen: the rows of LiveAdapter. */
public class ChatLiveAdapter extends LiveAdapter {

    public ChatLiveAdapter(Context context, ArrayList<LiveListItemEntity> items) {
        super(context, items);
    }

    public void setItems(List<LiveListItemEntity> items) {
        setData(new ArrayList<>(items));
    }
}
