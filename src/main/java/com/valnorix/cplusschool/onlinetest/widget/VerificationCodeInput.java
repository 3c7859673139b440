/*
 * setLetters turns the pattern into child views: a one-character EditText for each '_' and a plain
 * TextView for every other character. Each box gets a Watcher that knows its index in boxes. On
 * every change the watcher moves focus forward and rebuilds the word from the pattern. The
 * listener is called only when no box is empty, and a new setLetters call replaces all views and
 * boxes.
 */
package com.valnorix.cplusschool.onlinetest.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A word to spell: the given letters of its pattern are shown, each "_" is a one-letter box. When
 * every box is filled the listener gets the whole word and the typed letters.
 */
public class VerificationCodeInput extends LinearLayout {
    public interface OnCompleteListener {
        void onComplete(String word, String typedLetters);
    }

    private final List<EditText> boxes = new ArrayList<>();
    private String pattern = "";
    private OnCompleteListener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /** Builds the boxes for pattern and puts the letters typed before (saved) back into them. */
    public void setLetters(String pattern, String saved) {
        // A null pattern is treated as empty, which builds no views.
        this.pattern = pattern == null ? "" : pattern;
        removeAllViews();
        boxes.clear();
        int next = 0;
        for (char c : this.pattern.toCharArray()) {
            if (c == '_') {
                EditText box = new EditText(getContext());
                box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                box.setMinEms(1);
                box.setGravity(Gravity.CENTER);
                // Saved letters go into the boxes in order, one character each. With pattern
                // "c_t_" and saved "a", the first box gets "a" and the second stays empty; any
                // extra saved characters are ignored.
                if (saved != null && next < saved.length()) {
                    box.setText(String.valueOf(saved.charAt(next++)));
                }
                // The watcher is added after the saved text is set, so restoring letters neither
                // moves focus nor calls the listener. boxes.size() before the add is this box's
                // index.
                box.addTextChangedListener(new Watcher(boxes.size()));
                boxes.add(box);
                addView(box);
            } else {
                TextView letter = new TextView(getContext());
                letter.setText(String.valueOf(c));
                addView(letter);
            }
        }
    }

    public void setContent(String pattern, String saved) {
        setLetters(pattern, saved);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the boxes change; the fixed letters keep their own state.
        for (EditText box : boxes) {
            box.setEnabled(enabled);
        }
    }

    private class Watcher implements TextWatcher {
        private final int index;

        Watcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Focus moves forward only when a letter is typed; deleting a letter does not move
            // focus back.
            if (s.length() > 0 && index + 1 < boxes.size()) {
                boxes.get(index + 1).requestFocus();
            }
            StringBuilder typed = new StringBuilder();
            StringBuilder word = new StringBuilder();
            int box = 0;
            // Pattern "c_t_" with boxes "a" and "s" gives word "cats" and typed letters "as". The
            // first empty box ends the check without calling the listener.
            for (char c : pattern.toCharArray()) {
                if (c == '_') {
                    String letter = boxes.get(box++).getText().toString();
                    if (letter.isEmpty()) {
                        return;
                    }
                    typed.append(letter);
                    word.append(letter);
                } else {
                    word.append(c);
                }
            }
            // Called again on each later change while every box is still filled, for example when
            // a letter is replaced.
            if (listener != null) {
                listener.onComplete(word.toString(), typed.toString());
            }
        }
    }
}
