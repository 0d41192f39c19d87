package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.LiveListItemEntity;
import com.evlarix.Interlocution.entity.RecommendEntity;
import com.evlarix.Interlocution.utils.CommonUtils;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The diviners chatting now, in a row: avatar and name; a tap opens the diviner's homepage with
 * the list's source tag. RECOMMEND rows are the small ones of the evaluate screen.
 */
public class ChatLiveAdapter extends RecyclerView.Adapter<ChatLiveAdapter.Holder> {
    public enum ViewType { RECOMMEND, NORMAL, CHAT }

    private final Activity activity;
    private final List<RecommendEntity> users = new ArrayList<>();
    private int viewType = ViewType.NORMAL.ordinal();
    private String sourceTag = "";

    public ChatLiveAdapter(Activity activity, List<RecommendEntity> users) {
        this.activity = activity;
        if (users != null) this.users.addAll(users);
    }

    /** The rooms chatting live (the chat-recommend page): each room's broadcaster. */
    public ChatLiveAdapter(Activity activity, ArrayList<LiveListItemEntity> rooms) {
        this(activity, new ArrayList<RecommendEntity>());
        if (rooms == null) return;
        for (LiveListItemEntity room : rooms) {
            RecommendEntity user = new RecommendEntity();
            user.uid = room.getUser().getId();
            user.nickname = room.getUser().getName();
            user.avatar = room.getUser().getAvatar();
            users.add(user);
        }
    }

    public void setSource(String source) {
        setSourceTag(source);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setUsers(List<RecommendEntity> list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_chat_live_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecommendEntity user = users.get(position);
        holder.name.setText(user.nickname);
        if (user.avatar == null || user.avatar.isEmpty()) holder.avatar.setImageResource(R.drawable.default_avator);
        else Glide.with(activity).load(user.avatar).into(holder.avatar);
        holder.itemView.setOnClickListener(v -> {
            HashMap<String, Object> intent = new HashMap<>();
            intent.put("uid", user.uid);
            CommonUtils.jumpWithRefer(activity, activity.getString(R.string.scheme) + "://homepage?intent=" + DeepLinkUtils.encodeParams(intent), sourceTag);
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final TextView name;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.civAvatar);
            name = view.findViewById(R.id.tvName);
        }
    }
}
