/*
 * Binds a person list sorted by pinyin letter to rows that show a letter header at the start of
 * each letter's run, the name and a check box. The list's beans are the selection state: the
 * constructor marks the already chosen people on them, and rows read isChecked from them. The tap
 * handler gets the box, with its row position as tag, and must update the bean itself.
 * getPositionForSection lets an index bar jump to a letter.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * The letter-indexed list of people who can join a review group. A row's check box carries its
 * position as tag and reports taps to the screen; people who applied themselves can't be picked.
 */
public class ReviewAdapter extends BaseAdapter {

    public interface OnCheckClickListener {
        void click(View v);
    }

    private final Context context;
    private List<GroupPersonBean> persons;
    private final OnCheckClickListener listener;

    /**
     * Marks every person whose student number equals one in selected; a null selected leaves the
     * marks as they are. It only sets marks and never clears them. It changes the given beans in
     * place and compares each pair, so the cost grows with both list sizes.
     */
    public ReviewAdapter(Context context, List<GroupPersonBean> persons, OnCheckClickListener listener, List<GroupPersonBean> selected) {
        this.context = context;
        this.persons = persons;
        this.listener = listener;
        if (selected != null) {
            for (GroupPersonBean person : persons) {
                for (GroupPersonBean chosen : selected) {
                    if (person.getSutno().equals(chosen.getSutno())) {
                        person.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Swaps in a new list without reapplying the selection. The new beans must already carry their
     * checked marks.
     */
    public void updateListView(List<GroupPersonBean> persons) {
        this.persons = persons;
        notifyDataSetChanged();
    }

    /** The first row whose index letter is the given one, or -1. */
    public int getPositionForSection(char section) {
        // Linear scan from the top, so the first row of the letter wins. It only finds the
        // letter's start when the list is sorted by letter. The side bar's letter must be upper
        // case, since only the bean's letter is upper-cased.
        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).getFirstPinYin().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.poor_student_review_group_item, null);
        }
        GroupPersonBean person = persons.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_catalog);
        // A header shows only when this row's letter differs from the row above. For example, rows
        // A, A, B show headers on rows 0 and 2. An unsorted list would show repeated headers.
        boolean first = position == 0 || !persons.get(position - 1).getFirstPinYin().equals(person.getFirstPinYin());
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        // The letter text is set even when hidden, so a recycled view never keeps a header from
        // another row.
        letter.setText(person.getFirstPinYin());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(person.getName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setChecked(person.isChecked());
        // A person with sfsq other than 0 keeps their mark but their box cannot be tapped.
        checkBox.setEnabled(person.getSfsq() == 0);
        // The tag is the position in the current list. After updateListView the listener must look
        // it up in that same list.
        checkBox.setTag(position);
        // The box is set up again on every bind because convertView is reused for other positions.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(v);
            }
        });
        return convertView;
    }
}
