/*
 * Shows the details of one online exam paper, counts down to its start, and prepares everything
 * the answering screen needs before launching it. Timing comes from the Date header of a fixed web
 * request, falling back to the device clock. Once the start is at most five minutes away, the
 * decryption key and IV are requested. After that the encrypted answer file and question paper are
 * retrieved, decrypted and shuffled, and the paper is stored through LiteOrmManager. Progress
 * lives in the shared testState field, and submitPending records that the user pressed the begin
 * button. Handler message 1003 retrieves attachments for certain question types; 1001 loads
 * missing questions, starts that step, or launches the answer activity once testState is 2.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.ab.c.a_2;
import com.ab.c.d;
import com.ab.d.e;
import com.ab.d.m;
import com.ab.http.a;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.AesCrypto;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a TestBean under the intent extra "testBean"; init reads it at once, so the extra is
 * required.
 */
public class OnLineTestDetailActivity extends ImmersiveBaseActivity {
    private TestBean testBean;
    private SharePreferenceUtils preferences;
    private CommDialog loadingDialog;
    private ImageView returnView;
    private TextView titleView;
    private TextView contentView;
    private TextView durationView;
    private TextView totalPointView;
    private TextView timeView;
    private TextView beginButton;
    /**
     * Set when the begin button is pressed. The completion paths of startCountdown, loadQuestions
     * and downloadAudios check it to decide whether to post message 1001 and move on toward the
     * answer screen instead of stopping.
     */
    private boolean submitPending;
    /**
     * Filled only by fetchAesKey. Every decrypt call in this class uses this pair, and the begin
     * button treats either one being empty as a reason to request them first.
     */
    private  String aesKey, aesIv;
    /**
     * paperFileName is "<roleId>_<examId>_<tpiId>.papger" and answerFileName is
     * "<examId>_<tpiId>.answer"; both are set in init and name files in the paper directory.
     */
    private String paperFileName, answerFileName;
    /**
     * Remote paths taken from the TestBean; a path that lacks "http" is prefixed with the stored
     * uploadUrl before use.
     */
    private String daFilePath, aesFilePath;
    private CountdownView countdownView;
    /**
     * Five minutes in milliseconds (1000 × 60 × 5 = 300000); the countdown's interval listener
     * requests the key on every tick at or below this remaining time.
     */
    private long countdownThreshold = 1000 * 60 * 5;
    /**
     * 0x2002 (8194) identifies the answer activity's result in onActivityResult.
     */
    private final int requestCode = 0x2002;
    /**
     * Milliseconds from the HTTP Date header read in startCountdown. It keeps its previous value,
     * initially 0, if that request throws, and getRemainingTime then falls back to the device
     * clock.
     */
    private long serverTime;
    /**
     * Decrypted answer JSON; once it is non-empty, the begin button no longer requests the answer
     * file again.
     */
    private String jsonAnswer;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. This class posts only 1001 and 1003, and both are handled here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Reads every stored question type and gathers the questions under type ids 16 to
                // 19, since only those are handed to downloadAudios. A matching type with a null
                // question list still sets the flag.
                case 1003: // 下载音频文件信息

                    LiteOrmManager.getInstance();
                    List<TestQuestionTypeBean> types  = LiteOrmManager.queryAll(TestQuestionTypeBean.class);
                    boolean hasListeningQuestions = false;
                    final List<TestQuestionBean> listenQuestions = new ArrayList<>();
                    for (final TestQuestionTypeBean typeBean : types) {
                        int questionTypeId = typeBean.getQuestionTypeId();
                        final List<TestQuestionBean> questions = typeBean.getQuestions();

                        if (questionTypeId == 16 || questionTypeId == 17
                                || questionTypeId == 18 || questionTypeId == 19) {
                            hasListeningQuestions = true;
                            if (questions != null) {
                                listenQuestions.addAll(questions);
                            }
                        }
                    }

                    // downloadAudios is called from the task's c override and chains the
                    // attachment requests itself; the audioIndex field carries its position
                    // between callbacks.
                    if (hasListeningQuestions) {
                        a_2 runner = a_2.a();
                        com.ab.c.b task = new com.ab.c.b();
                        task.a(new d() {
                            @Override
                            public void c() {
                                super.c();
                                downloadAudios(listenQuestions);
                            }
                        });
                        runner.execute(task);
                    }

