/*
 * Counts the user's steps in a background service, keeps today's total in a local StepData row and
 * uploads it periodically. Sensors are registered off the main thread in onCreate, preferring the
 * hardware step counter, then the step detector, then an accelerometer-based StepCounter. The
 * counter and detector paths update the shared static StepCounter.stepCount in onSensorChanged. A
 * self-restarting countdown timer and several system broadcasts save that count to the row keyed
 * by the date in today, while an hourly task reads the row back and posts it through the messenger
 * to StepHandler for upload. loadTodayStep, run from onStartCommand and on day rollover, sets
 * today and seeds the count from the stored row.
 */
package com.valnorix.cplusschool.Pedometer.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.valnorix.cplusschool.Pedometer.core.CountdownTimer;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Pedometer.core.StepDataUploader;
import com.valnorix.cplusschool.Pedometer.pojo.StepData;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 此类主要是处理计步的逻辑部分,获取数据,存储数据
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class StepService extends Service implements SensorEventListener {
    private final String tag = "TAG_StepService";

    private StepTimer timer;

    /**
     * Read only when startTimer builds a new StepTimer, so a change made by the screen receiver
     * takes effect at the next save cycle, not the running one.
     */
    private static int timerInterval = 30000;

    private SensorManager sensorManager;
    private StepCounter stepCounter;

    /**
     * The Handler is created while the service object is constructed, so it uses that thread's
     * looper and uploads run there; onBind hands this messenger to clients, so they can send
     * what=3 messages too.
     */
    private Messenger messenger = new Messenger(new StepHandler());

    private BroadcastReceiver screenReceiver;    //广播接受者

    private PowerManager.WakeLock wakeLock; //设置锁屏唤醒

    private static String today = ""; //当天的日期

    /**
     * Static, so the value outlives a service instance; onSensorChanged acts only on modes 0 and
     * 1, and mode 2 relies on StepCounter's own listener.
     */
    private static int sensorMode = -1; // -1=开启中; 0=计数传感器; 1=检测器; 2=加速度传感器

    private boolean hasBaseline = false; // 被步进计数器用来知道我们是否有一个基线
    private int baseline = 0; // 步数传感器的首次读数

    /**
     * Delta from the baseline that has already been added to the count, so each new reading adds
     * only the difference.
     */
    private int lastDelta = 0;

    /**
     * Set by every sensor event and by accelerometer steps; cleared only when an upload message is
     * sent.
     */
    private boolean hasNewSteps = false;

    private ScheduledExecutorService scheduler;

    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds only hours and minutes, so checkDayRollover can compare times of day regardless of
     * date.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private SharePreferenceUtils prefs;

    /**
     * 定时器
     */
    class StepTimer extends CountdownTimer {
        public StepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // Each cycle ends by saving and then building a new timer with the current
            // timerInterval, giving a save every 30 or 60 seconds.
            timer.cancel();
            saveTodayStep();
            startTimer();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new SharePreferenceUtils(this);
        registerScreenReceiver();  // 注册广播接受者
        //创建线程池
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
        // A single-thread executor runs initSensors so sensor and wake-lock setup happens off the
        // calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                initSensors(); //注册传感器，步数传感器
            }
        });
        // shutdown lets the already queued initSensors task finish but accepts no further tasks.
        executor.shutdown();

        startTimer(); //启动定时器
        // Used only for the upload chain; checkDayRollover may shut it down and later replace it.
        scheduler = new ScheduledThreadPoolExecutor(2);
        scheduleUpload();
    }

    private void scheduleUpload() {
        Runnable uploadTimeTask = new Runnable() {
            @Override
            public void run() {
                if (hasNewSteps) {
                    int stepCount;
                    List<StepData> list = LiteOrmManager.queryByField(StepData.class, "today", getTodayDate());
                    LogUtils.logError("list.size()", list.size() + "");
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        // Uploads the stored value rather than the live counter, so steps since
                        // the last save are not included.
                        stepCount = Integer.parseInt(list.get(0).getStep());
                    } else {
                        stepCount = 0;
                    }
                    if (stepCount >= 0) {
                        LogUtils.logError("uploadDataTimeTask", "开始上传...");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = stepCount;
                        // The flag is cleared before sending, so steps arriving after this read
                        // set it again for the next hour.
                        hasNewSteps = false;
                        try {
                            messenger.send(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Each run schedules the next one-shot run, forming an hourly chain; with no new
                // steps, the run only reschedules.
                scheduleUpload();
            }
        };
        scheduler.schedule(uploadTimeTask, 60 * 60 * 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadTodayStep();  //加载当天步数
        LogUtils.logError("StepService", "onStartCommand" + "今日步数:" + StepCounter.stepCount + " 步");
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then reloads today's count.
        return START_STICKY;
    }

    /**
     * 获取当前日期
     */
    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 加载当天步数
     */
    private void loadTodayStep() {
        // 获取当前日期
        today = getTodayDate();
        List<StepData> list = LiteOrmManager.queryByField(StepData.class, "today", today);
        // No row means a new day starting at 0; one row restores the saved count; several rows
        // only log, leaving the count as it was.
        if (list.size() == 0 || list.isEmpty()) {
            StepCounter.stepCount = 0;
        } else if (list.size() == 1) { //这里用本地的数据来代替系统加速度传感器提供的数据
            StepCounter.stepCount = Integer.parseInt(list.get(0).getStep());
        } else {
            LogUtils.logError("TAG_StepService", "出错了！");
        }
    }

    /**
     * 注册广播接受者
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);  //屏幕被关闭的时候被发送的广播
        filter.addAction(Intent.ACTION_TIME_CHANGED); // 设置了系统时间的广播
        filter.addAction(Intent.ACTION_DATE_CHANGED); // 日期改变的广播
        filter.addAction(Intent.ACTION_TIME_TICK); //每分钟发送一次的时间广播
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);   //开启屏幕
        filter.addAction(Intent.ACTION_USER_PRESENT);//解锁之后被发送的广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);   //关闭系统对话框
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {    //开屏
                    LogUtils.logVerbose(tag, "screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { //锁屏
                    LogUtils.logVerbose(tag, "screen off");
                    //改为60秒一存
                    timerInterval = 60000;
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
                    LogUtils.logVerbose(tag, "screen unlock");
                    //改为30秒一存
                    timerInterval = 30000;
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                        .equals(intent.getAction())) {  //关闭系统对话框
                    LogUtils.logVerbose(tag, "receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS  出现系统对话框");
                    saveTodayStep();
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {     //关机
                    LogUtils.logVerbose(tag, "receive ACTION_SHUTDOWN");
                    saveTodayStep();
                } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {  //系统时间被改变
                    LogUtils.logVerbose(tag, "receive ACTION_TIME_CHANGED");
                    saveTodayStep();
                    // Saving before the rollover check writes the pending count to the previous
                    // day's row, because today still holds the old date.
                    checkDayRollover();
                } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {  //系统日期改变
                    saveTodayStep();
                    checkDayRollover();
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {  //每分钟
                    saveTodayStep();
                    checkDayRollover();
                }
            }
        };
        registerReceiver(screenReceiver, filter);
    }

    private void checkDayRollover() {
        String now = timeFormat.format(new Date(System.currentTimeMillis()));
        // Rolls over at exactly 00:00 or whenever the stored date differs from the current one,
        // for example after a manual clock change.
        if ("00:00".equals(now) || !today.equals(getTodayDate())) {//0点重置
            loadTodayStep();
            // 22点后定时器已被关闭，新的一天重新创建
            if (scheduler.isShutdown()) {
                scheduler = new ScheduledThreadPoolExecutor(2);
                scheduleUpload();
            }
        }
        Date nowTime = null;
        try {
            // Formatting and re-parsing with HH:mm removes the date, so both values fall on the
            // same epoch day and only the time of day is compared. For example, 22:15 is after
            // 22:00, so uploads stop; the check repeats every minute until midnight.
            nowTime = timeFormat.parse(timeFormat.format(new Date()));
            calendar.setTime(timeFormat.parse("22:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date overNightTime = calendar.getTime();
        if (nowTime.equals(overNightTime) || nowTime.after(overNightTime)) {
            scheduler.shutdown();
            LogUtils.logError("timer", "定时器取消啦");
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // The 1000 ms tick interval has an empty onTick, so only onFinish after timerInterval
        // matters.
        timer = new StepTimer(timerInterval, 1000);
        timer.start();
    }


    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with id 1001 and an empty Notification, then at once leaves
            // the foreground and stops itself.
            startForeground(1001, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * 注册传感器，步数传感器不可用的话，使用加速度传感器。
     */
    private void initSensors() {
        // Removes an accelerometer listener from an earlier setup, but only when both the manager
        // and the counter exist.
        if (sensorManager != null && stepCounter != null) {
            sensorManager.unregisterListener(stepCounter);
            sensorManager = null;
            stepCounter = null;
        }
        acquireWakeLock(this);
        sensorManager = (SensorManager) getSystemService(
                Context.SENSOR_SERVICE); //获取传感器管理
        //在方法中用版本判断的方式来确定用哪个传感器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            initStepCountSensor();  //初始化步数传感器
        } else {
            LogUtils.logError("2", "加速传感器启动");
            initAccelerometer();  //初始化加速度传感器
        }
    }

    private void initStepCountSensor() {
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        LogUtils.logError("1", "步数传感器启动" + countSensor);

        // The step counter wins when both sensors exist; with neither, the mode becomes 2 and the
        // accelerometer is used.
        if (countSensor != null) {
            sensorMode = 0;
            LogUtils.logVerbose(tag, "countSensor 步数传感器");
            sensorManager.registerListener(this, countSensor,
                    SensorManager.SENSOR_DELAY_UI);
        } else if (detector != null) {
            sensorMode = 1;
            LogUtils.logVerbose("base", "detector");
            sensorManager.registerListener(this, detector,
                    SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorMode = 2;
            LogUtils.logError(tag, "Count sensor not available! 没有可用的传感器，只能用加速传感器了");
            initAccelerometer();
        }
    }

    /**
     * Initialize a stepCounter based on accelerometer, used on pre 4.4
     * devices or when no step sensor is available
     * 初始化加速度传感器
     */
    private void initAccelerometer() {
        // The accelerometer events go to StepCounter rather than to this service, and onStep here
        // only sets the flag and logs the shared count.
        stepCounter = new StepCounter();
        Sensor accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(stepCounter, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
        stepCounter.setStepListener(new StepCounter.StepListener() {

            @Override
            public void onStep() {
                hasNewSteps = true;
                LogUtils.logError("加速度传感器StepService",
                        "今日步数:" + StepCounter.stepCount + " 步");
            }

        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The flag is set for any event, including detector events whose value is not 1.0.
        hasNewSteps = true;
        if (sensorMode == 0) {
            // 步数传感器: values[0] contains the number of steps taken
            // by the user since the last reboot while activated
            int steps = (int) event.values[0];
            // The first counter reading becomes the baseline and adds nothing. For example, with a
            // baseline of 1000, a reading of 1010 gives a delta of 10 and adds 10; a later reading
            // of 1015 gives 15 and adds only 5.
            if (!hasBaseline) {
                // we don't have a baseline, use the current value for this
                hasBaseline = true;
                baseline = steps;
            } else {
                // add only the steps taken since the previous reading
                int delta = steps - baseline;
                StepCounter.stepCount += (delta - lastDelta);
                lastDelta = delta;
            }
        } else if (sensorMode == 1) {
            // A detector event with value 1.0 adds exactly one step.
            if (event.values[0] == 1.0) {
                // 检测器检测到一步
                StepCounter.stepCount++;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 保存当天步数至本地
     */
    private void saveTodayStep() {
        // Keeps one row per date string: inserts when none exists, updates a single row, and
        // writes nothing when several rows match. The count is stored as text.
        int stepCount = StepCounter.stepCount;
        List<StepData> list = LiteOrmManager.queryByField(StepData.class, "today", today);
        if (list.size() == 0 || list.isEmpty()) {
            StepData stepData = new StepData();
            stepData.setToday(today);
            stepData.setStep(stepCount + "");
            LiteOrmManager.insert(stepData);
        } else if (list.size() == 1) {
            StepData stepData = list.get(0);
            stepData.setStep(stepCount + "");
            LiteOrmManager.update(stepData);
        }
    }

    private class StepHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // arg1 carries the step count read by the upload task; the role id falls back
                    // to "" when the preference is absent.
                    int stepCount = msg.arg1;
                    LogUtils.logError("stepCount", stepCount + "<-------上传的步数---");
                    StepDataUploader.uploadSteps(StepService.this,  //上传步数
                            prefs.getString("ROLE_ID", ""),stepCount);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

        // Stops the save timer and upload chain first, then the sensors, wake lock and broadcast
        // receiver.
        if (timer != null) {
            timer.cancel();
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            if (stepCounter != null) {
                sensorManager.unregisterListener(stepCounter);
            }
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        stopForeground(true);
        unregisterReceiver(screenReceiver);
        Intent intent = new Intent(this, StepService.class);
        stopService(intent);
        LogUtils.logDebug("stepService", "stepService关闭");
        super.onDestroy();
    }

    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    @SuppressWarnings("deprecation")
    synchronized private PowerManager.WakeLock acquireWakeLock(Context context) {
        // Any earlier lock is released before a new one is made, so only one lock object is held
        // at a time.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                LogUtils.logVerbose(tag, "释放锁");
            }
            wakeLock = null;
        }

        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    StepService.class.getName());
            wakeLock.setReferenceCounted(true);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // From 23:00 through 06:59 the lock is taken for 5000 ms, otherwise for 300000 ms
            // (five minutes); in both cases the timed acquire releases itself afterwards.
            if (hour >= 23 || hour <= 6) {
                wakeLock.acquire(5000);
            } else {
                wakeLock.acquire(300000);
            }
        }
        LogUtils.logVerbose(tag, "得到了锁");
        return (wakeLock);
    }
}
