package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlarix.Interlocution.activity.BaseActivity;
import com.evlarix.Interlocution.entity.City;

/**
 * The profile editor's city picker (hometown, place of residence): each row "province city"; a tap
 * hands the City back as "data".
 */
public class PickCityActivity extends BaseActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        listView = findViewById(R.id.list_view);
        final String[] cities = getResources().getStringArray(R.array.pay_profile_cities);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] parts = cities[position].split(" ", 2);
            City city = new City();
            city.setId(position + 1);
            city.setName(parts[0]);
            city.setCityName(parts.length > 1 ? parts[1] : parts[0]);
            setResult(RESULT_OK, new Intent().putExtra("data", city));
            finish();
        });
    }
}
