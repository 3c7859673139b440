/*
 * Lists course grades, one gradelist_item row per GradeInfoBean, with course name, course type,
 * score and credit. getView first tests three status fields on the bean. When they match, the
 * score is replaced by a red 未评教 label. Otherwise the numeric score is shown and colored by the
 * pass mark. Row views are recycled through a GradeViewHolder kept in the view tag.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.GradeInfoBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
    private Context context;
    private List<GradeInfoBean> gradeList;
    private GradeViewHolder viewHolder;

    public void setGradeList(List<GradeInfoBean> gradeList) {
        this.gradeList = gradeList;
    }

    public GradeAdapter(Context context, List<GradeInfoBean> gradeList) {
        this.context = context;
        this.gradeList = gradeList;

    }

    @Override
    public int getCount() {
        return gradeList.size();
    }

    @Override
    public Object getItem(int i) {
        return gradeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new GradeViewHolder();
            convertView = View.inflate(context, R.layout.gradelist_item, null);
            viewHolder.subjectView = (TextView) convertView.findViewById(R.id.tv_subject);
            viewHolder.subjectTypeView = (TextView) convertView.findViewById(R.id.tv_subject_type);
            viewHolder.subjectGradeView = (TextView) convertView.findViewById(R.id.tv_subject_grade);
            viewHolder.creditView = (TextView) convertView.findViewById(R.id.tv_credit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GradeViewHolder) convertView.getTag();
        }
        // course not yet evaluated: show a red placeholder instead of the score
        if (gradeList.get(i).getPJKG() == 0
                && gradeList.get(i).getCKZT() > 0
                && gradeList.get(i).getPJZT() == 0
                ) {
            // The placeholder branch needs all three tests to hold: PJKG is 0, CKZT is above 0 and
            // PJZT is 0. For example, a CKZT of 0 falls through to the score branch.
            viewHolder.subjectView.setText(gradeList.get(i).getKCM() + "");
            viewHolder.subjectTypeView.setText(gradeList.get(i).getKCXZMC() + "");
            viewHolder.subjectGradeView.setText("未评教");
            viewHolder.creditView.setText(gradeList.get(i).getXF() + "分");
            // Color is set in both branches, since a recycled row may still carry red from a
            // previous item.
            viewHolder.subjectGradeView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.subjectView.setText(gradeList.get(i).getKCM() + "");
            viewHolder.subjectTypeView.setText(gradeList.get(i).getKCXZMC() + "");
            double zcj = gradeList.get(i).getZCJ();
            // Single-digit scores get two trailing spaces, e.g. 8.5 shows as "8.5  " while 85.0
            // shows as "85.0".
            if (zcj < 10) {
                viewHolder.subjectGradeView.setText(zcj + "  ");
            } else {
                viewHolder.subjectGradeView.setText(zcj + "");
            }
            // Scores under 60 are red and all others black, so 59.5 is red and 60.0 is black.
            if (zcj < 60) {
                viewHolder.subjectGradeView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.subjectGradeView.setTextColor(context.getResources().getColor(R.color.black));
            }
            viewHolder.creditView.setText(gradeList.get(i).getXF() + "分");
        }
        return convertView;
    }

    class GradeViewHolder {
        private TextView subjectView;
        private TextView subjectTypeView;
        private TextView subjectGradeView;
        private TextView creditView;
    }
}
