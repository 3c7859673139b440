package com.valnorix.cplusschool.LuckLottery;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 我的中奖记录 of an event (extra id): shows only the title bar with back (and the page of a url
 * extra), via PlainScreenActivity.
 */
public class MyLotteryRecordActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.lottery_record_title);
    }
}
