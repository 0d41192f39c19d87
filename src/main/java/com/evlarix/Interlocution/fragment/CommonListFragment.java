package com.evlarix.Interlocution.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.net.ApiException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the tarot audio answers (TarotAudioReplyListActivity): the questions of the tab, as the
 * server lists them under the tab's title, each with its audio answer when it has one. A tap plays
 * that answer.
 */
public class CommonListFragment extends Fragment {
    private String title = "";
    private final List<JSONObject> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    MediaPlayer player;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> play(items.get(position).optString("audio_url")));
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    /** Loads the tab's entries again. */
    public void onRefresh() {
        ApiClient.getTarotReplies(title, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int code, ApiResponse result) {
                if (adapter == null || !isAdded()) return;
                JSONArray array = result.getData().optJSONArray("items");
                items.clear();
                adapter.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    items.add(item);
                    String audio = item.optString("audio_url");
                    adapter.add(item.optString("content") + (TextUtils.isEmpty(audio) ? "" : "  ▶ " + item.optInt("duration") + "\""));
                }
            }

            @Override
            public void onException(ApiException e) {
            }
        });
    }

    private void play(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.release();
            player = null;
        }
        adapter = null;
        super.onDestroyView();
    }
}
