/*
 * Runs a countdown on an Android Handler. start() fixes an end time from elapsedRealtime and posts
 * a message. Each message then either calls onTick and posts the next one, waits out a remainder
 * shorter than the interval, or calls onFinish. cancel() removes pending messages and sets a flag
 * that stops further rescheduling.
 */
package com.valnorix.cplusschool.Pedometer.core;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    /**
     * 需要计时的总时长（毫秒）
     */
    private final long millisInFuture;
    /**
     * 倒计时中回调的时间间隔（毫秒）
     */
    private final long countDownInterval;
    /**
     * 结束时刻的时间
     */
    private long stopTimeMillis;
    /**
     * 取消标记
     */
    private boolean cancelled = false;

    /**
     * @param millisInFuture    需要计时的时间，如60*5
     * @param countDownInterval 回调的时间间隔
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 取消计时器
     */
    public final void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    /**
     * 计时开始
     *
     */
    public final synchronized CountdownTimer start() {
        // A zero or negative length calls onFinish at once on the calling thread and posts
        // nothing.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // 计算结束的时刻时间
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // 发送一个定时器任务，用于后面的倒计时供使用
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        return this;
    }

    /**
     * 倒计时结束回调
     */
    public abstract void onFinish();

    /**
     * 每次回调的任务
     *
     * @param millisUntilFinished 剩余的时间数据
     */
    public abstract void onTick(long millisUntilFinished);

    // 不断检测剩余时间，若达到倒计时结束时间就调用onFinish()方法，没有就调用onTick()方法
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onTick and onFinish run on the thread whose Looper the no-argument Handler() bound
            // to when the timer was constructed.
            synchronized (CountdownTimer.this) {
                // 获得距离结束剩余的时间
                final long millisLeft = stopTimeMillis
                        - SystemClock.elapsedRealtime();
                // 剩余时间不大于0说明已到结束时间
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // 若剩余的时间小于下一个回调的定时时间，则发送一个延迟消息，在剩余的时间结束后，结束任务
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    // 剩余时间足够一个回调间隔，调用onTick()方法
                    long lastTickStart = SystemClock.elapsedRealtime();
                    // With a 1000 ms interval, an onTick that takes 2500 ms makes delay start at
                    // -1500. The loop adds 1000 twice to reach 500, so ticks stay on the original
                    // 1000 ms grid.
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval
                            - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += countDownInterval;

                    // This check matters when cancel() is called from inside onTick: its
                    // removeMessages ran before this send, so only the flag stops the next tick.
                    if (!cancelled) {
                        // 发送到下一个回调的消息
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };
}
