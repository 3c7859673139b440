package com.valnorix.cplusschool.mobileoa.http;

import android.content.Context;
import android.content.Intent;

import com.valnorix.cplusschool.mobileoa.DayScheduleManagerActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeChartActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeIssueListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;
import com.valnorix.cplusschool.mobileoa.MyLeaveMobileOfficeActivity;
import com.valnorix.cplusschool.mobileoa.MyMobileOfficeActivity;

/**
 * Where the OA home's tiles and flows lead: a tile's fucID to its screen, a flow (fi_id, name) to the
 * screen that fills in its application (the meeting-room form for room bookings).
 */
public class IntentRouter {
    /** fucID of the tiles the OA server sends (getIndexQx). */
    public static final int MINE = 1, WAIT = 2, MANAGE = 3, ISSUES = 4, PASSAGES = 5, SCHEDULE = 6, CHART = 7, LEAVE = 8;
    private final Context context;

    private IntentRouter(Context context) {
        this.context = context;
    }

    public static IntentRouter with(Context context) {
        return new IntentRouter(context);
    }

    public static IntentRouter getInstance(Context context) {
        return with(context);
    }

    /** The screen of a tile, or null for an id this app doesn't know. */
    public Intent route(int fucID) {
        switch (fucID) {
            case MINE:
            case WAIT:
            case MANAGE:
                return new Intent(context, MyMobileOfficeActivity.class).putExtra("index", fucID - MINE);
            case ISSUES:
                return new Intent(context, MobileOfficeIssueListActivity.class);
            case PASSAGES:
                return new Intent(context, MobileOfficePassageListActivity.class);
            case SCHEDULE:
                return new Intent(context, DayScheduleManagerActivity.class).putExtra("index", 0);
            case CHART:
                return new Intent(context, MobileOfficeChartActivity.class);
            case LEAVE:
                return new Intent(context, MyLeaveMobileOfficeActivity.class);
            default:
                return null;
        }
    }

    public Intent getIntent(int fucID) {
        return route(fucID);
    }

    /** Opens the application form of the flow. */
    public void open(String fiId, String name) {
        Intent intent = new Intent();
        if (name != null && (name.contains("会议室") || name.contains("报告厅") || name.contains("礼堂申请"))) {
            intent.setClass(context, MobileOfficeNewMRReleaseActivity.class);
        } else {
            intent.setClass(context, MobileOfficeNewMRReleasePersonInfoActivity.class);
        }
        intent.putExtra("title", name);
        intent.putExtra("fi_id", fiId);
        context.startActivity(intent);
    }
}
