/*
 * Backs an expandable form in which each group is one ReleaseListBean.AddObjBean section and each
 * child is one ReleaseBean field from its sectionInfo. getChildType splits the fields into picker
 * kinds (select, dateTime, checkbox, radio), which are shown read-only with their value, and all
 * other kinds, which are shown as an editable text box. Edits flow back into the beans: the input
 * row's TextWatcher and clear button write the text into the field's defaultValue, so the section
 * list doubles as the form state. Unnamed groups and fields with isShow 0 shrink to one pixel
 * instead of being removed, so positions stay aligned with the list.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MeetingRoomExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Shared by reference with the caller, and input rows write their edits into these beans.
     * setSections only replaces the reference and triggers no redraw itself.
     */
    private List<ReleaseListBean.AddObjBean> sections;

    public void setSections(List<ReleaseListBean.AddObjBean> sections) {
        this.sections = sections;
    }

    public MeetingRoomExpandableAdapter(Context context,List<ReleaseListBean.AddObjBean> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A section whose sectionInfo is null counts as having zero children, so getChildView is
        // never asked for its rows.
        if (sections.get(groupPosition).getSectionInfo()!=null){
            return sections.get(groupPosition).getSectionInfo().size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null){
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_group_item,null);
            groupHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_parentview);
            groupHolder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // A named section gets the weektop background and wrap-content height. An unnamed one is
        // set to a white background and a height of 1 pixel instead of a header. Both branches set
        // the params, because a recycled group view may carry the other case's values.
        if (!TextUtils.isEmpty(sections.get(groupPosition).getSectionName())){
            groupHolder.container.setBackgroundColor(context.getResources().getColor(R.color.weektop));
            groupHolder.nameView.setText(""+sections.get(groupPosition).getSectionName());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParams);
        }else{
            groupHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            convertView.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final List<ReleaseBean> sectionInfo = sections.get(groupPosition).getSectionInfo();
        // The type decides which holder class the row carries. With getChildTypeCount at 2, the
        // list only hands back a convertView of the same type, which keeps the tag casts below
        // valid.
        int type = getChildType(groupPosition,childPosition);
        final SelectItemHolder selectItemHolder;
        switch(type){
            case 0://选择型
                if (convertView == null){
                    selectItemHolder = new SelectItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_child_select_item,null);
                    selectItemHolder.mustIndicator = (TextView) convertView.findViewById(R.id.tv_ismust);
                    selectItemHolder.keyView = (TextView) convertView.findViewById(R.id.tv_child_key);
                    selectItemHolder.valueView = (TextView) convertView.findViewById(R.id.tv_child_value);
                    convertView.setTag(selectItemHolder);
                }else{
                    selectItemHolder = (SelectItemHolder) convertView.getTag();
                }
                // isShow 0 hides the row by setting GONE and a 1-pixel height. Any other value
                // restores VISIBLE and wrap-content, which is needed because a recycled view may
                // have been hidden earlier.
                if (sectionInfo.get(childPosition).getIsShow() == 0){
                    convertView.setVisibility(View.GONE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    convertView.setLayoutParams(layoutParams);
                }else{
                    convertView.setVisibility(View.VISIBLE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(layoutParams);
                }
                // Only isMust 1 shows the required marker. INVISIBLE keeps its space, so the keys
                // stay in line across rows.
                if (sectionInfo.get(childPosition).getIsMust() == 1){
                    selectItemHolder.mustIndicator.setVisibility(View.VISIBLE);
                }else{
                    selectItemHolder.mustIndicator.setVisibility(View.INVISIBLE);
                }
                String selectKey = sectionInfo.get(childPosition).getIndexName();
                selectItemHolder.valueView.setHint(sectionInfo.get(childPosition).getPlaceholder());
                selectItemHolder.keyView.setText(selectKey + ":");
                // The empty branch clears any value left over from the field that last used this
                // recycled row.
                if (!TextUtils.isEmpty(sectionInfo.get(childPosition).getDefaultValue())){
                    selectItemHolder.valueView.setText(sectionInfo.get(childPosition).getDefaultValue());
                }else {
                    selectItemHolder.valueView.setText("");
                }
                break;
            case 1://输入型
                final InputItemHolder holder;
                if (convertView == null){
                    holder = new InputItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_child_input_item,null);
                    holder.mustIndicator = (TextView) convertView.findViewById(R.id.tv_ismust);
                    holder.keyView = (TextView) convertView.findViewById(R.id.tv_child_key);
                    holder.valueEdit = (EditText) convertView.findViewById(R.id.et_child_value);
                    // Captures the layout's own filters once, at inflation, so that every rebind
                    // can reset to them before it applies this field's cap.
                    holder.defaultFilters = holder.valueEdit.getFilters();
                    holder.clearButton = (ImageView) convertView.findViewById(R.id.iv_clear);
                    convertView.setTag(holder);
                } else{
                    holder = (InputItemHolder) convertView.getTag();
                }

                if (sectionInfo.get(childPosition).getIsShow() == 0){
                    convertView.setVisibility(View.GONE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    convertView.setLayoutParams(layoutParams);
                }else{
                    convertView.setVisibility(View.VISIBLE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(layoutParams);
                }
                if (sectionInfo.get(childPosition).getIsMust() == 1){
                    holder.mustIndicator.setVisibility(View.VISIBLE);
                }else{
                    holder.mustIndicator.setVisibility(View.INVISIBLE);
                }
                String key = sectionInfo.get(childPosition).getIndexName();
                holder.keyView.setText(key + ":");
                // The previous watcher must come off before setText. Otherwise it would fire for
                // the new value and write it into the bean of the field that row showed before.
                if (holder.watcher != null){
                    holder.valueEdit.removeTextChangedListener(holder.watcher);
                }
                // Resetting first stops a length cap from the previous field from carrying over to
                // this one.
                holder.valueEdit.setFilters(holder.defaultFilters);

                if (!TextUtils.isEmpty(sectionInfo.get(childPosition).getDefaultValue())){
                    holder.valueEdit.setText(sectionInfo.get(childPosition).getDefaultValue());
                    // Puts the cursor at the end of the restored value.
                    holder.valueEdit.setSelection(holder.valueEdit.getText().length());
                }else {
                    holder.valueEdit.setText("");
                }
                holder.valueEdit.setVisibility(View.VISIBLE);
                holder.valueEdit.setHint(sectionInfo.get(childPosition).getPlaceholder());
                final int columenum = sectionInfo.get(childPosition).getColumenum();
                // columenum above 0 caps the input length. Zero or a negative value leaves the
                // layout's own filters, set back above.
                if(columenum>0){
                    InputFilter[] filters= {new InputFilter.LengthFilter(columenum)};
                    holder.valueEdit.setFilters(filters);
                }
                // An empty validatetype replaces whatever filters are set with a 4-character cap,
                // and this overrides columenum. For example, columenum 20 with an empty
                // validatetype still ends with a limit of 4.
                if(TextUtils.isEmpty(sectionInfo.get(childPosition).getValidatetype())){
                    InputFilter[] filters= {new InputFilter.LengthFilter(4)};
                    holder.valueEdit.setFilters(filters);
                }
                // A fresh watcher on each bind captures the current groupPosition and
                // childPosition, so its writes land on the field now shown.
                holder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // The clear button is visible only while the box holds text.
                        if(s != null && s.length()>0){
                            holder.clearButton.setVisibility(View.VISIBLE);
                        }else{
                            holder.clearButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!TextUtils.isEmpty(s)){
                            String tempS = s.toString();
                            // A leading 0 becomes 1. Replacing on the Editable re-enters
                            // afterTextChanged, which then sees a leading 1 and stops. For
                            // example, typing "0" leaves "1" and pasting "05" leaves "15".
                            if(s.toString().length()>0 && tempS.startsWith("0")){
                                s.replace(0,1,"1");
                            }
                            // Stores the text as it stands after any leading-digit replacement.
                            sections.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue(s.toString());
                        }else{
                            sections.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue("");
                        }
                    }
                };
                holder.valueEdit.addTextChangedListener(holder.watcher);
                // setText("") already triggers the watcher, which stores an empty value, and the
                // next line sets it directly as well.
                holder.clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.valueEdit.setText("");
                        sections.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue("");
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder{
        private LinearLayout container;
        private TextView nameView;
    }

    class SelectItemHolder{
        /**isMust 0->不必须填写  1->必须填写*/
        private TextView mustIndicator;
        private TextView keyView;
        private TextView valueView;
    }

    class InputItemHolder{
        /**isMust 0->不必须填写  1->必须填写*/
        private TextView mustIndicator;
        private TextView keyView;
        private EditText valueEdit;
        private ImageView clearButton;
        private InputFilter[] defaultFilters;
        /**
         * The watcher currently attached to valueEdit, kept so the next bind can remove it.
         */
        private TextWatcher watcher;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type is chosen from indexType alone. A null or unlisted value falls to 1, the input
        // row: "radio" gives 0, while "text" gives 1.
        String indexType = sections.get(groupPosition).getSectionInfo().get(childPosition).getIndexType();
        if ("select".equals(indexType) || "dateTime".equals(indexType)
                || "checkbox".equals(indexType) || "radio".equals(indexType)){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }
}
