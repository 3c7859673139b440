package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * A dialog that lists options (each CommonBean's des) under a title; the option whose text equals
 * the current one is marked. The caller puts its item listener on the static list of the dialog it
 * has just built, listView (also named optionListView), and dismisses the dialog from there.
 */
public class OptionPickerDialog extends Dialog {
    /** The option list of the dialog built last. */
    public static ListView listView;
    /** The same list as listView, under the name some callers use. */
    public static ListView optionListView;

    public OptionPickerDialog(Context context, String title, final List<CommonBean> options, final String current) {
        super(context, R.style.widget_CustomDialog);
        setContentView(R.layout.widget_option_picker_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(lp);
        }
        ((TextView) findViewById(R.id.widget_dialog_title)).setText(title);
        listView = (ListView) findViewById(R.id.widget_option_list);
        optionListView = listView;
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options == null ? 0 : options.size();
            }

            @Override
            public Object getItem(int position) {
                return options.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.widget_option_picker_item, null);
                }
                TextView text = (TextView) convertView.findViewById(R.id.widget_option_text);
                View mark = convertView.findViewById(R.id.widget_option_mark);
                String des = options.get(position).getDes();
                boolean chosen = des != null && des.equals(current);
                text.setText(des);
                text.setTextColor(parent.getContext().getResources().getColor(
                        chosen ? R.color.widget_accent : R.color.widget_text_primary));
                mark.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        });
    }
}