                    // With no type 16–19 questions there is nothing to retrieve, so the test is
                    // marked ready (state 2) at once. If begin was already pressed, the pending
                    // flag is consumed and 1001 re-enters this handler to launch the answer
                    // screen.
                    if (!hasListeningQuestions) {
                        testState = 2;
                        audioIndex = 0;
                        if (submitPending) {
                            submitPending = false;
                            Message msg2 = Message.obtain();
                            msg2.what = 1001;
                            handler.sendMessage(msg2);
                        }
                    }
                    break;
                // Picks the next step from stored data and testState. No stored types means the
                // paper must be loaded first, state 2 launches the answer screen, and state 0
                // switches to 1 and posts 1003. State 1 does nothing here, because the running
                // attachment chain posts 1001 again when it ends.
                case 1001:

                    LiteOrmManager.getInstance();
                    List<TestQuestionTypeBean> typeList = LiteOrmManager.queryAll(TestQuestionTypeBean.class);
                    // Returns instead of launching; loadQuestions posts 1001 again after storing
                    // the paper if submitPending is still set.
                    if (typeList.size() == 0) {
                        loadQuestions(aesFilePath, paperFileName);
                        return;
                    }
                    if (testState == 2) {

                        e.a(OnLineTestDetailActivity.this);

                        //保存第一次进入页面的时间
                        String startTimeKey = preferences.getString("ROLE_ID", "")
                                + testBean.getExam_id() + testBean.getTpi_id() + "_startTime";
                        String time = m.a(OnLineTestDetailActivity.this, startTimeKey);
                        long startTime = Long.parseLong(TextUtils.isEmpty(time) ? "0" : time);
                        if (startTime <= 0) {
                            startTime = serverTime;
                        }
                        m.a(OnLineTestDetailActivity.this, startTimeKey, startTime + "");
                        // The answer activity gets the paper, the current serverTime and the list
                        // of saved attachment paths; its result comes back through
                        // onActivityResult under requestCode.
                        Intent intent = new Intent(OnLineTestDetailActivity.this, OnLineTestAnswerActivity.class);
                        intent.putExtra("testBean", testBean);
                        intent.putExtra("nowStartTime", serverTime);
                        intent.putExtra("audioList", (Serializable) audioList);
                        startActivityForResult(intent, requestCode);
                    } else if (testState == 0) {
                        testState = 1;
                        Message msg2 = Message.obtain();
                        msg2.what = 1003;
                        handler.sendMessage(msg2);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Position in the list passed to downloadAudios; it advances after each attempt and is reset
     * to 0 when a chain finishes.
     */
    private int audioIndex = 0;
    String audioPath = BaseApplication.getInstance().getOnlineTestAudioPath();
    /**
     * Local paths of saved attachments, appended in download order and handed to the answer
     * activity.
     */
    List<String> audioList = new ArrayList<>();
    /**
     * Only the handler, downloadAudios and fetchAesKey change this field, and none of them sets it
     * back to 0.
     */
    int testState = 0; // 0 加载文字题 ； 1 下载语音文件 完成后跳转考试界面；2 未下载直接跳转考试界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_detail_layout);
        init();
        setListener();
    }

