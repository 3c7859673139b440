/*
 * Builds in code a column holding a conditions line, a text for the chosen name, a room list and a
 * confirm button. setData fills the list with each room's ar_name and clears the shown name.
 * Item-click and confirm behaviour come entirely from caller listeners, which can write the picked
 * name into the public meetingNameView. Several methods only forward to another, so either name
 * works.
 */
package com.valnorix.cplusschool.mobileoa.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 选择会议室：列出可用会议室，点选后显示其名称，确定后由调用方处理 */
public class SelectMeetingDialog extends Dialog {
    public final TextView meetingNameView;
    /** The same view under the older form's name. */
    public final TextView arNameView;
    private final TextView conditionView;
    private final ListView listView;
    private final Button confirmButton;

    public SelectMeetingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        conditionView = new TextView(context);
        meetingNameView = new TextView(context);
        meetingNameView.setHint("请选择会议室");
        // Both public fields refer to the same TextView, so text set through either one appears in
        // the single view.
        arNameView = meetingNameView;
        listView = new ListView(context);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        root.addView(conditionView);
        root.addView(meetingNameView);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirmButton);
        setContentView(root);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) with a String parameter; setMeetingTitle passes a
     * String, so it resolves here.
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setMeetingTitle(String title) {
        setTitle(title);
    }

    /** The request's conditions (field to value) and the rooms that meet them. */
    public void setData(Map<String, ?> conditions, List<MeetingBean> meetings) {
        // Only the values are shown, in a collection's toString form. For example, values "A" and
        // "B" show as "[A, B]", in whatever order the map yields them.
        conditionView.setText(conditions == null ? "" : String.valueOf(conditions.values()));
        // Clears any earlier pick, since the list below is replaced and its old positions no
        // longer apply.
        meetingNameView.setText("");
        List<String> names = new ArrayList<>();
        if (meetings != null) {
            for (MeetingBean meeting : meetings) {
                names.add(meeting.getAr_name());
            }
        }
        // List positions follow the order of meetings, so a click listener can index into the same
        // list it passed in; a null list gives an empty ListView.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setMeetingData(Map<String, ?> conditions, List<MeetingBean> meetings) {
        setData(conditions, meetings);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnMeetingItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
