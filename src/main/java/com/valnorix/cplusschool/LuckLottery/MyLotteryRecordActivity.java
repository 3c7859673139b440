package com.valnorix.cplusschool.LuckLottery;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 我的中奖记录 of an event (extra id): the first commit holds nothing of this screen but its name
 * and its caller's extra, so it is the plainest screen: the title bar and back.
 */
public class MyLotteryRecordActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.lottery_record_title);
    }
}