    /**
     * Fills the header from the TestBean, opens the per-exam store and decides whether to start
     * the countdown. The start time is shown with its date and the end time with only hours and
     * minutes, joined by "-".
     */
    protected void init() {
        super.init();

        loadingDialog = new CommDialog(this);
        preferences = new SharePreferenceUtils(this);
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");

        returnView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("考试详情");
        contentView = (TextView) findViewById(R.id.tv_test_content);
        durationView = (TextView) findViewById(R.id.tv_test_duration);
        totalPointView = (TextView) findViewById(R.id.tv_test_total_point);
        timeView = (TextView) findViewById(R.id.tv_test_time);
        beginButton = (TextView) findViewById(R.id.tv_test_begin);

        countdownView = (CountdownView) findViewById(R.id.tv_test_down_timer);
        TextView nameView = (TextView) findViewById(R.id.tv_test_title);
        nameView.setText(testBean.getExam_name());
        totalPointView.setText(testBean.getExam_total_point() + "分");
        durationView.setText(testBean.getExam_duration() + "分钟");
        String start = TimeUtils.formatDate(testBean.getEx_start_time(), "yyyy-MM-dd HH:mm");
        String end = TimeUtils.formatDate(testBean.getEx_end_time(), "HH:mm");

        timeView.setText(start + "-" + end);
        // Html.fromHtml converts the description's markup, and toString drops the styling, so the
        // view shows plain text.
        contentView.setText(Html.fromHtml(testBean.getEx_describe()).toString());

        // The store name "<roleId>_<examId>_<tpiId>" gives each role, exam and paper combination
        // its own name. It is passed to initExam here, before any query this class makes.
        String dbName = preferences.getString("ROLE_ID", "") + "_"
                + testBean.getExam_id() + "_" + testBean.getTpi_id();
        LiteOrmManager.getInstance();
        LiteOrmManager.initExam( this, dbName);
        //获取解析试卷相关文件的路径
        aesFilePath = testBean.getTpi_aesfile_path();
        daFilePath = testBean.getTpi_dafile_path();
        paperFileName = preferences.getString("ROLE_ID", "") + "_"
                + testBean.getExam_id() + "_" + testBean.getTpi_id() + ".papger";
        answerFileName = testBean.getExam_id() + "_"
                + testBean.getTpi_id() + ".answer";
        // The submitted flag key has the same unseparated form as the start-time key. When it is
        // set, the button is shown disabled as already handed in, and no time request or countdown
        // starts.
        boolean submitted = m.b(this, preferences.getString("ROLE_ID", "")
                + testBean.getExam_id() + testBean.getTpi_id() + "_submitAnswers", false);
        if (submitted) {
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setEnabled(false);
            beginButton.setText("已交卷");
        } else {
            startCountdown();
        }
    }

    protected void setListener() {
        super.setListener();

        // Fires every 1000 ms; each tick at or below five minutes remaining calls fetchAesKey, so
        // the key request repeats once per second in that window.
        countdownView.setOnCountdownIntervalListener(1000L, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {
                if (remainTime <= countdownThreshold) {
                    fetchAesKey();
                }
            }
        });
        // When the countdown reaches zero, the begin button replaces the timer.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                beginButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the intent to enter first, so whichever asynchronous path finishes last
                // can post 1001.
                submitPending = true;

