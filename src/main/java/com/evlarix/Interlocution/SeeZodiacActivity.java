/*
 * Lets the user pick a birth date in a dialog, writes the chosen date's text to the time view, and
 * fills four views with its solar text, lunar text, zodiac and constellation. Tapping the zodiac
 * view switches between two zodiac reckonings. The view tag records which one is shown. Page start
 * and end are reported to analytics in onResume and onPause.
 */
package com.evlarix.Interlocution;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.calendar.ChineseNumberUtils;
import com.evlarix.Interlocution.entity.BirthDate;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.view.BirthPickerDialog;
import com.umeng.analytics.MobclickAgent;

public class SeeZodiacActivity extends BaseActivity {
    private TextView solarView;
    private TextView lunarView;
    private TextView zodiacView;
    private TextView constellationView;
    String pageName = "SeeZodiacActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seezodiac_layout);
        setTitle("生肖星座查询");
        solarView = (TextView) findViewById(R.id.solar);
        lunarView = (TextView) findViewById(R.id.lunar);
        zodiacView = (TextView) findViewById(R.id.shengxiao);
        constellationView = (TextView) findViewById(R.id.xingzuo);
        final TextView timeView = (TextView) findViewById(R.id.time);
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new BirthPickerDialog(SeeZodiacActivity.this)
                        .show(false, new BirthPickerDialog.DateSelectListener() {

                            @Override
                            public void onClick(BirthDate date) {
                                // The time label shows the date in whichever calendar the chosen
                                // date uses.
                                if (date.isLunar())
                                    timeView.setText(date.getLunarText());
                                else
                                    timeView.setText(date.getSolarText());
                                showZodiacInfo(date);
                            }
                        });
            }
        });
    }

    /**
     * A null date leaves the views as they are. The four info views are made visible here on the
     * first choice.
     */
    public void showZodiacInfo(BirthDate birthDate) {
        if (birthDate == null) {
            return;
        }
        solarView.setVisibility(View.VISIBLE);
        lunarView.setVisibility(View.VISIBLE);
        zodiacView.setVisibility(View.VISIBLE);
        constellationView.setVisibility(View.VISIBLE);
        solarView.setText("公历(阳历)：" + birthDate.getSolarText());
        lunarView.setText("农历(阴历):" + birthDate.getLunarText());
        // The false argument is used with the label ending in "by Spring Festival", and true with
        // the label "by Lichun".
        zodiacView.setText("生肖（按春节）：" + ChineseNumberUtils.getZodiac(birthDate.getDate(), false));
        // Tag "a" marks the Spring Festival mode and "lichun" marks the Lichun mode; each tap
        // flips both the text and the tag.
        zodiacView.setTag("a");
        // The listener is replaced on each choice, so it always uses the latest birthDate.
        zodiacView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zodiacView.getTag().equals("lichun")) {
                    zodiacView.setText("生肖（按春节）："
                            + ChineseNumberUtils.getZodiac(birthDate.getDate(), false));
                    zodiacView.setTag("a");
                } else {
                    zodiacView.setText("生肖（按立春）："
                            + ChineseNumberUtils.getZodiac(birthDate.getDate(), true));
                    zodiacView.setTag("lichun");
                }

            }
        });

        // For a lunar date, the month and day come from the AppSession that getDate returns rather
        // than from the BirthDate's own fields.
        if (birthDate.isLunar()) {
            AppSession appSession = birthDate.getDate();
            constellationView.setText("星座："
                    + ChineseNumberUtils.getConstellation(appSession.getMonth(),
                    appSession.getDay()));
        } else {
            constellationView.setText("星座："
                    + ChineseNumberUtils.getConstellation(
                    birthDate.getMonth(),
                    birthDate.getDay()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
