// Stand-in for Android-PickerView: a one- or two-column options picker dialog that reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.d.e;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final e listener;
    private final NumberPicker first;
    private final NumberPicker second;
    private List<T> options1;
    private List<List<T>> options2;
    private int select1;
    private int select2;

    public OptionsPickerView(Context context, e listener, String title, int titleSizeSp, int contentSizeSp,
                             int select1, int select2) {
        super(context, title, context.getString(android.R.string.ok), context.getString(android.R.string.cancel),
                titleSizeSp, contentSizeSp, 0xFFFFFFFF);
        this.listener = listener;
        this.select1 = select1;
        this.select2 = select2;
        first = addColumn(false);
        second = addColumn(false);
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal, 0);
            }
        });
    }

    /** Sets the first column's options and, per first option, the second column's. */
    public void a(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
        setValues(first, texts(options1), select1);
        fillSecond(first.getValue(), select2);
    }

    private void fillSecond(int index1, int selected) {
        if (options2 == null) {
            second.setVisibility(View.GONE);
            return;
        }
        second.setVisibility(View.VISIBLE);
        setValues(second, texts(index1 < options2.size() ? options2.get(index1) : null), selected);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
            texts[i] = text == null ? "" : text;
        }
        return texts;
    }

    /** Shows the picker. */
    public void d() {
        show(null);
    }

    /** Closes the picker. */
    public void f() {
        dismiss();
    }

    @Override
    protected void onSubmit(View v) {
        if (options1 == null || options1.isEmpty()) {
            return;
        }
        select1 = first.getValue();
        select2 = options2 == null ? 0 : second.getValue();
        listener.a(select1, select2, 0, v);
    }
}