                LiteOrmManager.getInstance();
                // With questions already stored, startCountdown refreshes serverTime and, because
                // submitPending is set, posts 1001 when done. The answer file is requested only if
                // jsonAnswer is still empty, using the key if present or fetching the key first.
                if ((LiteOrmManager.queryAll(TestQuestionTypeBean.class)).size() > 0) {
                    startCountdown();
                    if (TextUtils.isEmpty(jsonAnswer)) {
                        if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(aesIv)) {
                            fetchPaper();
                        } else {
                            fetchAesKey();
                        }
                    }
                } else {
                    // With no stored questions the paper itself is needed: loadQuestions if the
                    // key pair is known, otherwise fetchAesKey, which loads the paper once it has
                    // the key.
                    e.a(OnLineTestDetailActivity.this, 0, getString(R.string.loading));
                    if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(aesIv)) {
                        loadQuestions(aesFilePath, paperFileName);
                    } else {
                        fetchAesKey();
                    }
                }
            }
        });


        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refreshes serverTime through a task, then either continues toward the answer screen or sets
     * up the countdown display.
     */
    private void startCountdown() {
        e.a(this, 0, getString(R.string.loading));
        a_2 runner = a_2.a();
        com.ab.c.b task = new com.ab.c.b();
        task.a(new d() {
            @Override
            public void c() {
                super.c();
                try {
                    // Only the response's Date header is used; URLConnection.getDate returns it in
                    // milliseconds, or 0 when it is absent. Both timeouts are 5000 ms, and
                    // exceptions are only printed, leaving serverTime unchanged.
                    URL url = new URL("http://m.baidu.com");
                    URLConnection uc = url.openConnection();
                    uc.setConnectTimeout(5000);
                    uc.setReadTimeout(5000);
                    uc.connect();
                    serverTime = uc.getDate();
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void d() {
                super.d();
                e.a(OnLineTestDetailActivity.this);
                // When begin was pressed, the countdown display is skipped and message 1001 takes
                // over.
                if (submitPending) {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                // Hours appear only when more than one hour remains. For a start at 10:00 and a
                // server time of 09:30 the result is 1800000 ms, which is at most 3600000, so only
                // minutes and seconds show. A result of zero or less shows the begin button at
                // once.
                long remainTime = getRemainingTime(serverTime);

                DynamicConfig.Builder config = new DynamicConfig.Builder();
                config.setShowDay(false);
                config.setShowMillisecond(false);
                if (remainTime > 0) {
                    if (remainTime <= 60 * 60 * 1000) {
                        config.setShowHour(false);
                    } else {
                        config.setShowHour(true);
                    }
                    countdownView.dynamicShow(config.build());
                    countdownView.start(remainTime);
                    countdownView.setVisibility(View.VISIBLE);
                } else {
                    beginButton.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.GONE);
                }
                }
            }
        });
        runner.execute(task);
    }

    /**
     * Returns the start time minus nowTime in milliseconds, which is negative once the start has
     * passed; a nowTime of 0 or less is replaced by the device clock. The Calendar is reused only
     * to turn the parsed start Date into milliseconds.
     */
    private long getRemainingTime(long nowTime) {
        Calendar calendarNow = Calendar.getInstance();
        if (nowTime <= 0) {
            nowTime = calendarNow.getTimeInMillis();
        }

        Date startDate = DateUtils.parseDate(testBean.getEx_start_time(), "yyyy-MM-dd HH:mm:ss+08");
        calendarNow.setTime(startDate);
        return calendarNow.getTimeInMillis() - nowTime;
    }

    private void fetchAesKey() {
        // Sends the getAeskeyInfo action with examid and pageid to the app API. The response's
        // data field is itself a JSON string holding tpi_aeskey and tpi_aesiv, which is why it is
        // parsed twice.
        CommonRequestParams params = new CommonRequestParams("getAeskeyInfo");
        params.a("examid", testBean.getExam_id());
        params.a("pageid", testBean.getTpi_id());
        com.ab.http.e client2 = com.ab.http.e.a(this);
        client2.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String json) {

                try {
                    JSONObject obj = new JSONObject(json);
                    String data = Function.getInstance().getString(obj, "data");
                    JSONObject aesObj = new JSONObject(data);
                    aesKey = Function.getInstance().getString(aesObj, "tpi_aeskey");
                    aesIv = Function.getInstance().getString(aesObj, "tpi_aesiv");

                    // A cached answer file is decrypted with the new key instead of being
                    // requested again; otherwise fetchPaper retrieves it. Either way the decrypted
                    // text is saved under the preference key "answer_<examId>_<tpiId>", though
                    // fetchPaper saves it only when it is non-empty.
                    File answerFile = new File(BaseApplication.getInstance().getPaperPath(), answerFileName);
                    if (!FileUtils.exists(answerFile)) {
                        fetchPaper();
                    } else {

                        String content = FileUtils.readFile(answerFile);
                        jsonAnswer = AesCrypto.getInstance().decrypt(aesKey, aesIv, content);
                            preferences.put("answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id(), jsonAnswer);
                    }

                    // Next comes the paper: no stored types means loadQuestions. Otherwise state 1
                    // and message 1003 start the attachment step, whether or not begin was
                    // pressed.
                    LiteOrmManager.getInstance();
                    List<TestQuestionTypeBean> all = LiteOrmManager.queryAll(TestQuestionTypeBean.class);
                    if (all.size() == 0) {
                        loadQuestions(aesFilePath, paperFileName);
                    } else {
                        testState = 1;
                        Message msg2 = Message.obtain();
                        msg2.what = 1003;
                        handler.sendMessage(msg2);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void showMessage(String message) {
                super.showMessage(message);

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
            }
        });
    }

    private void fetchPaper() {
        String serverUrlRoot = preferences.getString("uploadUrl", "");
        if (!daFilePath.contains("http")) {
            daFilePath = serverUrlRoot + daFilePath;
        }
        com.ab.http.e.a(this).b(daFilePath, new a() {
            @Override
            public void c() {
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, byte[] binaryData) {
                // The returned bytes are saved as answerFileName in the paper directory, read back
                // and decrypted with the current key pair. A later fetchAesKey finds this file and
                // decrypts it without a new request.
                String path = FileUtils.saveToPaperDir(binaryData, answerFileName);
                if (!TextUtils.isEmpty(path)) {

                    String content = FileUtils.readFile(new File(path));
                    jsonAnswer = AesCrypto.getInstance().decrypt(aesKey, aesIv, content);
                    if (!TextUtils.isEmpty(jsonAnswer)) {
                        preferences.put("answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id(), jsonAnswer);
                    }
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

                LogUtils.debug("onFailure", content);
                ToastHelper.getInstance().showToast("加载试卷:" + content);
            }
        });
    }

    /**
     * fileName is the remote paper path and saveName the local name. The bytes are saved,
     * decrypted, parsed and stored in that order, and 1001 is posted at the end if begin is
     * pending.
     */
    private void loadQuestions(String fileName, final String saveName) {
        String serverUrlRoot = preferences.getString("uploadUrl", "");
        if (!fileName.contains("http")) {
            fileName = serverUrlRoot + fileName;
        }
        com.ab.http.e.a(this).b(fileName, new a() {
            @Override
            public void c() {
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, byte[] binaryData) {
                String path = FileUtils.saveToPaperDir(binaryData, saveName);
                // Parsing reads the saved file back by saveName, so an empty saved path ends the
                // flow here without parsing.
                if (!TextUtils.isEmpty(path)) {

                    final List<TestQuestionBean> all = new ArrayList<>();
                    a_2 runner = a_2.a();
                    com.ab.c.b task = new com.ab.c.b();
                    task.a(new d() {
                        @Override
                        public void c() {
                            super.c();
                            File fileJson = new File(BaseApplication.getInstance().getPaperPath(), saveName);
                            String content = FileUtils.readFile(fileJson);
                            final String jsonData = AesCrypto.getInstance().decrypt(aesKey, aesIv, content);


                            // The decrypted JSON is read as List<TestQuestionTypeBean> through the
                            // Gson TypeToken; a null result leaves the store untouched.
                            List<TestQuestionTypeBean> list = com.ab.d.i
                                    .a(jsonData, new com.google.gson.reflect.TypeToken<List<TestQuestionTypeBean>>() {
                                    });

                            if (list != null) {
                                for (TestQuestionTypeBean typeBean : list) {
                                    List<TestQuestionBean> questions = typeBean.getQuestions();
                                    if (questions != null) {
                                        // Questions are shuffled before numbering, so nowCount
                                        // (1-based) and totalCount follow the shuffled order. For
                                        // example, four questions get nowCount 1 to 4 and
                                        // totalCount 4 in whatever order the shuffle produced.
                                        Collections.shuffle(questions);
                                        for (int i = 0; i < questions.size(); i++) {
                                            int questionTypeId = questions.get(i).getQuestionTypeId();
                                            // The server's type id is kept in mQuestionTypeId
                                            // before being replaced by mapQuestionType's value, so
                                            // both stay available.
                                            questions.get(i).setmQuestionTypeId(questionTypeId);
                                            questions.get(i).setQuestionTypeId(mapQuestionType(questionTypeId));
                                            questions.get(i).setQuestionTypeName(typeBean.getQuestionTypeName());
                                            questions.get(i).setNowCount(i + 1);
                                            questions.get(i).setTotalCount(questions.size());
                                            Collections.shuffle(questions.get(i).getQuestionData());

                                            List<TestQuestionDataBean> linkedList
                                                    = questions.get(i).getQuestionData();
                                            // Each sub-item gets the question's score divided by
                                            // the number of sub-items; for example, three
                                            // sub-items of a question worth 6 each get 2.
                                            // twoPosition records each sub-item's index after its
                                            // own shuffle.
                                            float singleScore = questions.get(i).getQuestionScore() / linkedList.size();
                                            for (int j = 0; j < linkedList.size(); j++) {
                                                int mQuestionType = linkedList.get(j).getQuestionTypeId();
                                                linkedList.get(j).setQuestionTypeId(mapQuestionType(mQuestionType));
                                                linkedList.get(j).setQuestionScore(singleScore);
                                                linkedList.get(j).setTwoPosition(j);
                                                ArrayList<TestOptionBean> options = questions.get(i).getQuestionData()
                                                        .get(j).getOptions();
                                                if (options != null) {
                                                    Collections.shuffle(options);
                                                }
                                            }

                                        }
                                        all.addAll(questions);
                                    }
                                }
                                LiteOrmManager.getInstance();
                                // The previous stored set is deleted before saving, so later
                                // visits read back the shuffled order produced here instead of
                                // reshuffling.
                                LiteOrmManager.deleteAll(TestQuestionTypeBean.class);
                                LiteOrmManager.getInstance();
                                LiteOrmManager.saveAll(list);
                            }
                        }

                        @Override
                        public void d() {
                            super.d();
                            // Posts 1001 only if begin was pressed; otherwise the stored paper
                            // waits for the next press or key fetch.
                            if (submitPending) {
                                Message msg = Message.obtain();
                                msg.what = 1001;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    runner.execute(task);
                } else {
                    e.a(OnLineTestDetailActivity.this);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                LogUtils.debug("onFailure", content);
                ToastHelper.getInstance().showToast("加载试卷:" + content);
                e.a(OnLineTestDetailActivity.this);
            }
        });
    }

    /**
     * Works through the questions one at a time. Each request starts only from the previous one's
     * success or failure callback, and the shared audioIndex picks the next question.
     */
    private void downloadAudios(final List<TestQuestionBean> questions) {
        // A null or empty list marks the test ready (state 2) and posts 1001 if begin is pending.
        if (questions == null || questions.size() == 0) {
            testState = 2;
            if (submitPending) {
                Message msg = Message.obtain();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
            return;
        }
        int size = questions.size();
        if (audioIndex < size) {
            // Questions without an attachment path are skipped by recursing with the next index.
            if (TextUtils.isEmpty(questions.get(audioIndex).getAttachmentPath())) {
                audioIndex++;
                downloadAudios(questions);
                return;
            }
            String fileName = questions.get(audioIndex).getAttachmentPath();
            String serverUrlRoot = preferences.getString("uploadUrl", "");
            if (!fileName.contains("http")) {
                fileName = serverUrlRoot + fileName;
            }
            final String fileName2 = fileName.substring(fileName.lastIndexOf("/"), fileName.length());
            com.ab.http.e.a(this).a(fileName, new a() {
                @Override
                public void c() {
                }

                @Override
                public void b() {
                }

                @Override
                public void a(int statusCode, byte[] binaryData) {
                    // Only a non-empty saved path is added to audioList, but the index advances
                    // either way.
                    String path = FileUtils.saveFile(binaryData, fileName2, audioPath);
                    if (!TextUtils.isEmpty(path)) {
                        LogUtils.debug("audioPath", path + audioIndex);
                        audioList.add(path);
                    }
                    audioIndex ++;
                    downloadAudios(questions);
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    // A failed attachment is logged and skipped, so one failure does not stop the
                    // remaining requests.
                    LogUtils.debug("onFailure", error.getMessage());
                    audioIndex ++;
                    downloadAudios(questions);
                }
            });
        } else {
            // After the last question, the chain marks the test ready and resets the index for any
            // later chain. If begin is pending, it also clears the flag and posts 1001.
            testState = 2;
            audioIndex = 0;

            if (submitPending) {
                submitPending = false;
                Message msg = Message.obtain();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the answer activity's OK result closes this screen, passing RESULT_OK on to this
        // activity's own caller.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 题型编号转换
     */
    private int mapQuestionType(int questionType) {
        // 13 and 14 become 7, 16 becomes 1, 17 becomes 6, 18 becomes 3 and 19 becomes 4; any other
        // id is returned unchanged, so 5 stays 5.
        switch (questionType) {
            case 13:
            case 14:
                questionType = 7;
                break;
            case 16:
                questionType = 1;
                break;
            case 17:
                questionType = 6;
                break;
            case 18:
                questionType = 3;
                break;
            case 19:
                questionType = 4;
                break;
            default:
                break;
        }
        return questionType;
    }


}
