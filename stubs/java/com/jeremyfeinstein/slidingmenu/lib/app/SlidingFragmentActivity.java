// Stand-in for SlidingMenu: a FragmentActivity whose content sits above a SlidingMenu's behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        attachMenu();
    }

    /** Sets the view shown behind the content when the menu opens. */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
        attachMenu();
    }

    /** Opens the menu if it is closed, closes it if it is open. */
    public void toggle() {
        getSlidingMenu().d();
    }

    private void attachMenu() {
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }
}
