package com.valnorix.cplusschool.onlinetest.textUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * One blank of a cloze text: draws its label (the option put into it) or, while empty, an
 * underlined gap as wide as the hint. {@code tag} is what filled it (the option's chip).
 */
public class ReplaceSpan extends ReplacementSpan {
    /** Called when the user taps a blank: the text view, the blank's index and the blank. */
    public interface OnClick {
        void onClick(TextView view, int index, ReplaceSpan span);
    }

    public String label = "";
    public Object tag;
    String hint = "";
    boolean selected;

    private String shown() {
        return label == null || label.isEmpty() ? hint : label;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(" " + shown() + " ");
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float width = paint.measureText(" " + shown() + " ");
        int color = paint.getColor();
        if (selected) {
            paint.setColor(0xFF2196F3);
        }
        if (label != null && !label.isEmpty()) {
            canvas.drawText(" " + label + " ", x, y, paint);
        }
        canvas.drawLine(x, y + 4, x + width, y + 4, paint);
        paint.setColor(color);
    }
}
