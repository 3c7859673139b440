/*
 * Builds this week's timetable from seven getCommonKcb requests, one for each date from Monday to
 * Sunday, each sent with the stored ROLE_ID and schoolCode. Every answer appends its lessons to
 * one shared list. The whole list is then re-sorted and redrawn, so the screen fills in as answers
 * arrive, in whatever order they come.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.http.e;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.appwidget.bean.KCBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The week's timetable (the widget's row tap, home function 4): getCommonKcb for each day of this
 * week, one date a request as MyRemoteService asks for today, the lessons shown by weekday (SKXQ)
 * and periods (KSJC-JSJC), as the widget shows its rows.
 */
public class WeekListActivity extends ImmersiveBaseActivity {
    /**
     * Index weekday - 1 turns SKXQ 1 into 周一 and 7 into 周日.
     */
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Grows across all seven answers and is never cleared, so every redraw shows everything
     * received so far.
     */
    private final List<KCBean> lessons = new ArrayList<>();
    private LinearLayout weekLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_list);
        ((TextView) findViewById(R.id.tv_title)).setText("课表");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        weekLayout = (LinearLayout) findViewById(R.id.ll_week_lessons);
        Calendar day = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (value + 5) % 7 is the number of days
        // since Monday. Wednesday (4) steps back 2 days, Sunday (1) steps back 6, and Monday (2)
        // stays put.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // All seven requests are sent at once, each one date after the last.
        for (int i = 0; i < 7; i++) {
            loadDay(d.a(day.getTime(), "yyyy-MM-dd"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void loadDay(String date) {
        // Missing preferences are sent as empty strings.
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        CommonRequestParams params = new CommonRequestParams("getCommonKcb");
        params.a("userid", prefs.getString("ROLE_ID", ""));
        params.a("schoolCode", prefs.getString("schoolCode", ""));
        params.a("date", date);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    // An answer without a data field reads as an empty array.
                    String data = new JSONObject(response).optString("data", "[]");
                    List<KCBean> read = new Gson().fromJson(data, new TypeToken<List<KCBean>>() {}.getType());
                    if (read != null) {
                        lessons.addAll(read);
                    }
                } catch (Exception e) {
                    // an answer without lessons adds none
                }
                // The redraw runs even when the answer added no lessons.
                showWeek();
            }
        });
    }

    private void showWeek() {
        // Sorts by weekday number, then by starting period. Unreadable numbers count as 0 and sort
        // first.
        Collections.sort(lessons, new Comparator<KCBean>() {
            @Override
            public int compare(KCBean a, KCBean b) {
                int byDay = number(a.getSKXQ()) - number(b.getSKXQ());
                return byDay != 0 ? byDay : number(a.getKSJC()) - number(b.getKSJC());
            }
        });
        // Every redraw starts from an empty layout, so earlier rows are not duplicated.
        weekLayout.removeAllViews();
        String shownDay = null;
        for (KCBean lesson : lessons) {
            int weekday = number(lesson.getSKXQ());
            // A weekday outside 1 to 7, including an unreadable one read as 0, gets no row or
            // header.
            if (weekday < 1 || weekday > 7) {
                continue;
            }
            // A day header is added whenever the SKXQ text changes. The sort keeps each day's
            // lessons together.
            if (!lesson.getSKXQ().equals(shownDay)) {
                shownDay = lesson.getSKXQ();
                TextView header = (TextView) getLayoutInflater().inflate(R.layout.week_list_day, weekLayout, false);
                header.setText(WEEKDAYS[weekday - 1]);
                weekLayout.addView(header);
            }
            ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.appwidget_kcb_item, weekLayout, false);
            ((TextView) row.findViewById(R.id.tv_kcb_section)).setText(lesson.getKSJC() + "-" + lesson.getJSJC() + "节");
            ((TextView) row.findViewById(R.id.tv_kcb_name)).setText(lesson.getKCM());
            ((TextView) row.findViewById(R.id.tv_kcb_room)).setText(lesson.getJSMC());
            weekLayout.addView(row);
        }
    }

    /**
     * Trims the text and parses it; text that is not a number gives 0.
     */
    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
