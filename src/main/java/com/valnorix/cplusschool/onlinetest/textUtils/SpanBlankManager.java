package com.valnorix.cplusschool.onlinetest.textUtils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The blanks of a cloze text: every "[...]" of the bound text becomes a {@link ReplaceSpan}; options
 * are put into the selected (else the first empty) blank, and the answers read back in blank order.
 */
public class SpanBlankManager {
    private static final Pattern BLANK = Pattern.compile("\\[[^\\]]*\\]");
    private final List<ReplaceSpan> spans = new ArrayList<>();
    private String hint = "";
    private TextView textView;
    private int selected = -1;

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public void bindText(final ReplaceSpan.OnClick onClick, final TextView view, String text) {
        textView = view;
        spans.clear();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = BLANK.matcher(text);
        while (matcher.find()) {
            final ReplaceSpan span = new ReplaceSpan();
            span.hint = hint;
            final int index = spans.size();
            spans.add(span);
            builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    selected = index;
                    if (onClick != null) {
                        onClick.onClick(view, index, span);
                    }
                    refreshSelection();
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        refreshSelection();
    }

    /** Puts content into the selected blank if it is empty, else into the first empty one; -1 if none. */
    public int fillNext(String content, Object tag) {
        int index = selected >= 0 && selected < spans.size() && isEmpty(spans.get(selected)) ? selected : -1;
        for (int i = 0; index < 0 && i < spans.size(); i++) {
            if (isEmpty(spans.get(i))) {
                index = i;
            }
        }
        return index < 0 ? -1 : fillAt(content, tag, index);
    }

    /** Puts content into blank position; -1 if there is no such blank. */
    public int fillAt(String content, Object tag, int position) {
        if (position < 0 || position >= spans.size()) {
            return -1;
        }
        ReplaceSpan span = spans.get(position);
        span.label = content;
        span.tag = tag;
        selected = -1;
        refreshSelection();
        return position;
    }

    /** Marks the first empty blank as the next one to fill and redraws the text. */
    public void refreshSelection() {
        if (selected < 0 || selected >= spans.size() || !isEmpty(spans.get(selected))) {
            selected = -1;
            for (int i = 0; i < spans.size() && selected < 0; i++) {
                if (isEmpty(spans.get(i))) {
                    selected = i;
                }
            }
        }
        for (int i = 0; i < spans.size(); i++) {
            spans.get(i).selected = i == selected;
        }
        if (textView != null) {
            textView.setText(textView.getText());
        }
    }

    /** The blanks' contents in order, joined by ",". */
    public String toAnswerString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < spans.size(); i++) {
            result.append(i > 0 ? "," : "").append(spans.get(i).label == null ? "" : spans.get(i).label);
        }
        return result.toString();
    }

    /** The filled blanks as "index:content" pairs joined by ",". */
    public String toIndexedString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < spans.size(); i++) {
            if (!isEmpty(spans.get(i))) {
                result.append(result.length() > 0 ? "," : "").append(i).append(':').append(spans.get(i).label);
            }
        }
        return result.toString();
    }

    private static boolean isEmpty(ReplaceSpan span) {
        return span.label == null || span.label.isEmpty();
    }
}
