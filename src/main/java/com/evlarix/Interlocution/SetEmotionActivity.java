package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlarix.Interlocution.activity.BaseActivity;

/** The profile editor's relationship-status screen: a tap hands the chosen status back as "emotion". */
public class SetEmotionActivity extends BaseActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        listView = findViewById(R.id.list_view);
        final String[] emotions = getResources().getStringArray(R.array.pay_profile_emotions);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, emotions));
        String current = getIntent().getStringExtra("emotion");
        for (int i = 0; i < emotions.length; i++) if (emotions[i].equals(current)) listView.setItemChecked(i, true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("emotion", emotions[position]));
            finish();
        });
    }
}
