package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * A filter bar over a content view: one tab per title; tapping a tab drops its panel down over the
 * content under a dim mask, tapping it again, another tab or the mask closes it. The panels and the
 * content are given to setMenu; a choice made in a panel shows on its tab through setTabText.
 */
public class DropDownMenu extends LinearLayout {
    private LinearLayout tabBar;
    private FrameLayout panelContainer;
    private View maskView;
    /** The tab whose panel is open, -1 when all are closed. */
    private int openTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the tabs from titles, one panel per title from panels (matched by position), and puts
     * content under them. content may still sit in the layout it was inflated with.
     */
    public void setMenu(List<String> titles, List<View> panels, View content) {
        if (titles.size() != panels.size()) {
            throw new IllegalArgumentException("one panel per title is needed");
        }
        removeAllViews();
        openTab = -1;
        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(getResources().getColor(R.color.widget_surface));
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underline = new View(getContext());
        underline.setBackgroundColor(getResources().getColor(R.color.widget_divider));
        addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        FrameLayout container = new FrameLayout(getContext());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setBackgroundColor(getResources().getColor(R.color.widget_mask));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(maskView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panelContainer = new FrameLayout(getContext());
        container.addView(panelContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < titles.size(); i++) {
            addTab(titles.get(i), i);
            View panel = panels.get(i);
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            panel.setVisibility(GONE);
            panelContainer.addView(panel, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addTab(String title, final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setCompoundDrawablePadding(dp(4));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openTab == index) {
                    closeMenu();
                } else {
                    openMenu(index);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        tabBar.addView(tab, lp);
        styleTab(tab, false);
    }

    private void openMenu(int index) {
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            panelContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            styleTab((TextView) tabBar.getChildAt(i), i == index);
        }
        maskView.setVisibility(VISIBLE);
        openTab = index;
    }

    /** Sets the text of the open tab (the one whose panel the choice was made in). */
    public void setTabText(String text) {
        if (openTab != -1) {
            ((TextView) tabBar.getChildAt(openTab)).setText(text);
        }
    }

    public void closeMenu() {
        if (openTab == -1) {
            return;
        }
        panelContainer.getChildAt(openTab).setVisibility(GONE);
        styleTab((TextView) tabBar.getChildAt(openTab), false);
        maskView.setVisibility(GONE);
        openTab = -1;
    }

    public boolean isMenuShowing() {
        return openTab != -1;
    }

    public boolean isShowing() {
        return isMenuShowing();
    }

    /** An open tab is in the accent colour with its arrow up; a closed one grey with it down. */
    private void styleTab(TextView tab, boolean open) {
        int color = getResources().getColor(open ? R.color.widget_accent : R.color.widget_text_primary);
        tab.setTextColor(color);
        int w = dp(8);
        int h = dp(5);
        Path path = new Path();
        if (open) {
            path.moveTo(0, h);
            path.lineTo(w / 2f, 0);
            path.lineTo(w, h);
        } else {
            path.moveTo(0, 0);
            path.lineTo(w / 2f, h);
            path.lineTo(w, 0);
        }
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, w, h));
        arrow.getPaint().setColor(color);
        arrow.setBounds(0, 0, w, h);
        tab.setCompoundDrawables(null, null, arrow, null);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
