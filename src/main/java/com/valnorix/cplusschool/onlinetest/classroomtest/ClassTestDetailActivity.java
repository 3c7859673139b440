/*
 * Shows an exam's details and controls entry into it. The screen is filled from a TestBean, or
 * from one built out of a ClassTestBean. It then does one of three things: marks the exam as
 * already answered, starts a countdown to the start time measured against a network clock, or
 * shows a disabled button. Entry runs through a chain of callbacks: fetchAesKey gets the key and
 * IV, downloadPaper fetches, decrypts, shuffles and stores the paper, message 1003 reads it back
 * and downloadAudioAttachments fetches audio one file at a time. Message 1001 opens
 * ClassTestAnswerActivity once loadState reaches 2. The startPending flag, set by the start
 * button, lets each finished step trigger the next; without it the paper is only prepared.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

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

import com.ab.c.b;
import com.ab.c.d;
import com.ab.d.e;
import com.ab.d.i;
import com.ab.d.m;
import com.ab.http.a;
import com.google.gson.reflect.TypeToken;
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
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;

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
 * The state fields below are read and written by the handler, the HTTP callbacks and the click and
 * countdown listeners alike, so changing one step usually means checking every other step that
 * reads the same field.
 */
public class ClassTestDetailActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private TextView contentView;
    private TextView durationView;
    private TextView totalPointView;
    private TextView timeView;
    private TextView beginButton;
    private CountdownView countdownView;
    /**
     * Exam being shown. It comes from the intent or is assembled in init from a ClassTestBean, and
     * is passed on to the answer screen.
     */
    private TestBean testBean;
    /**
     * Key and IV for decrypting the paper file. They stay empty until fetchAesKey's response
     * arrives, and the start button checks them before choosing to download directly.
     */
    private String aesKey;
    private String aesIv;
    private SharePreferenceUtils preferences;
    /**
     * Local name of the encrypted paper, built as ROLE_ID + "_" + exam id + ".papger"; for role R7
     * and exam 42 it is R7_42.papger.
     */
    private String paperFileName;
    /**
     * Set by the start button. Each async step checks it when it finishes to decide whether to
     * continue towards opening the answer screen.
     */
    private boolean startPending;
    /**
     * Time taken from the Date header of a network response in initCountdown. If it stays 0,
     * computeRemainingTime falls back to the device clock.
     */
    private long nowStartTime;
    /**
     * Five minutes in milliseconds (1000 * 60 * 5 = 300000). Once the countdown drops to this,
     * fetchAesKey is called on each one-second tick.
     */
    private long countdownThreshold = 1000 * 60 * 5;
    /**
     * The "answer" member of the decrypted paper, read in downloadPaper.
     */
    private String answerJson;
    /**
     * Matches results from ClassTestAnswerActivity in onActivityResult.
     */
    private final int activityRequestCode = 8194;
    /**
     * True once the answers are recorded as submitted, or when the class test status is 2 or 3;
     * forwarded to the answer screen as isSubmitAnswers.
     */
    private boolean isSubmitted;
    /**
     * Paper location from the exam bean; downloadPaper prefixes a relative path with uploadUrl.
     */
    private String aesFilePath;
    private String daFilePath;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://加载完毕，跳转页面
                    if (loadState == 2) {
                        e.a(ClassTestDetailActivity.this);
                        // This key has no separator between role and exam id, unlike the database
                        // name: role R7 and exam 42 give R742_startTime.
                        String startTimeKey = preferences.getString("ROLE_ID", "") + testBean.getExam_id() + "_startTime";
                        String st_time = m.a(ClassTestDetailActivity.this, startTimeKey);
                        // An empty value counts as 0; a non-numeric value would make parseLong
                        // throw.
                        long startTime = Long.parseLong(TextUtils.isEmpty(st_time) ? "0" : st_time);
                        // A positive earlier value is kept and written back unchanged, so
                        // re-entering the exam keeps the first start time. Only when the lookup
                        // yields nothing positive is nowStartTime handed on under the key.
                        long keptStartTime = startTime > 0 ? startTime : nowStartTime;
                        m.a(ClassTestDetailActivity.this, startTimeKey, keptStartTime + "");
                        // Passes the network start time, the audio paths collected by
                        // downloadAudioAttachments and the submission state to the answer screen.
                        Intent intent = new Intent(ClassTestDetailActivity.this, ClassTestAnswerActivity.class);
                        intent.putExtra("testBean", testBean);
                        intent.putExtra("nowStartTime", nowStartTime);
                        intent.putExtra("audioList", (Serializable) audioList);
                        intent.putExtra("isSubmitAnswers", isSubmitted);
                        intent.putExtra("exam_id", testBean.getExam_id());
                        startActivityForResult(intent, activityRequestCode);
                    } else if (loadState == 0) {
                        loadState = 1;
                        Message msgs = Message.obtain();
                        msgs.what = 1003;
                        handler.sendMessage(msgs);
                    }
                    break;
                case 1003://从本地中取出试题，并下载音频附件
                    LiteOrmManager.getInstance();
                    // downloadPaper remaps only question and sub-item ids, never type-level ids.
                    // The typeBean ids here are therefore still the server's raw ids, such as 16
                    // to 19.
                    List<TestQuestionTypeBean> typeBeans = LiteOrmManager.queryAll(TestQuestionTypeBean.class);
                    boolean isAnyAttachment = false;
                    final List<TestQuestionBean> attachmentQuestions = new ArrayList<TestQuestionBean>();
                    for (TestQuestionTypeBean typeBean : typeBeans) {
                        final List<TestQuestionBean> questions = typeBean.getQuestions();
                        int typeId = typeBean.getQuestionTypeId();
                        // Only types 16 to 19 take part in the attachment download. If none of them
                        // are present, the paper is marked loaded right away.
                        if (typeId == 16 || typeId == 17 || typeId == 18 || typeId == 19) {
                            if (questions != null) {
                                attachmentQuestions.addAll(questions);
                            }

                            isAnyAttachment = true;
                        }
                    }
                    // Attachment downloads start inside the job. downloadAudioAttachments sets
                    // loadState to 2 and sends 1001 after its last file, so no state change
                    // happens here.
                    if (isAnyAttachment) {
                        com.ab.c.a runner = com.ab.c.a.a();
                        b job = new b();
                        job.a(new d() {
                            @Override
                            public void c() {
                                super.c();
                                downloadAudioAttachments(attachmentQuestions);
                            }
                        });
                        runner.execute(job);
                    }
                    // Without attachments, loading ends here. audioIndex is reset so that a later
                    // run starts from the first question.
                    if (!isAnyAttachment) {
                        loadState = 2;
                        audioIndex = 0;
                        if (startPending) {
                            startPending = false;
                            Message msgs = Message.obtain();
                            msgs.what = 1001;
                            handler.sendMessage(msgs);
                        }
                    }
            }
        }
    };
    /**
     * 0表示数据未加载，1表示数据加载中
     */
    int loadState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_detail_layout);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        ClassTestBean classTestBean = null;
        // When launched with a ClassTestBean instead of a TestBean, its fields are copied into a
        // new TestBean, with the description also taken from the test name. A missing
        // ClassTestBean here would throw.
        if (testBean == null) {
            testBean = new TestBean();
            classTestBean = (ClassTestBean) getIntent().getSerializableExtra("classTestBean");
            testBean.setExam_id(classTestBean.getSt_id());
            testBean.setExam_total_point(classTestBean.getSt_total_point());
            testBean.setAcb_point(classTestBean.getStdt_point());
            testBean.setEx_start_time(classTestBean.getSt_start_time());
            testBean.setEx_end_time(classTestBean.getSt_end_time());
            testBean.setTpi_aesfile_path(classTestBean.getSt_aesfile_path());
            testBean.setExam_name(classTestBean.getSt_name());
            testBean.setEx_describe(classTestBean.getSt_name());
            testBean.setExam_duration(classTestBean.getExam_duration());
        }

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_test_title);
        titleView.setText("考试详情");
        contentView = (TextView) findViewById(R.id.tv_test_content);
        durationView = (TextView) findViewById(R.id.tv_test_duration);
        totalPointView = (TextView) findViewById(R.id.tv_test_total_point);
        timeView = (TextView) findViewById(R.id.tv_test_time);
        beginButton = (TextView) findViewById(R.id.tv_test_begin);
        countdownView = (CountdownView) findViewById(R.id.tv_test_down_timer);
        totalPointView.setText(testBean.getExam_total_point() + "分");
        durationView.setText(testBean.getExam_duration() + "分钟");
        // The start is shown with date and time and the end with time only, joined by a dash.
        String startTime = TimeUtils.formatTime(testBean.getEx_start_time(), "yyyy-MM-dd HH:mm");
        String endTime = TimeUtils.formatTime(testBean.getEx_end_time(), "HH:mm");
        timeView.setText(startTime + "-" + endTime);
        contentView.setText(Html.fromHtml(testBean.getEx_describe()).toString());

        // Each role and exam gets its own database, for example R7_42, so papers of different
        // users or exams are kept apart.
        String dbFileName = preferences.getString("ROLE_ID", "") + "_" + testBean.getExam_id();//用于存放数据库的名字
        LiteOrmManager.getInstance();
        LiteOrmManager.initExam(this, dbFileName);
        aesFilePath = testBean.getTpi_aesfile_path();
        daFilePath = testBean.getTpi_dafile_path();
        paperFileName = preferences.getString("ROLE_ID", "") + "_" + testBean.getExam_id() + ".papger";
        isSubmitted = m.b(ClassTestDetailActivity.this, preferences.getString("ROLE_ID", "") + testBean.getExam_id() + "_submitAnswers", false);
        if (isSubmitted) {//提交了试卷，已结束考试
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setText("试题详解");
        } else if (classTestBean == null || classTestBean.getStatus() == 0) {
            initCountdown();
        } else if (classTestBean.getStatus() == 1) {
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setText("未开始");
            beginButton.setEnabled(false);
        } else if (classTestBean.getStatus() == 2 || classTestBean.getStatus() == 3) {
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setText("试题详解");
            isSubmitted = true;
        }
    }

    /**
     * 返回考试开始的时间差
     */
    private long computeRemainingTime(long nowTime) {
        Calendar calendar = Calendar.getInstance();
        if (nowTime <= 0) {
            nowTime = calendar.getTimeInMillis();
        }
        Date date = DateUtils.parseDate(testBean.getEx_start_time(), "yyyy-MM-dd HH:mm:ss+08");
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar.getTimeInMillis() - nowTime;
    }

    /**
     * Downloads the encrypted paper and saves it under fileName. A job then decrypts it with
     * aesKey and aesIv, splits out paper and answer, shuffles and numbers the questions and
     * replaces the stored paper. Both callers reach here only after aesKey and aesIv are set.
     */
    private void downloadPaper(String path, final String fileName) {
        String uploadUrl = preferences.getString("uploadUrl", "");
        // Relative paths are prefixed with the stored uploadUrl; any path containing "http" is
        // used as it is.
        if (!path.contains("http")) {
            path = uploadUrl + path;
        }
        final com.ab.http.e httpClient2 = com.ab.http.e.a(this);
        httpClient2.b(path, new a() {
            @Override
            public void a(int statusCode, byte[] binaryData) {
                String downloadPath = FileUtils.savePaperFile(binaryData, fileName);
                // An empty save path ends the chain here: startPending stays set and no 1001
                // follows.
                if (TextUtils.isEmpty(downloadPath)) {
                    e.a(ClassTestDetailActivity.this);
                    return;
                }
                final List<TestQuestionBean> allQuestions = new ArrayList<TestQuestionBean>();
                com.ab.c.a runner = com.ab.c.a.a();
                b job = new b();
                job.a(new d() {
                    @Override
                    public void c() {
                        super.c();
                        String filePath = BaseApplication.getInstance().getPaperPath();
                        File fileObj = new File(filePath, fileName);
                        String encryptJson = FileUtils.readFile(fileObj);
                        String decyptJson = AesCrypto.getInstance().decrypt(aesKey, aesIv, encryptJson);
                        try {
                            // The decrypted text is an object with "paper" and "answer" members.
                            // If it does not parse, decyptJson keeps the whole decrypted text,
                            // which is then parsed as the question list below.
                            JSONObject jsonObject = new JSONObject(decyptJson);
                            decyptJson = Function.getInstance().getString(jsonObject, "paper");
                            answerJson = Function.getInstance().getString(jsonObject, "answer");
                            LogUtils.logInfo("jsonAnswer", answerJson);
                            m.a(activity, "test_answer_" + testBean.getExam_id(), answerJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        List<TestQuestionTypeBean> typeBeans = i.a(decyptJson, new TypeToken<List<TestQuestionTypeBean>>() {
                        });

                        if (typeBeans != null) {//数据不为空，将数据保存入库
                            for (TestQuestionTypeBean typeBean : typeBeans) {
                                List<TestQuestionBean> questionBeans = typeBean.getQuestions();
                                if (questionBeans != null) {
                                    // Questions are shuffled before numbering, so nowCount follows
                                    // the shuffled order: the first question after the shuffle
                                    // becomes number 1 of totalCount.
                                    Collections.shuffle(questionBeans);//打乱题型中试题排版顺序
                                    for (int i = 0; i < questionBeans.size(); i++) {
                                        int typeId = questionBeans.get(i).getQuestionTypeId();
                                        // The server type id is kept in mQuestionTypeId before
                                        // questionTypeId is replaced with its local value; for 17,
                                        // mQuestionTypeId stays 17 and questionTypeId becomes 6.
                                        questionBeans.get(i).setmQuestionTypeId(typeId);
                                        questionBeans.get(i).setQuestionTypeId(mapQuestionType(typeId));
                                        questionBeans.get(i).setQuestionTypeName(typeBean.getQuestionTypeName());//将题型赋值给试题
                                        questionBeans.get(i).setNowCount(i + 1);//设置第几题
                                        questionBeans.get(i).setTotalCount(questionBeans.size());//设置总题数
                                        Collections.shuffle(questionBeans.get(i).getQuestionData());//将试项顺序打乱
                                        List<TestQuestionDataBean> questionDataBeans = questionBeans.get(i).getQuestionData();
                                        // Each sub-item receives an equal share of the question's
                                        // score.
                                        float score = questionBeans.get(i).getQuestionScore() / questionDataBeans.size();
                                        for (int j = 0; j < questionDataBeans.size(); j++) {
                                            int questionDataTypeId = questionDataBeans.get(j).getQuestionTypeId();
                                            questionDataBeans.get(j).setQuestionTypeId(mapQuestionType(questionDataTypeId));
                                            questionDataBeans.get(j).setQuestionScore(score);//设置分值
                                            // twoPosition records the sub-item's index after the
                                            // sub-items were shuffled.
                                            questionDataBeans.get(j).setTwoPosition(j);//设置动试题下标
                                            ArrayList<TestOptionBean> options = questionBeans.get(i).getQuestionData().get(j).getOptions();
                                            if (options != null) {//将选项顺序打乱
                                                Collections.shuffle(options);
                                            }
                                        }
                                    }
                                    allQuestions.addAll(questionBeans);
                                }
                            }
                            //清空数据库中上次所保存的试题
                            LiteOrmManager.getInstance();
                            // Old rows are removed before saving, so the database holds only the
                            // newly downloaded paper.
                            LiteOrmManager.deleteAll(TestQuestionTypeBean.class);
                            //将试卷保存到数据库
                            LiteOrmManager.getInstance();
                            LiteOrmManager.saveAll(typeBeans);
                        }
                    }

                    @Override
                    public void d() {
                        super.d();
                        if (startPending) {
                            Message msgs = Message.obtain();
                            msgs.what = 1001;
                            handler.sendMessage(msgs);
                        }
                    }
                });
                runner.execute(job);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                LogUtils.logError("onFailure", content);
                ToastHelper.getInstance().showToast("加载试卷:" + content);
                e.a(ClassTestDetailActivity.this);
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Requests the AES key and IV for this exam id, sending the isTestCodeJoin intent extra
     * (default 0) as code. Once both are set, it downloads the paper if the exam database has no
     * question types yet; otherwise it sends 1003 to load the stored paper.
     */
    private void fetchAesKey() {
        CommonRequestParams params = new CommonRequestParams("getTestAesKey");
        params.a("st_id", testBean.getExam_id());
        params.a("code", getIntent().getIntExtra("isTestCodeJoin", 0));
        com.ab.http.e client = com.ab.http.e.a(this);
        client.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The data member is parsed again as a JSON object holding st_aeskey and
                    // st_aesiv.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject jsonData = new JSONObject(data);
                    aesKey = Function.getInstance().getString(jsonData, "st_aeskey");
                    aesIv = Function.getInstance().getString(jsonData, "st_aesiv");
                    LiteOrmManager.getInstance();
                    List<TestQuestionTypeBean> typeBeans = LiteOrmManager.queryAll(TestQuestionTypeBean.class);
                    // Stored question types mean the paper was already saved, so only the stored
                    // copy is loaded.
                    if (typeBeans.size() == 0) {
                        downloadPaper(aesFilePath, paperFileName);
                    } else {
                        loadState = 1;
                        Message msgs = Message.obtain();
                        msgs.what = 1003;
                        handler.sendMessage(msgs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showMessage(String msg) {
                super.showMessage(msg);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
            }
        });
    }

    /**
     * Folder where downloaded audio attachments are saved.
     */
    String audioPath = BaseApplication.getInstance().getOnlineTestAudioPath();
    /**
     * Paths of saved attachments in download order, passed to the answer screen.
     */
    List<String> audioList = new ArrayList<>();
    /**
     * Position in the attachment question list; reset to 0 when a full pass ends.
     */
    int audioIndex = 0;

    /**
     * 下载音频附件
     */
    private void downloadAudioAttachments(final List<TestQuestionBean> questions) {
        if (questions != null && questions.size() != 0) {
            int size = questions.size();
            // Attachments are fetched one at a time, and each callback calls this method again.
            // audioIndex advances after every attempt, so a failed request or an empty save path
            // skips that attachment.
            if (audioIndex < size) {//循环下载完附件而后在跳转
                // Questions without an attachment path are skipped without a request.
                if (TextUtils.isEmpty(questions.get(audioIndex).getAttachmentPath())) {
                    audioIndex++;
                    downloadAudioAttachments(questions);
                    return;
                }
                String filePath = questions.get(audioIndex).getAttachmentPath();
                String uploadUrl = preferences.getString("uploadUrl", "");
                if (!filePath.contains("http")) {
                    filePath = uploadUrl + filePath;
                }
                // The name is taken from the last slash on, slash included: a path ending in
                // media/q1.mp3 gives /q1.mp3.
                final String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
                com.ab.http.e httpClient2 = com.ab.http.e.a(this);
                httpClient2.a(filePath, new a() {
                    @Override
                    public void a(int statusCode, byte[] binaryData) {
                        String attach = FileUtils.saveFile(binaryData, fileName, audioPath);
                        // Only successful saves are added to audioList, so it can hold fewer
                        // entries than there are attachment questions.
                        if (!TextUtils.isEmpty(attach)) {
                            LogUtils.logError("audioPath", attach + audioIndex);
                            audioList.add(attach);
                        }
                        audioIndex++;
                        downloadAudioAttachments(questions);
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        LogUtils.logError("onFailure", error.getMessage());
                        audioIndex++;
                        downloadAudioAttachments(questions);
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }
                });
            } else {
                loadState = 2;
                audioIndex = 0;
                if (startPending) {
                    startPending = false;
                    Message msgs = Message.obtain();
                    msgs.what = 1001;
                    handler.sendMessage(msgs);
                }
            }
        } else {
            // A null or empty list means there is nothing to fetch, so loadState becomes 2 at
            // once.
            loadState = 2;
            if (startPending) {
                Message msgs = Message.obtain();
                msgs.what = 1001;
                handler.sendMessage(msgs);
            }
        }
    }

    /**
     * Reads the time from the Date header of a response, with 5-second connect and read timeouts.
     * If startPending is set it goes straight to 1001; otherwise it shows the countdown to the
     * start. URLConnection.getDate gives 0 when the header is missing, and a failed request leaves
     * nowStartTime as it was; a value of 0 makes computeRemainingTime use the device clock.
     */
    private void initCountdown() {
        e.a(this, 0, getString(R.string.loading));
        com.ab.c.a runner = com.ab.c.a.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void c() {
                super.c();
                try {
                    URL url = new URL("http://m.baidu.com");
                    URLConnection uc = url.openConnection();
                    uc.setConnectTimeout(5000);
                    uc.setReadTimeout(5000);
                    uc.connect();
                    nowStartTime = uc.getDate();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void d() {
                super.d();
                e.a(ClassTestDetailActivity.this);
                if (startPending) {
                    Message msgs = Message.obtain();
                    msgs.what = 1001;
                    handler.sendMessage(msgs);
                } else {
                    long remainingTime = computeRemainingTime(nowStartTime);
                    DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
                    configBuilder.setShowDay(false);
                    configBuilder.setShowMillisecond(false);
                    // Hours are hidden when an hour or less remains: 45 minutes (2700000 ms) shows
                    // minutes and seconds, while 90 minutes (5400000 ms) shows hours too. A start
                    // time already passed shows the start button at once.
                    if (remainingTime > 0) {
                        if (remainingTime <= 1000 * 60 * 60)
                            configBuilder.setShowHour(false);
                        else
                            configBuilder.setShowHour(true);
                        countdownView.dynamicShow(configBuilder.build());
                        countdownView.start(remainingTime);
                        countdownView.setVisibility(View.VISIBLE);
                    } else {
                        beginButton.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.GONE);
                    }
                }
            }
        });
        runner.execute(job);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == activityRequestCode) {
            setResult(RESULT_OK);
            isSubmitted = m.b(ClassTestDetailActivity.this, preferences.getString("ROLE_ID", "") + testBean.getExam_id() + "_submitAnswers", false);
            if (isSubmitted) {//提交了试卷，已结束考试
                beginButton.setVisibility(View.VISIBLE);
                beginButton.setText("试题详解");
                LiteOrmManager.getInstance();
                LiteOrmManager.clear();
                String dbFileName = preferences.getString("ROLE_ID", "") + "_" + testBean.getExam_id();//用于存放数据库的名字
                LiteOrmManager.getInstance();
                LiteOrmManager.initExam(this, dbFileName);
                Intent intent = new Intent(this, ClassTestAnswerActivity.class);
                intent.putExtra("testBean", testBean);
                intent.putExtra("nowStartTime", nowStartTime);
                intent.putExtra("audioList", (Serializable) audioList);
                intent.putExtra("isSubmitAnswers", isSubmitted);
                intent.putExtra("exam_id", testBean.getExam_id());
                intent.putExtra("skipCard", true);
                startActivityForResult(intent, activityRequestCode);
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Checked every second. From five minutes before the start, each tick calls fetchAesKey,
        // so the key and paper are prepared before the button appears.
        countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {
                if (remainTime <= countdownThreshold) {
                    fetchAesKey();
                }
            }
        });
        // When the countdown reaches zero, the start button replaces it.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                beginButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startPending makes every loading step continue up to the answer screen.
                startPending = true;
                LiteOrmManager.getInstance();
                List<TestQuestionTypeBean> typeBeans = LiteOrmManager.queryAll(TestQuestionTypeBean.class);
                // With a paper already stored, initCountdown refreshes nowStartTime before 1001
                // runs, so the start time handed on comes from the network clock. Otherwise the
                // paper is downloaded, fetching the key first if none is known.
                if (typeBeans.size() > 0) {
                    initCountdown();
                } else {
                    e.a(ClassTestDetailActivity.this, 0, getString(R.string.loading));
                    if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(aesIv)) {
                        downloadPaper(aesFilePath, paperFileName);
                    } else {
                        fetchAesKey();
                    }
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 将服务器的题型编号转换为本地使用的题型编号
     */
    private int mapQuestionType(int typeId) {
        int returnId;
        switch (typeId) {
            case 13:
            case 14:
                returnId = 7;
                break;
            case 16:
                returnId = 1;
                break;
            case 17:
                returnId = 6;
                break;
            case 18:
                returnId = 3;
                break;
            case 19:
                returnId = 4;
                break;
            default:
                returnId = typeId;
        }
        return returnId;
    }
}
