/*
 * Shows a feedback chat in a RecyclerView with two row layouts, one for service responses and one
 * for the user's requests. Messages are stored with the most recently added first, and every
 * lookup reverses the position, so the first stored message is drawn at the last row.
 * getItemViewType and onCreateViewHolder share the codes 0 for a response and 1 for a request, and
 * onBindViewHolder casts the holder on the same isResponse test. Each message is either "text",
 * shown in the content view, or "img", whose content is loaded as a picture.
 */
package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.FeedbackMsg;
import com.evlarix.Interlocution.utils.AppPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMessageAdapter extends RecyclerView.Adapter {
    /**
     * Used both for inflating rows and as the Glide context.
     */
    Activity activity;
    private List<FeedbackMsg> messages;

    public FeedbackMessageAdapter(Activity activity) {
        messages = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Inserting at index 0 puts the message at the bottom row on screen, because binding reads
     * index size - position - 1.
     */
    public void addMessage(FeedbackMsg message) {
        messages.add(0, message);
        notifyDataSetChanged();
    }

    /**
     * Lands at the same front end that addMessage uses, so these messages show at the bottom of
     * the list. No change notification is sent here; the view picks them up only at the next
     * notify call.
     */
    public void prependMessages(ArrayList<FeedbackMsg> msgs) {
        messages.addAll(0, msgs);
    }

    /**
     * Goes to the back of the list, which the reversed lookup draws at the top. As with
     * prependMessages, nothing is notified here.
     */
    public void appendMessages(ArrayList<FeedbackMsg> msgs) {
        messages.addAll(msgs);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reversed lookup: with 3 messages, position 0 reads index 2 and position 2 reads index 0.
        FeedbackMsg msg = messages.get(messages.size() - position - 1);
        if (msg.isResponse()) {
            // 0 makes onCreateViewHolder inflate the response layout, and any other value gives
            // the request layout.
            return 0;
        } else
            return 1;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must use the same reversal as getItemViewType, or the holder cast below would not match
        // the message.
        final FeedbackMsg msg = messages.get(messages.size() - position - 1);
        if (msg.isResponse()) {
            ResponseViewHolder responseViewHolder = (ResponseViewHolder) holder;
            // A message type other than "text" or "img" binds nothing, so the row keeps what a
            // recycled holder last showed.
            if ("text".equals(msg.getType())) {
                responseViewHolder.pictureImage.setVisibility(View.GONE);
                responseViewHolder.contentText.setVisibility(View.VISIBLE);
                responseViewHolder.contentText.setText(msg.getContent());
                // Responses always show the fixed service avatar, not a downloaded one.
                responseViewHolder.avatarImage.setImageResource(R.drawable.feedback_service_avatar);
                responseViewHolder.timeText.setText(msg.getTime());
            } else if ("img".equals(msg.getType())) {
                responseViewHolder.pictureImage.setVisibility(View.VISIBLE);
                responseViewHolder.contentText.setVisibility(View.GONE);
                // For images the content string is the source Glide loads. Avatar and time are set
                // as for text.
                Glide.with(activity).load(msg.getContent()).into(responseViewHolder.pictureImage);
                responseViewHolder.avatarImage.setImageResource(R.drawable.feedback_service_avatar);
                responseViewHolder.timeText.setText(msg.getTime());
            }
        } else {
            RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
            if ("text".equals(msg.getType())) {
                requestViewHolder.pictureImage.setVisibility(View.GONE);
                requestViewHolder.contentText.setVisibility(View.VISIBLE);
                requestViewHolder.contentText.setText(msg.getContent());
                // The user's avatar comes from AppPrefs, and the placeholder shows while it loads
                // or when it cannot be loaded.
                Glide.with(activity).load(AppPrefs.getUserAvatar()).placeholder(R.drawable.feedback_user_avatar).into(requestViewHolder.avatarImage);
                requestViewHolder.timeText.setText(msg.getTime());
            } else if ("img".equals(msg.getType())) {
                requestViewHolder.pictureImage.setVisibility(View.VISIBLE);
                requestViewHolder.contentText.setVisibility(View.GONE);
                Glide.with(activity).load(msg.getContent()).into(requestViewHolder.pictureImage);
                Glide.with(activity).load(AppPrefs.getUserAvatar()).placeholder(R.drawable.feedback_user_avatar).into(requestViewHolder.avatarImage);
                requestViewHolder.timeText.setText(msg.getTime());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ResponseViewHolder(LayoutInflater.from(activity).inflate(R.layout.feedback_msg_response, parent, false));
        } else {
            return new RequestViewHolder(LayoutInflater.from(activity).inflate(R.layout.feedback_msg_request, parent, false));
        }
    }

    /**
     * Row holder for response messages. Both holders look up the same ids, so both layouts must
     * define content, avatar, time and picture.
     */
    class ResponseViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView contentText;
        ImageView pictureImage;
        CircleImageView avatarImage;
        TextView timeText;

        public ResponseViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar);
            timeText = (TextView) itemView.findViewById(R.id.time);
            pictureImage = (ImageView) itemView.findViewById(R.id.picture);
        }
    }

    /**
     * Row holder for request messages, matching the response holder view for view.
     */
    class RequestViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView contentText;
        ImageView pictureImage;
        CircleImageView avatarImage;
        TextView timeText;

        public RequestViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar);
            timeText = (TextView) itemView.findViewById(R.id.time);
            pictureImage = (ImageView) itemView.findViewById(R.id.picture);
        }
    }
}
