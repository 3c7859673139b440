/*
 * Binds a list of strings to ranking rows, each with a name, a coloured square and a range seek
 * bar tinted the same colour. The colour for a row is taken from a separately supplied colour list
 * by the row's adapter position.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaygoo.widget.RangeSeekBar;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClockSignDepartStatisticsAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * setColors must be called before any row binds, with at least one colour per data item, or
     * bindItem fails on a null list or an index past its end.
     */
    private List<Integer> colors;

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public ClockSignDepartStatisticsAdapter(@Nullable List<String> data) {
        super(R.layout.clock_sign_statistics_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper,String item) {

        helper.setText(R.id.rank_name, item);
        View view = helper.getView(R.id.square);
        // The colour is chosen by adapter position, so the row at position 2 uses colors.get(2)
        // for both the square and the seek bar progress.
        view.setBackgroundColor(colors.get(helper.getAdapterPosition()));
        RangeSeekBar seekBar = helper.getView(R.id.seekbar_real_time_num);
        seekBar.setProgressColor(colors.get(helper.getAdapterPosition()));
        seekBar.b(0,200);
        seekBar.setValue(80);
        helper.setText(R.id.rank_count,"50%");
    }
}
