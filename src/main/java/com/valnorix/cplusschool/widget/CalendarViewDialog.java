/*
 * Shows a full-screen dialog with a month calendar and an optional grid of time slots, then hands
 * the chosen day, and time if shown, to a DateSelectListener as a Date. Callers chain the setters
 * and then call loadCalendar. loadCalendar works out today's earliest slot, sets up the calendar
 * widget, builds the slot list and creates the adapter. Tapping a day refills that same list in
 * place and refreshes the adapter, so loadCalendar must run before the user can tap a day. The
 * calendar field is a cursor shared by loadCalendar and buildTimeSlots, and Confirm joins the
 * widget's chosen day with the single selected slot.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.othershe.calendarview.weiget.CalendarView;
import com.valnorix.cplusschool.Utils.ToastHelper;

import edu.cn.sdutcmCSchool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarViewDialog extends Dialog {

    /**
     * Passed unchanged to the calendar widget in loadCalendar, together with the disabled range;
     * both stay null unless their setters are called.
     */
    private String markStart;
    private String markEnd;

    private String disabledStart;
    private String disabledEnd;
    //开始时间
    private String startTime = "08:00";
    //结束时间
    private String endTime = "18:00";
    //时间的格式  默认格式为HH:mm
    private String timeFormat = "HH:mm";
    //时间格式化
    private SimpleDateFormat timeFormatter;

    /**
     * Held in dotted yyyy.MM.dd form: setSelectedDate turns dashes into dots, loadCalendar fills
     * in today when it is empty, and the title is built by splitting on the dots.
     */
    private String selectedDate;
    /**
     * Matched by exact text against the slot labels, so it only preselects a slot if it is written
     * in the same timeFormat.
     */
    private String selectedTime;
    //时间间隔
    private int timeInterval = 30;

    private Context hostContext;

    private TextView titleText;
    private TextView lastMonthView;
    private TextView nextMonthView;
    private TextView lastYearView;
    private TextView nextYearView;
    private CalendarView calendarView;
    private RecyclerView timeList;
    private TextView confirmView;
    //是否展示时间
    private boolean timeVisible;

    private DateSelectListener dateListener;

    private ImageView returnView;
    private TextView titleView;

    /**
     * Used as a moving cursor: buildTimeSlots sets it to the first slot and advances it by
     * timeInterval until it passes endTime.
     */
    private Calendar calendar;
    /**
     * One list instance that is cleared and refilled, never replaced, so the adapter that holds it
     * only needs notifyDataSetChanged after a rebuild.
     */
    private List<TimeSlot> timeSlots;

    private TimeAdapter timeAdapter;


    public CalendarViewDialog(@NonNull Context context) {
        super(context, R.style.edit_AlertDialog_style);
        setContentView(R.layout.calendar_dialog_view);
        hostContext = context;
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        timeSlots = new ArrayList<>();
        timeFormatter = new SimpleDateFormat(timeFormat);
        calendar = Calendar.getInstance();

        titleText = (TextView) findViewById(R.id.date_title);
        lastMonthView = (TextView) findViewById(R.id.tv_last_month);
        nextMonthView = (TextView) findViewById(R.id.tv_next_month);
        lastYearView = (TextView) findViewById(R.id.tv_last_year);
        nextYearView = (TextView) findViewById(R.id.tv_next_year);
        calendarView = (CalendarView) findViewById(R.id.calendarview);
        timeList = (RecyclerView) findViewById(R.id.rlv_time_list);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        // Lays the time slots out five per row.
        timeList.setLayoutManager(new GridLayoutManager(hostContext, 5));
        returnView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        //翻页时显示当前年月
        calendarView.setOnPagerChangeListener(new com.othershe.calendarview.b.c() {
            public void a(int[] date) {
                titleText.setText(date[0] + "年" + date[1] + "月");
            }
        });
        //日期选择功能
        calendarView.setOnSingleChooseListener(new com.othershe.calendarview.b.d() {


            public void a(View view, com.othershe.calendarview.a.b calendarDate) {
                if (null != calendarDate) {
                    // Month and day are padded to two digits so d has the same form as the
                    // yyyy.MM.dd "today" string in buildTimeSlots; for example, month 3 day 5
                    // become "03" and "05". Unpadded, today would not be recognised and its slots
                    // would start at 08:00.
                    String d = calendarDate.a()[0] + "."
                            + (calendarDate.a()[1] > 9 ? calendarDate.a()[1] : "0" + calendarDate.a()[1]) + "."
                            + (calendarDate.a()[2] > 9 ? calendarDate.a()[2] : "0" + calendarDate.a()[2]);

                    // The list is rebuilt with fresh slots, so any time picked for the previous
                    // day is dropped.
                    buildTimeSlots(d);
                    timeAdapter.notifyDataSetChanged();
                }
            }
        });
        //月份左滑
        lastMonthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calendarView.c();
            }
        });
        //月份右滑
        nextMonthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calendarView.b();
            }
        });
        //年份左滑
        lastYearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calendarView.d();
            }
        });
        //年份右滑
        nextYearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calendarView.e();
            }
        });
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int[] ints = calendarView.getSingleDate().a();
                //日期
                String date = ints[0] + "-" + ints[1] + "-" + ints[2];
                String formData = "yyyy-MM-dd";
                //时间
                if (timeVisible) {

                    String time = null;
                    // Keeps the last selected slot found; selectTimeSlot leaves at most one
                    // selected.
                    for (TimeSlot slot : timeSlots) {
                        if (slot.isSelected()) {
                            time = slot.getTime();
                        }
                    }
                    // getTime returns "" for an unset time, so both "nothing selected" and an
                    // empty label stop here and send no callback.
                    if (TextUtils.isEmpty(time)) {
                        ToastHelper.getInstance().showToast(hostContext, "请选择开始时间");
                        return;
                    }
                    date += " " + time;
                    // The HH:mm part is added to the pattern only when a time was appended, so the
                    // string and the pattern always have the same shape.
                    formData = formData + " HH:mm";
                }
                Date d = com.ab.d.d.a(date, formData);
                dateListener.onDateSelected(d);
            }
        });
    }
    //设置时间的范围
    public CalendarViewDialog setTimeRange(String startStr, String endStr, String timeFormatStr) {
        // Empty arguments keep the current values. loadCalendar recomputes startTime from the
        // clock, so a start passed here is overwritten. A new timeFormat takes effect only when
        // loadCalendar applies it to timeFormatter, so call this first.
        if (!TextUtils.isEmpty(startStr)) {
            this.startTime = startStr;
        }
        if (!TextUtils.isEmpty(endStr)) {
            this.endTime = endStr;
        }
        if (!TextUtils.isEmpty(timeFormatStr)) {
            this.timeFormat = timeFormatStr;
        }
        return this;
    }

    public CalendarViewDialog setMarkRange(String start, String end) {
        markStart = start;
        markEnd = end;
        return this;
    }
    //设置禁用时间
    public CalendarViewDialog setDisabledRange(String start, String end) {
        disabledStart = start;
        disabledEnd = end;
        return this;
    }
    //设置默认选择日期
    public CalendarViewDialog setSelectedDate(String date, String time) {
        // Converts yyyy-MM-dd input into the dotted form used by the calendar widget and by the
        // "today" comparison.
        selectedDate = date.replace("-", ".");
        selectedTime = time;
        return this;
    }
    //是否显示时间
    public CalendarViewDialog setTimeVisible(boolean visible) {
        timeVisible = visible;
        // Besides visibility, timeVisible decides whether Confirm requires a selected slot and
        // appends a time.
        if (timeVisible) {
            timeList.setVisibility(View.VISIBLE);
        } else {
            timeList.setVisibility(View.GONE);
        }
        return this;
    }

    public CalendarViewDialog setTimeInterval(int interval) {
        // Zero or negative values are ignored, which keeps the slot loop in buildTimeSlots moving
        // forward.
        if (interval > 0) {
            timeInterval = interval;
        }
        return this;
    }
    //展示日历
    public void loadCalendar() {
        // This reads the clock from the calendar field, reset to now here because buildTimeSlots
        // moves that same field to the last generated slot time.
        calendar = Calendar.getInstance();
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Rounds the clock up to the next half hour. At 14:45 it gives "15:00" (with the hour
        // zero-padded), while 14:30 and 14:10 both give "14:30".
        if (currentMinute > 30) {
            startTime = currentHour + 1 > 9 ? currentHour + 1 + ":00" : ("0" + (currentHour + 1) + ":00");
        } else {
            startTime = (new SimpleDateFormat("HH")).format(calendar.getTime()) + ":30";
        }
        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = com.ab.d.d.a("yyyy.MM.dd");
        }
        String[] dateInit = selectedDate.split("\\.");
        titleText.setText(dateInit[0] + "年" + dateInit[1] + "月");
        calendarView.a(markStart, markEnd).a(selectedDate).b(disabledStart, disabledEnd).b(selectedDate).a();
        // The pattern is applied before the first buildTimeSlots call, so the first list and
        // later date taps all use timeFormat.
        timeFormatter.applyPattern(timeFormat);
        buildTimeSlots(selectedDate);
        // If selectedTime is not among the generated labels, for example because it is earlier
        // than today's start, no slot is preselected.
        if (timeSlots.size() > 0 && !TextUtils.isEmpty(selectedTime)) {
            //初始化选择时间
            for (int i = 0; i < timeSlots.size(); i++) {
                if (selectedTime.equals(timeSlots.get(i).getTime())) {
                    timeSlots.get(i).setSelected(true);
                    break;
                }
            }
        }
        //初始化适配器
        timeAdapter = new TimeAdapter(timeSlots);
        timeList.setAdapter(timeAdapter);
        // Registered after the adapter exists; clicks pass the adapter position straight to
        // selectTimeSlot.
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectTimeSlot(position);
            }
        });
    }
    //生成可选时间列表，当天从当前时间开始，其他日期从08:00开始
    private void buildTimeSlots(String date) {

        Calendar endCal = Calendar.getInstance();
        String today = com.ab.d.d.a(new Date(), "yyyy.MM.dd");
        try {
            // date must be in padded, dotted form to match; today starts at the rounded startTime
            // and any other day starts at 08:00.
            if (today.equals(date)) {
                // The strings hold only hours and minutes, so every parsed value falls on the same
                // base day and the comparison below is purely by time of day.
                calendar.setTime(timeFormatter.parse(startTime));
            } else {
                calendar.setTime(timeFormatter.parse("08:00"));
            }
            endCal.setTime(timeFormatter.parse(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeSlots.clear();
        // The end is inclusive. From 08:00 to 18:00 every 30 minutes gives 600 / 30 + 1 = 21
        // slots, the last being "18:00". A start later than the end yields an empty list.
        while (calendar.getTime().before(endCal.getTime()) || calendar.getTime().equals(endCal.getTime())) {
            TimeSlot timeSlot = new TimeSlot();
            timeSlot.setTime(timeFormatter.format(calendar.getTime()));
            timeSlots.add(timeSlot);
            calendar.add(Calendar.MINUTE, timeInterval);
        }
    }
    //选中时间
    private CalendarViewDialog selectTimeSlot(int position) {
        // A negative position clears every selected and disabled flag; the loop below then selects
        // nothing.
        if (position < 0) {
            for (int i = 0; i < timeSlots.size(); i++) {
                timeSlots.get(i).setSelected(false);
                timeSlots.get(i).setDisabled(false);
            }
            timeAdapter.notifyDataSetChanged();
        }
        // Keeps exactly one slot selected for a valid position, so Confirm's scan finds a single
        // time.
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == position) {
                timeSlots.get(i).setSelected(true);
            } else {
                timeSlots.get(i).setSelected(false);
            }
        }
        timeAdapter.notifyDataSetChanged();
        return this;
    }
    //设置标题
    public CalendarViewDialog setHeaderText(String text) {
        titleView.setText(text);
        return this;
    }
    //设置日期选择回调
    public void setDateListener(DateSelectListener listener) {
        this.dateListener = listener;
    }

    private class TimeSlot {

        private String time;

        private boolean selected;

        private boolean disabled;

        public String getTime() {
            // Returns "" instead of null so callers can compare and test the label without null
            // checks.
            return time == null ? "" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }


    }

    private class TimeAdapter extends BaseQuickAdapter<TimeSlot, BaseViewHolder> {

        public TimeAdapter(@Nullable List<TimeSlot> data) {
            super(R.layout.calendar_dialog_time_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TimeSlot item) {
            bindSlot(helper, item);
        }

        /**
         * A selected slot gets white text on a filled background; every other slot gets gray text
         * on the other background, so rebinding always resets recycled views.
         */
        protected void bindSlot(BaseViewHolder helper, TimeSlot slot) {
            helper.setText(R.id.tv_time, slot.getTime());
            if (slot.isSelected()) {
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_circular_fill_logo_color);
            } else {
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.gray555));
                helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_circular_fill_touming_color);
            }
        }
    }

    /**
     * Called only from the Confirm button, with the parsed day, which includes hours and minutes
     * when the time grid is shown.
     */
    public interface DateSelectListener {

        void onDateSelected(Date date);
    }
}
