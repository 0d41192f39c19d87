/*
 * Shows the details of one festival or solar term: its name, background image, countdown, date,
 * origin, intro, and good and bad text. Data comes either from a deep-link URI, whose intent query
 * parameter carries URL-encoded JSON, or from a serialized FestivalInfo extra. Both paths build
 * the countdown text and end in showFestival. The URI path looks up the FestivalInfo by name in
 * the application's session list, loading that list first when it is empty.
 */
package com.evlarix.Interlocution;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.request.FestivalApi;
import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.calendar.ChineseNumberUtils;
import lunar.LunarDate;
import com.evlarix.Interlocution.entity.FestivalInfo;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.activity.MyApplication;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FestivalDetailActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView bgImage;
    private TextView festivalView;
    private TextView countdownView;
    private TextView dateView;
    private TextView originView;
    private TextView introView;
    private TextView goodView;
    private TextView badView;

    /**
     * Holds the URI's r parameter when it is non-empty.
     */
    private String returnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_detail);
        bindViews();
        loadFestival();
    }

    /**
     * Must run before loadFestival, which writes into these views.
     */
    public void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_detail_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        bgImage = (ImageView) findViewById(R.id.iv_bg_festival);
        festivalView = (TextView) findViewById(R.id.tv_festival);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        dateView = (TextView) findViewById(R.id.tv_date);
        originView = (TextView) findViewById(R.id.tv_origin);
        introView = (TextView) findViewById(R.id.tv_intro);
        goodView = (TextView) findViewById(R.id.tv_good);
        badView = (TextView) findViewById(R.id.tv_bad);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FestivalDetailActivity.this.finish();
            }
        });
    }

    public void loadFestival() {
        // A data URI takes priority, and the extra is read only when the intent has no data.
        Uri data = getIntent().getData();
        if (data != null) {
            parseUri(data);
        } else {
            FestivalInfo festivalInfo = (FestivalInfo) getIntent().getSerializableExtra("festivalInfo");
            // With neither source, the screen shows a message and closes.
            if (festivalInfo == null) {
                showMessage("没有查询到节日或节气");
                finish();
                return;
            }
            AppSession session = festivalInfo.getSession();
            LunarDate lunar = session.getLunar();
            StringBuilder builder = new StringBuilder();
            // Days 0, 1 and 2 get their own words. Every other value shows its absolute value, so
            // -3 and 3 both read as 3 days.
            int days = session.daysFrom(AppSession.today());
            if (days == 0) {
                builder.append("今天");
            } else if (days == 1) {
                builder.append("明天");
            } else if (days == 2) {
                builder.append("后天");
            } else {
                builder.append("还有" + Math.abs(days) + "天");
            }
            countdownView.setText(builder.toString());
            // Joins the session's date text, a separator, the absolute year in Chinese numerals
            // followed by the year character, and then the lunar month and day names.
            dateView.setText(session.getDateText() + "|" + ChineseNumberUtils.toChinese(Math.abs(session.getYear())) + "年"
                    + lunar.getMonthName() + lunar.getDayName());
            showFestival(festivalInfo);
        }
    }


    private void showFestival(FestivalInfo festivalInfo) {
        // A null here comes from a failed name lookup, so the screen reports it and finishes.
        if (festivalInfo == null) {
            showMessage("没有查询到节日或节气");
            finish();
            return;
        }
        Glide.with(this).load(festivalInfo.getImageUrl()).placeholder(R.drawable.bg_festival_default).into(bgImage);
        titleView.setText(festivalInfo.getName());
        festivalView.setText(festivalInfo.getName());
        originView.setText(festivalInfo.getOrigin());
        introView.setText(festivalInfo.getIntro());
        goodView.setText(festivalInfo.getGood());
        badView.setText(festivalInfo.getBad());
    }

    private void parseUri(Uri data) {
        String intentStr = data.getQueryParameter("intent");
        // r is stored only when non-empty, so an absent parameter leaves returnUrl null.
        if (StringUtils.isNotEmpty(data.getQueryParameter("r"))) {
            returnUrl = data.getQueryParameter("r");
        }
        try {
            // A missing intent parameter or malformed JSON throws here. The catch prints the stack
            // trace and leaves the festival views unfilled.
            intentStr = URLDecoder.decode(intentStr, "utf-8");
            JSONObject json = new JSONObject(intentStr);
            // optInt and optString fall back to 0 and "" for missing keys. A missing days value
            // therefore shows the today wording, and a missing label finds no festival.
            int days = json.optInt("days");
            final String label = json.optString("label");
            String dayLabel = json.optString("dayLabel");
            StringBuilder builder = new StringBuilder();
            if (days == 0) {
                builder.append("今天");
            } else if (days == 1) {
                builder.append("明天");
            } else if (days == 2) {
                builder.append("后天");
            } else {
                builder.append("还有" + Math.abs(days) + "天");
            }
            countdownView.setText(builder.toString());
            dateView.setText(dayLabel);
            ArrayList<FestivalInfo> sessionList = MyApplication.getInstance().getSessionList();
            // Uses the cached list when it has entries. Otherwise it asks the application to load
            // the list and finishes in the callback, which reads label and so needs it final.
            if (sessionList != null && sessionList.size() > 0) {
                FestivalInfo festivalInfo = findFestivalByName(label, sessionList);
                showFestival(festivalInfo);
            } else {
                MyApplication.getInstance().loadFestival(new FestivalApi.FestivalListCallback() {
                    @Override
                    public void onFestivalsLoaded(ArrayList<FestivalInfo> sessionList) {
                        FestivalInfo festivalInfo = findFestivalByName(label, sessionList);
                        showFestival(festivalInfo);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry whose name equals label exactly. It returns null when label is empty
     * or nothing matches, and showFestival then closes the screen.
     */
    private FestivalInfo findFestivalByName(String label, ArrayList<FestivalInfo> sessionList) {
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        FestivalInfo festivalInfo = null;
        for (FestivalInfo info : sessionList) {
            if (label.equals(info.getName())) {
                festivalInfo = info;
                break;
            }
        }
        return festivalInfo;
    }
}
