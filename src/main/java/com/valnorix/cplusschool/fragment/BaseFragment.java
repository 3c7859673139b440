package com.valnorix.cplusschool.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pager fragments: loads a page only when it becomes visible to the user. The
 * fields {@code visible} and {@code isVisible} tell whether the page is shown now; a page becoming
 * visible runs its load hooks, one leaving view (or pausing) runs onInvisible and onFragmentPause.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean visible;
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
            onFragmentPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    protected void onVisible() {
        lazyLoad();
        loadData();
        loadQuestions();
        loadPage();
    }

    protected void lazyLoad() {
    }

    protected void loadData() {
    }

    protected void loadQuestions() {
    }

    protected void loadPage() {
    }

    protected void onInvisible() {
    }

    protected void onFragmentPause() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    protected void initListeners() {
    }
}
