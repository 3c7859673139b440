/*
 * Draws the 27 labels in equal bands over the padded height and maps a touch's y back to the same
 * band, so drawing and hit-testing agree. touchedIndex is the state they share: dispatchTouchEvent
 * sets or clears it and calls invalidate(), and onDraw then repaints the matching letter bold in
 * the touched color. The listener and the letter TextView are optional and are reached only when
 * the finger enters a different letter.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

/**
 * The A–Z index bar beside a contact list: touching or sliding over a letter shows it large in the
 * given TextView and tells the listener, which scrolls the list to the letter's first row. "#" is
 * the group of names that start with no letter.
 */
public class SideBar extends View {
    /**
     * The array order is the top-to-bottom drawing order, and a touch's band index selects from
     * it, so "#" sits in the bottom band.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView letterDialog;
    /** The letter under the finger, -1 when none is touched. */
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp is converted to pixels, so the letter size follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /** The TextView that shows the touched letter large while the finger is down. */
    public void setTextView(TextView letterDialog) {
        this.letterDialog = letterDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each letter gets an equal band; for example, a padded height of 540 gives 540 / 27 = 20
        // px per letter.
        float letterHeight = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this centers the glyph in its band; with a band of 20, ascent -11
        // and descent 3, the baseline lands (20 + 11 - 3) / 2 = 14 px below the band's top.
        float baselineOffset = (letterHeight - metrics.ascent - metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean touched = i == touchedIndex;
            // Color and typeface are set for every letter on every pass because the one Paint is
            // shared, so a touched letter's style would otherwise leak onto the letters after it.
            paint.setColor(getResources().getColor(touched ? R.color.widget_sidebar_letter_touched
                    : R.color.widget_sidebar_letter));
            paint.setTypeface(touched ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + i * letterHeight + baselineOffset, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Same band math as onDraw: with paddingTop 10 and height 540, y = 100 gives 90 / 540 * 27
        // = 4.5, truncated to 4, "E". A bar that is not laid out yields -1, which the range check
        // below rejects.
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Color 0 is transparent and clears the pressed tint.
                setBackgroundColor(0);
                // Reset so the next touch on the same letter notifies again.
                touchedIndex = -1;
                if (letterDialog != null) {
                    letterDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundResource(R.color.widget_sidebar_pressed);
                // Only a change of letter notifies, so moving within one band does nothing more,
                // and an index outside the bar leaves the last letter highlighted.
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (letterDialog != null) {
                        letterDialog.setText(LETTERS[index]);
                        letterDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // super is never called, so onTouchEvent and any OnTouchListener are bypassed; returning
        // true for every event keeps the moves coming until the finger lifts.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
