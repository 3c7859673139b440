/*
 * Rereads the saved timetable answer whenever the widget asks for new data and keeps only its
 * "data" array, as KCBean rows. Each row shows the section range, the course and the room. Every
 * row gets the same empty fill-in intent, so a tap on any row opens the same template.
 */
package com.valnorix.cplusschool.appwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ab.d.m;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.appwidget.bean.KCBean;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the widget's list: today's lessons from the timetable answer that MyRemoteService saved
 * under "kclist". A tap on a row fills the widget's click template (the week timetable).
 */
public class KcbRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * The list is replaced as a whole on each reload and is never null, so getCount and getViewAt
     * always have a list to read.
     */
    private List<KCBean> lessons = new ArrayList<>();

    /**
     * The intent is not used, so every factory reads the same saved key.
     */
    public KcbRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        List<KCBean> read = new ArrayList<>();
        try {
            // A missing "data" field gives "[]", so an answer without lessons parses to an empty
            // list instead of failing.
            String data = new JSONObject(m.a(context, "kclist")).optString("data", "[]");
            List<KCBean> parsed = new Gson().fromJson(data, new TypeToken<List<KCBean>>() {}.getType());
            // Gson gives null for a JSON null, and keeping the empty list in that case stops
            // lessons from becoming null.
            if (parsed != null) {
                read = parsed;
            }
        } catch (Exception e) {
            // nothing saved yet, or an answer without lessons: the list stays empty
        }
        lessons = read;
    }

    @Override
    public void onDestroy() {
        lessons.clear();
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        KCBean lesson = lessons.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.appwidget_kcb_item);
        // The section range gets the 节 suffix: a KSJC of 1 and a JSJC of 2 show "1-2节".
        row.setTextViewText(R.id.tv_kcb_section, lesson.getKSJC() + "-" + lesson.getJSJC() + "节");
        row.setTextViewText(R.id.tv_kcb_name, lesson.getKCM());
        row.setTextViewText(R.id.tv_kcb_room, lesson.getJSMC());
        row.setOnClickFillInIntent(R.id.ll_kcb_item, new Intent());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system use its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
