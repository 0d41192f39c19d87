package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.evlarix.Interlocution.activity.BaseActivity;
import com.evlarix.Interlocution.entity.Person;

/**
 * The profile editor's birthday screen: the "person" extra's birthday on a date picker; save
 * hands the same person back under "person" with the picked (solar) date.
 */
public class SetBirthActivity extends BaseActivity {
    DatePicker datePicker;
    Button btnSave;
    private Person person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birth);
        datePicker = findViewById(R.id.date_picker);
        btnSave = findViewById(R.id.btn_save);
        person = (Person) getIntent().getSerializableExtra("person");
        if (person == null) person = new Person();
        if (person.isSetBirthday() && person.getYear() > 0) {
            datePicker.updateDate(person.getYear(), person.getMonth() - 1, person.getDay());
        }
        btnSave.setOnClickListener(v -> save());
    }

    private void save() {
        person.setYear(datePicker.getYear());
        person.setMonth(datePicker.getMonth() + 1);
        person.setDay(datePicker.getDayOfMonth());
        person.setIsLunar(Person.SOLAR);
        setResult(RESULT_OK, new Intent().putExtra("person", person));
        finish();
    }
}
