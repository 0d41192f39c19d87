package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evlarix.Interlocution.activity.BaseActivity;
import com.evlarix.Interlocution.entity.Person;

import java.util.ArrayList;

/**
 * The profile editor's labels: the labels offered for the "gender" extra, the "labels" extra
 * checked; save hands the checked ones back as "labels".
 */
public class SetLabelActivity extends BaseActivity {
    ListView listView;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_label);
        listView = findViewById(R.id.list_view);
        btnSave = findViewById(R.id.btn_save);
        int gender = getIntent().getIntExtra("gender", Person.GENDER_FEMALE);
        final String[] labels = getResources().getStringArray(gender == Person.GENDER_MALE ? R.array.pay_profile_labels_male : R.array.pay_profile_labels_female);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ArrayList<String> current = getIntent().getStringArrayListExtra("labels");
        for (int i = 0; current != null && i < labels.length; i++) listView.setItemChecked(i, current.contains(labels[i]));
        btnSave.setOnClickListener(v -> {
            ArrayList<String> checked = new ArrayList<>();
            SparseBooleanArray states = listView.getCheckedItemPositions();
            for (int i = 0; i < labels.length; i++) if (states.get(i)) checked.add(labels[i]);
            setResult(RESULT_OK, new Intent().putExtra("labels", checked));
            finish();
        });
    }
}
