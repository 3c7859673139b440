/*
 * Runs a timed classroom test: questions are read from a local database into one pager page each,
 * with an answer-card page last, and an optional list of listening clips plays in sequence.
 * Fragments and the countdown talk to the activity through EventBus events that move between
 * pages, record cheating and request submission. Submission grades the cached answers against
 * stored correct answers, builds one JSON answer sheet with score, times and cheat data, and posts
 * it to the server. The cheat count is kept in shared preferences per exam id, so it carries
 * across openings of the same test.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestCardListActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestAnswerFragment;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestCardListFragment;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.widget.audio.AudioPlayer;
import com.valnorix.cplusschool.widget.audio.AudioPlayerListener;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be registered on EventBus during init and unregistered in onDestroy, since its subscriber
 * methods drive page changes, cheat dialogs and submission.
 */
public class ClassTestAnswerActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView testCardButton;
    private CountdownView countdownView;
    private SuperViewPager viewPager;
    /**
     * Question pages in database order, followed by exactly one ClassTestCardListFragment as the
     * last item; code that uses size() - 1 relies on this layout.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Last page index seen by onPageSelected; comparing it with the new position tells whether the
     * user moved forward or back.
     */
    private int currentPosition = 0;
    private TestBean testBean;
    private SharePreferenceUtils sharedPrefs;
    /**
     * Test start in epoch milliseconds, taken from the intent or set to now; used for the
     * remaining time and sent as start_time.
     */
    private long startTime = 0;
    private List<TestQuestionBean> questions;
    /**
     * Starts from the value stored under the exam id, grows with each cheat event, and onDestroy
     * adds one and stores it again.
     */
    private int cheatCount = 0;
    private CommDialog commDialog;
    /**
     * True when the activity only shows answers already submitted: the countdown is not started
     * and back leaves without a dialog.
     */
    private boolean isSubmitMode;
    private String examId;
    /**
     * Cheat events that carried both a start and end time; their times are joined into
     * acb_cheatTime.
     */
    private List<CheatEventBean> cheatEvents;
    private AudioPlayer audioPlayer;
    private TextView audioTypeView;
    List<String> audioPaths;
    /**
     * Index of the next clip in audioPaths; reset to 0 once every clip has played.
     */
    private int audioIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_answer_main);
        // init must run before setListener, because the listeners use views, fragments and the
        // dialog that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        cheatEvents = new ArrayList<>();
        audioPlayer = new AudioPlayer();
        // Registration happens before loadQuestions, so events that fragments post while being
        // created can reach this activity.
        isSubmitMode = getIntent().getBooleanExtra("isSubmitAnswers", false);
        EventBus.getDefault().register(this);
        long startTime = getIntent().getLongExtra("nowStartTime", 0L);
        // A missing or zero nowStartTime makes the test start now.
        if (startTime > 0) {
            this.startTime = startTime;
        } else {
            this.startTime = System.currentTimeMillis();
        }
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        sharedPrefs = new SharePreferenceUtils(this);
        examId = testBean.getExam_id();
        // Restores the cheat count from earlier openings of this exam, defaulting to 0.
        cheatCount = sharedPrefs.getInt(examId, 0);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("在线答题");
        testCardButton = (ImageView) findViewById(R.id.iv_test_card);
        countdownView = (CountdownView) findViewById(R.id.tv_test_down_timer);
        viewPager = (SuperViewPager) findViewById(R.id.viewPager);
        audioTypeView = (TextView) findViewById(R.id.tv_audio_type);
        commDialog = new CommDialog(this);
        questions = new ArrayList<>();
        loadQuestions();
        // In submit mode no timer is set up, so time can never run out and force a submission.
        if (!isSubmitMode) {
            long remainMillis = getRemainingMillis();
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            builder.setShowDay(false);
            builder.setShowMillisecond(false);
            // Hides the hour field when at most one hour (3,600,000 ms) remains; for example
            // 1,800,000 ms shows only minutes and seconds.
            if (remainMillis <= 3600000) {
                builder.setShowHour(false);
            } else {
                builder.setShowHour(true);
            }
            countdownView.dynamicShow(builder.build());
            // When time runs out, a type 2 submit event is posted, which submitAnswerEvent turns
            // into the forced submit dialog.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView countdownView) {
                    SubmitAnswerEvent event = new SubmitAnswerEvent();
                    event.setTypeTo(2);
                    EventBus.getDefault().post(event);
                }
            });
            // The countdown only starts when time remains; at zero or below it stays idle.
            if (remainMillis > 0) {
                countdownView.start(remainMillis);
            }
        }
    }

    private void loadQuestions() {
        // Listening clip addresses passed by the caller; may be null, in which case no audio
        // plays.
        audioPaths = (List<String>) getIntent().getSerializableExtra("audioList");
        //初始化数据库，先取本地数据加载
        LiteOrmManager.getInstance();
        // Replaces the empty list made in init with every TestQuestionBean row in the local
        // database.
        this.questions = LiteOrmManager.queryAll(TestQuestionBean.class);
        // Keeps up to two pages on each side of the current one alive, so nearby question
        // fragments keep their state while swiping.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        // With no questions, no adapter is set and fragments stays empty, so the page and card
        // handlers have nothing to index.
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                fragments.add(ClassTestAnswerFragment.newInstance(questions.get(i)));
            }
            // The answer card is always the final page and receives the argument 1.
            fragments.add(ClassTestCardListFragment.newInstance(1));
            TestStatePagerAdapter adapter = new TestStatePagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // skipCard opens straight on the answer card; the jump is posted so it runs after the
            // pager has laid out its new adapter.
            if (getIntent().getBooleanExtra("skipCard", false)) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                });
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        if (audioPaths != null && audioPaths.size() > 0) {
            audioTypeView.setVisibility(View.VISIBLE);
            // Starts the first clip; each later one is started from the completion callback.
            playNextAudio();
        }
    }

    /**
     * 返回剩余的考试时间
     */
    private long getRemainingMillis() {
        // If the end time cannot be parsed, the calendar keeps the current time, so the result is
        // now minus startTime.
        Calendar calendar = Calendar.getInstance();
        // The end time string is parsed with the pattern yyyy-MM-dd HH:mm:ss+08, with +08 as
        // literal text in the pattern.
        Date date = DateUtils.parseDate(testBean.getEx_end_time(), "yyyy-MM-dd HH:mm:ss+08");
        if (date != null) {
            calendar.setTime(date);
        }
        // Example: end 10:00:00 and start 09:30:00 give 1,800,000 ms; a start after the end gives
        // a negative value.
        return calendar.getTimeInMillis() - startTime;
    }

    /**
     * Plays audioPaths in order by chaining: each completion bumps audioIndex and calls this
     * method again until the list is done.
     */
    private void playNextAudio() {
        if (audioIndex < audioPaths.size()) {
            String url = audioPaths.get(audioIndex);
            // A new listener is set for every clip; only completion is handled, so buffering,
            // progress and error callbacks do nothing.
            audioPlayer.setPlayListener(new AudioPlayerListener() {
                @Override
                public void onBufferingUpdate(int value) {

                }

                @Override
                public void onProgressChanged(int value) {

                }

                @Override
                public void onPlaybackCompleted() {
                    audioIndex++;
                    playNextAudio();
                }

                @Override
                public void onError(int value) {

                }
            });
            audioPlayer.setAudioUrl(url);
            audioPlayer.play();
            LogUtils.logError("count", audioIndex + "");
        } else {
            LogUtils.logError("onPlaybackCompleted", "听力播放完成");
            audioTypeView.setVisibility(View.GONE);
            audioPlayer.stop();
            audioIndex = 0;
        }
    }

    /**
     * Moves to the page named by onePosition and passes twoPosition on to the child level, both as
     * a CurrentTwoEventBean and as the childPosition argument of that page's fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentEventBean event) {
        // Out-of-range page positions are ignored; negative values are not checked here.
        if (event.getOnePosition() < fragments.size()) {
            // Posted so the page change and the child event happen after the pending layout pass
            // of the pager.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(event.getOnePosition());
                    Fragment fragment = fragments.get(event.getOnePosition());
                    if (fragment != null) {
                        CurrentTwoEventBean bean = new CurrentTwoEventBean();
                        bean.setTwoPosition(event.getTwoPosition());
                        EventBus.getDefault().post(bean);
                        fragment.getArguments().putInt("childPosition", event.getTwoPosition());
                    }
                }
            });
        }
    }

    // 显示交卷对话框
    private void showSubmitDialog(int typeTo, String title, final List<TestQuestionDataBean> answList) {
        // Closes the option view of the question on screen before a dialog or submission covers
        // it.
        if (fragments.get(viewPager.getCurrentItem()) instanceof ClassTestAnswerFragment) {
            ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.hideCurrentOptionFragment();
            }
        }
        if (typeTo == 1) {
            // Submission only happens on the confirm button; cancel leaves the test open.
            commDialog.showConfirmDialog(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip), title, new CommDialog.ConfirmListener() {
                @Override
                public void onButtonClick(boolean isConfirmButton) {
                    if (isConfirmButton) {
                        commDialog.dismissDialog();
                        submitAnswers(answList);
                    }
                }
            });
        } else if (typeTo == 2) {
            com.ab.global.a.a().b(OnLineTestCardListActivity.class);
            // The forced dialog is given a single submit button label, and its handler submits on
            // confirm.
            commDialog.showForcedDialog(getString(R.string.trip), getString(R.string.pickerview_submit), title, new CommDialog.ConfirmListener() {
                @Override
                public void onButtonClick(boolean isConfirmButton) {
                    if (isConfirmButton) {
                        commDialog.dismissDialog();
                        submitAnswers(answList);
                    }
                }
            });
        } else if (typeTo == 3) {
            submitAnswers(answList);
        }
    }

    /**
     * 交卷事件：typeTo=1弹出确认交卷框，typeTo=2为答题时间到时的交卷提示框，typeTo=3直接交卷
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAnswerEvent(SubmitAnswerEvent submitAnswerEvent) {
        if (submitAnswerEvent.getTypeTo() == 1) {
            showSubmitDialog(1, getString(R.string.online_test_now), submitAnswerEvent.getAnswList());
        } else if (submitAnswerEvent.getTypeTo() == 2) {
            showSubmitDialog(2, getString(R.string.online_test_submit_trip), submitAnswerEvent.getAnswList());
        } else if (submitAnswerEvent.getTypeTo() == 3) {
            showSubmitDialog(3, getString(R.string.online_test_submit_trip), submitAnswerEvent.getAnswList());
        }
    }

    /**
     * 作弊弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheatEvent(CheatEventBean cheatEventBean) {
        if (cheatEventBean.getStartTime() > 0 && cheatEventBean.getEndTime() > 0) {
            cheatEvents.add(cheatEventBean);
            // Adds the count carried by the event rather than one, so a single event can stand for
            // several occurrences.
            cheatCount += cheatEventBean.getCheatConut();
            showCheatDialog(getString(R.string.online_test_cheat_trip));
        }
    }

    /**
     * 自动跳转到下一题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPosition(NextPositionEvent nextPositionEvent) {
        if (viewPager != null && viewPager.getCurrentItem() + 1 <= fragments.size() - 1)
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * 打开对应的数据库
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLiteOrm(OpenEventBean openEventBean) {
        if (openEventBean != null) {
            String dataBaseName = sharedPrefs.getString("ROLE_ID", "") + "_" + testBean.getExam_id();
            LiteOrmManager.getInstance();
            LiteOrmManager.initExam(this, dataBaseName);
        }
    }

    /**
     * Sends the answer sheet as submitTestSheet with st_id and anjson; a null or empty answList
     * makes buildAnswerJson read answers from the local database instead.
     */
    private void submitAnswers(List<TestQuestionDataBean> answList) {
        com.ab.d.e.a(this, 0, "交卷中,请稍等...");
        CommonRequestParams params = new CommonRequestParams("submitTestSheet");
        params.a("st_id", testBean.getExam_id());
        params.a("anjson", buildAnswerJson(answList));
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {

            @Override
            public void onDataReceived(String result) {
                try {
                    // The reply is parsed only to check it is valid JSON; a parse failure goes to
                    // the catch block and the activity stays open for a retry.
                    new JSONObject(result);
                    // The submitted-flag key is ROLE_ID directly followed by the exam id and
                    // _submitAnswers, with no separator between role and exam.
                    String key = sharedPrefs.getString("ROLE_ID", "") + testBean.getExam_id()
                            + "_submitAnswers";
                    com.ab.d.m.a(ClassTestAnswerActivity.this, key, true);
                    com.ab.global.a.a().b(OnLineTestCardListActivity.class);
                    // The close-down runs after a one second delay, then reports success with
                    // RESULT_OK and finishes.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            com.ab.d.e.a(ClassTestAnswerActivity.this.activity);
                            ToastHelper.getInstance().showToastMessage("交卷成功!");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToastMessage("交卷异常,请重试!");
                    com.ab.d.e.a(ClassTestAnswerActivity.this.activity);
                }
            }

            @Override
            public void showMessage(String msg) {
                super.showMessage(msg);
                com.ab.d.e.a(ClassTestAnswerActivity.this.activity);
            }
        });
    }

    /**
     * Builds the submitted sheet: exam and paper ids, user id, start and end times in seconds,
     * graded per-question items, total score, approval flag and cheat data.
     */
    private String buildAnswerJson(List<TestQuestionDataBean> answList) {
        JSONObject object = new JSONObject();
        try {
            object.put("examId", testBean.getExam_id());
            object.put("examPaperId", testBean.getTpi_id());
            object.put("userID", sharedPrefs.getString("ROLE_ID", ""));
            object.put("start_time", DateUtils.millisToSeconds(startTime));
            object.put("end_time", DateUtils.toUnixSeconds(new Date()));
            float score = 0;
            // Approval flag: 4 by default, set to 3 when any short-answer question with a cached
            // entry is met.
            int acb_approved = 4;
            List<TestQuestionDataBean> databeans;
            // Answers from the event are used when present; otherwise the exam database is opened
            // and every stored answer row is read.
            if (answList != null && answList.size() != 0) {
                databeans = answList;
            } else {
                openLiteOrm(new OpenEventBean());
                LiteOrmManager.getInstance();
                databeans = LiteOrmManager.queryAll(TestQuestionDataBean.class);
            }
            // Cached answer JSON for this exam, read under test_answer_ plus exam id; each entry
            // is keyed by question detail id and holds that question's JSON, including its answer
            // field.
            String myAnswerFromData = com.ab.d.m.a(activity, "test_answer_" + testBean.getExam_id());
            // With no cache, answerSheetItems is an empty string and the score stays 0.
            if (!TextUtils.isEmpty(myAnswerFromData)) {
                JSONObject myAnswerJson = new JSONObject(myAnswerFromData);
                for (int i = 0; i < databeans.size(); i++) {
                    // Card ids are set to the list index for every row, answered or not.
                    databeans.get(i).setCardID(i);
                    TestQuestionDataBean data = databeans.get(i);
                    // Questions with no answer of the user's are skipped and keep their cached
                    // entry unchanged.
                    if (!TextUtils.isEmpty(data.getQuestionAnswer())) {
                        String question_detail_id = data.getQuestionDetailId() + "";
                        String ans_detail = Function.getInstance().getString(myAnswerJson, question_detail_id);
                        if (!TextUtils.isEmpty(ans_detail)) {
                            JSONObject ansJson = new JSONObject(ans_detail);
                            ansJson.put("point", data.getQuestionScore());
                            // Straight and right single quotes are both written as two straight
                            // quotes in my_answer.
                            ansJson.put("my_answer", data.getQuestionAnswer().replace("'", "''").replace("’", "''"));
                            String answer = Function.getInstance().getString(ansJson, "answer");
                            String myAns = data.getQuestionAnswer().trim();
                            int questionTypeId = data.getQuestionTypeId();
                            float questionScore = data.getQuestionScore();
                            // Multiple choice: any option found in the larger set but not the
                            // smaller makes the question wrong and worth 0; full credit needs
                            // matching sets.
                            if (questionTypeId == 2) {  //多选题
                                if (getDifference(Arrays.asList(answer.split(",")),
                                        Arrays.asList(myAns.split(","))).size() > 0) {
                                    ansJson.put("right", 0);
                                    ansJson.put("my_point", 0);
                                    databeans.get(i).setAnsRight(0);
                                } else {//题目正确
                                    databeans.get(i).setAnsRight(1);
                                    ansJson.put("right", 1);
                                    ansJson.put("my_point", questionScore);
                                    score += questionScore;
                                }
                            } else if (questionTypeId == 5) {//填空题
                                String[] ansArr = answer.split(",");
                                String[] myArr = myAns.split(",");
                                int ansRightCount = 0;
                                for (int j = 0; j < ansArr.length; j++) {
                                    if (j < myArr.length) {
                                        String fillAnwer = ansArr[j].replace(" ", "");
                                        if (myArr[j].replace(" ", "").equals(fillAnwer)) {//答对一个空
                                            ansRightCount++;
                                        }
                                    }
                                }
                                // Example: score 6, answer a,b,c and reply a, x give one match (x
                                // differs from b, the third blank is missing), so 6 / 3 * 1 = 2.0
                                // and right is 0.
                                float fillBlankScore = (questionScore / ansArr.length) * ansRightCount;
                                if (ansRightCount == ansArr.length) {//答对
                                    ansJson.put("right", 1);
                                    databeans.get(i).setAnsRight(1);
                                } else {
                                    databeans.get(i).setAnsRight(0);
                                    ansJson.put("right", 0);
                                }
                                ansJson.put("my_point", fillBlankScore);
                                score += fillBlankScore;
                            } else if (questionTypeId == 7) { //简答题
                                acb_approved = 3;
                            } else if (answer.equals(myAns)) { //单选,判断
                                ansJson.put("right", 1);
                                ansJson.put("my_point", questionScore);
                                score += questionScore;
                                databeans.get(i).setAnsRight(1);
                            } else {
                                databeans.get(i).setAnsRight(0);
                                ansJson.put("right", 0);
                                ansJson.put("my_point", 0);
                            }
                            // The graded entry replaces the cached one under the same question
                            // detail id.
                            myAnswerJson.put(data.getQuestionDetailId() + "", ansJson);
                        }
                    }
                }
                //更新对应的本地数据库
                for (TestQuestionDataBean databean : databeans) {
                    if (databean.getAnsRight() == 1) {
                        LiteOrmManager.getInstance();
                        LiteOrmManager.update(databean);
                    }
                }
                object.put("answerSheetItems", myAnswerJson);
            } else {
                object.put("answerSheetItems", "");
            }
            object.put("my_point", score);
            object.put("acb_approved", acb_approved);
            // Sends the running cheat count, which includes the earlier openings restored in init.
            object.put("acb_cheat", cheatCount);
            // Joins cheat times as start,end pairs and drops the trailing comma; for example two
            // events give s1,e1,s2,e2.
            StringBuffer cheatTimeBuffer = new StringBuffer();
            for (CheatEventBean bean : cheatEvents) {
                cheatTimeBuffer.append(bean.getStartTime()).append(",").append(bean.getEndTime()).append(",");
            }
            if (cheatTimeBuffer.length() > 0) {
                cheatTimeBuffer.deleteCharAt(cheatTimeBuffer.length() - 1);
            }
            object.put("acb_cheatTime", cheatTimeBuffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logError("myAnswers", object.toString());
        return object.toString();
    }

    /**
     * Returns the elements of the larger set (the user's set on a tie) that are missing from the
     * other set. Example: correct A,B and mine A,B,C give [C]; correct A,B and mine A,C give [C];
     * equal sets give an empty list.
     */
    private List<String> getDifference(List<String> correct, List<String> mine) {
        Set set = new HashSet();
        Set<String> set1 = new HashSet<String>(correct);
        Set<String> set2 = new HashSet<String>(mine);
        if (correct.size() > mine.size()) {
            set.addAll(set1);
            set.removeAll(set2);
        } else {
            set.addAll(set2);
            set.removeAll(set1);
        }
        return new ArrayList<>(set);
    }

    @Override
    protected void setListener() {
        super.setListener();
        testCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the current question's content before jumping to the answer card, and
                // hides the card button and timer while the card is shown.
                if (fragments.get(currentPosition) instanceof ClassTestAnswerFragment) {
                    ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(currentPosition);
                    if (fragment != null) {
                        fragment.setUserVisibleHint(false);
                    }
                }
                testCardButton.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                viewPager.setCurrentItem(fragments.size() - 1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 skips the keyboard and visibility handling; on later pages the
                // keyboard is closed and the page just left gets a false visibility hint.
                if (position > 0) {
                    hideKeyboard2();
                    if (currentPosition < position) {
                        // Moving forward, the page before the new one is treated as a question
                        // page without a type check; it lies before the card page, which is last.
                        int lastPosition = position - 1;
                        if (lastPosition >= 0) {
                            ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(lastPosition);
                            if (fragment != null) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                    if (currentPosition > position) {
                        // Moving back, the page after the new one may be the answer card, so it is
                        // checked before the cast.
                        int lastPosition = position + 1;
                        if (lastPosition <= fragments.size() - 1) {
                            if (fragments.get(lastPosition) instanceof ClassTestAnswerFragment) {
                                ClassTestAnswerFragment lastFragment = (ClassTestAnswerFragment) fragments.get(lastPosition);
                                if (lastFragment != null) {
                                    lastFragment.setUserVisibleHint(false);
                                }
                            }
                        }
                    }
                }
                currentPosition = position;
                // The card button and timer show on every page except the final answer card.
                if (position == fragments.size() - 1 && fragments.get(position) instanceof ClassTestCardListFragment) {
                    testCardButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);
                } else {
                    testCardButton.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                // In submit mode back just closes; otherwise it asks for confirmation and submits
                // with a null list, so answers come from the local database.
                if (isSubmitMode)
                    finish();
                else
                    showSubmitDialog(1, getString(R.string.online_test_quit), null);
            }
        });
    }

    @Override
    protected void hideKeyboard2() {
        View focusView = getCurrentFocus();
        if (focusView != null && focusView.getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a test is in progress, the hardware back key is consumed and shows the same quit
        // confirmation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSubmitMode) {
                showSubmitDialog(1, getString(R.string.online_test_quit), null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCheatDialog(String trip) {
        // Any open dialog is closed first, so the cheat notice replaces a pending confirm dialog;
        // that submit prompt has to be opened again.
        if (commDialog != null) {
            commDialog.dismissDialog();
        }
        commDialog.showTipDialog(getString(R.string.trip), getString(R.string.pickerview_submit), trip, new CommDialog.ConfirmListener() {
            @Override
            public void onButtonClick(boolean isConfirmButton) {
                commDialog.dismissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pages and the pager are released after unregistering, so no later event reaches a null
        // pager.
        viewPager.removeAllViews();
        fragments = null;
        viewPager = null;
        // Each destroy adds one to the cheat count and saves it under the exam id, so leaving and
        // reopening the test counts against it.
        cheatCount += 1;
        sharedPrefs.put(examId, cheatCount);
        // A clip still playing is stopped before the player reference is dropped.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer = null;
        super.onDestroy();
    }
}
