/*
 * Process-wide uncaught-exception handler kept as a lazily created singleton. init must run first:
 * it stores the context, remembers the previous default handler and installs itself in its place.
 * On a crash, handleException hands work to a worker thread that stops two services and shows a
 * toast with the time and the exception message. Meanwhile the crashing thread waits three
 * seconds, then kills the process.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.GaoDeDingWeiService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "n";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }
    public void init(Context context) {
        this.context = context;
        // The previous handler is kept so it can still receive any exception that handleException
        // declines.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    //这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // The previous handler only runs when handleException returns false, which happens only
        // for a null throwable; every other exception ends the process in the else branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast posted from the pool thread time to appear before the
                // process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LogUtils.logError(TAG, e.getMessage());
            }
            com.ab.global.a.a().a((Intent) null);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        //单线程线程池，队列容量1024
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
        //这里定义一个线程池去执行toast
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The pool thread needs a prepared Looper for Toast to work; loop() then blocks
                // that thread so the toast can actually be shown.
                Looper.prepare();
                throwable.printStackTrace();
                Intent i = new Intent(context, AudioService.class);
                context.stopService(i);
                context.stopService(new Intent(context, GaoDeDingWeiService.class));
                String error = "[" + throwable.getMessage() + "]";
                String date = dateFormat.format(new Date());
                Toast.makeText(context, "[程序即将退出] " + date + " --程序出现异常:" + error, Toast.LENGTH_LONG).show();

                Looper.loop();
            }
        });
        return true;
    }
}
