/*
 * Runs a timed online exam: question pages are read from the local LiteOrm store into a ViewPager
 * of answer fragments followed by one answer-card page, a countdown runs toward the exam end time,
 * and an optional list of listening clips plays one after another. Other components talk to it
 * through EventBus events to jump to a question, move to the next one, report time spent away,
 * open the exam database and submit. Every submission goes through submitWithDialog, then
 * buildAnswerJson grades the answers locally and submitAnswers uploads the JSON before opening the
 * result screen. The away count is saved per exam under cacheKey, so it carries over to the next
 * instance of this screen.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.content.Context;
import android.content.Intent;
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

import com.ab.d.m;
import com.ab.http.e;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.onlinetest.fragment.TestAnswerFragment;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestCardListFragment;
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

public class OnLineTestAnswerActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private ImageView testCardButton;
    private CountdownView countdownView;
    private SuperViewPager viewPager;
    /**
     * Question beans loaded from the local store; their order fixes the page order, one answer
     * fragment per question.
     */
    private List<TestQuestionBean> questions;
    private TestBean testBean;
    private CommDialog dialog;
    /**
     * Pager pages: one TestAnswerFragment per question, then a single ClassTestCardListFragment as
     * the last page; several handlers rely on the card page being last.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Index of the page last reported by onPageSelected; compared with the new index to tell
     * forward moves from backward ones.
     */
    private int currentPosition = 0;//当前项
    private SharePreferenceUtils prefUtils;
    /**
     * Starts from the value stored under cacheKey and grows by each CheatEventBean's count;
     * written back in onDestroy and sent as acb_cheat.
     */
    private int cheatCount = 0;//作弊次数
    /**
     * Away periods received in this session, later joined into acb_cheatTime.
     */
    private List<CheatEventBean> cheatEvents;
    /**
     * Either passed in as nowStartTime or read from the clock in init; used both for the countdown
     * and as start_time in the upload.
     */
    private long startTime = 0;//开始答题时间
    private AudioPlayer audioPlayer;
    /**
     * Index of the clip in audioList now playing; reset to 0 once the list is done.
     */
    private int audioIndex = 0;
    List<String> audioList;
    /**
     * Built as examId_tpiId; the cheat count is stored in preferences under this key.
     */
    private String cacheKey;
    private TextView audioTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_answer_main);

        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        cheatEvents = new ArrayList<CheatEventBean>();
        audioPlayer = new AudioPlayer();
        //注册界面监听方法
        EventBus.getDefault().register(this);

        // A positive nowStartTime resumes an attempt with its original start; 0 or a missing extra
        // means a new attempt starting now.
        long nowStartTime = getIntent().getLongExtra("nowStartTime", 0);
        if (nowStartTime > 0) {
            startTime = nowStartTime;
        } else {
            startTime = System.currentTimeMillis();
        }
        // Must be present in the intent, because the exam and paper ids are read from it right
        // away.
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");

        prefUtils = new SharePreferenceUtils(this);
        cacheKey = testBean.getExam_id() + "_" + testBean.getTpi_id();
        // Restores the cheat count saved by an earlier instance of this screen for the same exam
        // and paper.
        cheatCount = prefUtils.getInt(cacheKey, 0);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("在线答题");
        testCardButton = (ImageView) findViewById(R.id.iv_test_card);
        countdownView = (CountdownView) findViewById(R.id.tv_test_down_timer);
        viewPager = (SuperViewPager) findViewById(R.id.viewPager);
        audioTypeView = (TextView) findViewById(R.id.tv_audio_type);

        dialog = new CommDialog(this);

        questions = new ArrayList<TestQuestionBean>();
        initQuestions();
        // Example: end 10:00:00 and start 09:15:00 give 2,700,000 ms, which is not above
        // 3,600,000, so hours are hidden and the timer shows only minutes and seconds.
        long remainingTime = getRemainingTime();
        DynamicConfig.Builder newConfig = new DynamicConfig.Builder();
        newConfig.setShowDay(false);
        newConfig.setShowMillisecond(false);
        // 剩余时间超过一小时时的显示配置
        if (remainingTime <= 3600000) {
            newConfig.setShowHour(false);
        } else {
            newConfig.setShowHour(true);
        }
        countdownView.dynamicShow(newConfig.build());
        // On expiry the screen posts a type 2 SubmitAnswerEvent to itself; submitAnswerEvent
        // receives it and shows the time-up prompt. No answer list is set on the event.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                SubmitAnswerEvent event = new SubmitAnswerEvent();
                event.setTypeTo(2);
                EventBus.getDefault().post(event);
            }
        });
        // Zero or negative remaining time leaves the timer unstarted, so no automatic submit
        // fires.
        if (remainingTime > 0) {
            countdownView.start(remainingTime);
        }
    }

    private void initQuestions() {
        // Optional list of listening clip URLs; null or empty means no audio label and no
        // playback.
        audioList = (List<String>) getIntent().getSerializableExtra("audioList");

        LiteOrmManager liteOrmManager = LiteOrmManager.getInstance();
        // Replaces questions with what the open exam database holds; a null or empty result leaves
        // the pager without an adapter and fragments empty.
        questions = liteOrmManager.queryAll(TestQuestionBean.class);
        // Keeps two pages on each side alive, so neighbouring answer fragments keep their state
        // while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<Fragment>();
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                fragments.add(TestAnswerFragment.newInstance(questions.get(i)));
            }
            // The card page is added after all questions, so its index is fragments.size() - 1.
            fragments.add(ClassTestCardListFragment.newInstance(1));
            TestStatePagerAdapter pagerAdapter = new TestStatePagerAdapter(getSupportFragmentManager(),
                    fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
        if (audioList != null && audioList.size() > 0) {
            audioTypeView.setVisibility(View.VISIBLE);
            playNextAudio();
        }
    }

    private long getRemainingTime() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        Date date = DateUtils.parseDate(testBean.getEx_end_time(), "yyyy-MM-dd HH:mm:ss+08");
        ca.setTime(date);
        long endTime = ca.getTimeInMillis();
        // Measured from startTime, not from the current clock, so a resumed attempt counts from
        // its original start.
        return endTime - startTime;
    }

    /**
     * Plays clips in order. Each call plays audioList[audioIndex] and installs a listener whose
     * completion advances the index and calls this method again. Once the index passes the end,
     * the label is hidden, the player is stopped and the index is reset.
     */
    private void playNextAudio() {
        if (audioIndex < audioList.size()) {
            String audioUrl = audioList.get(audioIndex);
            audioPlayer.setListener(new AudioPlayerListener() {
                @Override
                public void onCompletion() {
                    audioIndex++;
                    playNextAudio();
                }

                @Override
                public void onBufferingUpdate(int i) {

                }

                @Override
                public void onProgressUpdate(int i) {

                }

                @Override
                public void onError(int i) {

                }
            });
            audioPlayer.setDataSource(audioUrl);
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
     * 设置当前跳转到的position
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentEventBean event) {
        // onePosition indexes fragments; values at or past the end are ignored.
        if (event.getOnePosition() < fragments.size()) {
            // Posted to run after the pager's pending work. It then selects the page, broadcasts
            // twoPosition as a CurrentTwoEventBean and also keeps it as childPosition in the
            // fragment's arguments.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(event.getOnePosition());
                    Fragment fragment = fragments.get(event.getOnePosition());
                    if (fragment != null) {
                        CurrentTwoEventBean currentTwoEventBean =
                                new CurrentTwoEventBean();
                        currentTwoEventBean.setTwoPosition(event.getTwoPosition());
                        EventBus.getDefault().post(currentTwoEventBean);
                        fragment.getArguments().putInt("childPosition", event.getTwoPosition());
                    }
                }
            });
        }
    }

    private void submitWithDialog(int flag, String tripString, final List<TestQuestionDataBean>
            answers) {
        // Saves the cloze answer on the visible question page before any prompt, so it is part of
        // the answers gathered later; the type check skips the card page.
        if (fragments.get(viewPager.getCurrentItem()) instanceof TestAnswerFragment) {
            TestAnswerFragment fragmentOne =
                    (TestAnswerFragment) fragments.get(viewPager.getCurrentItem());
            if (fragmentOne != null) {
                fragmentOne.saveClozeAnswer();
            }
        }
        // Flag 1 asks for confirmation with cancel and submit buttons, flag 2 (time up) shows a
        // message whose confirm submits, and flag 3 submits at once. The first two pass true as
        // the response handler's flag and the last passes false.
        if (flag == 1) {
            dialog.show(getString(R.string.cancel), getString(R.string.pickerview_submit),
                    getString(R.string.trip), tripString,
                    new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean result) {
                            if (result) {
                                dialog.dismiss();
                                submitAnswers(answers, true);
                            }
                        }
                    });
        } else if (flag == 2) {
            com.ab.global.a.a().b(OnLineTestCardListActivity.class);
            dialog.showMessage(getString(R.string.trip), getString(R.string.pickerview_submit), tripString,
                    new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean result) {
                            if (result) {
                                dialog.dismiss();
                                submitAnswers(answers, true);
                            }
                        }
                    });
        } else if (flag == 3) {
            submitAnswers(answers, false);
        }
    }

    /**
     * 提交接口，添加到缓存接口
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAnswerEvent(SubmitAnswerEvent event) {
        // Maps the event type to a flag: 1 uses the submit-now text, 2 and 3 use the submit
        // notice, and any other type is ignored.
        if (event.getTypeTo() == 1) {
            submitWithDialog(1, getString(R.string.online_test_now), event.getAnswList());
        } else if (event.getTypeTo() == 2) {
            submitWithDialog(2, getString(R.string.online_test_submit_trip), event.getAnswList());
        } else if (event.getTypeTo() == 3) {
            submitWithDialog(3, getString(R.string.online_test_submit_trip), event.getAnswList());
        }
    }

    /**
     * 作弊提交
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheatEvent(CheatEventBean event) {
        // Only periods with both start and end times set are counted; each one is stored, its
        // count is added to cheatCount and a warning is shown.
        if (event.getStartTime() > 0 && event.getEndTime() > 0) {
            cheatEvents.add(event);
            cheatCount += event.getCheatConut();
            showCheatDialog(getString(R.string.online_test_cheat_trip));
        }
    }

    /**
     * 答题完成后，下一题
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPosition(NextPositionEvent event) {
        if (viewPager != null) {
            // Moves one page forward unless the pager is already on the last page, the card page.
            if (viewPager.getCurrentItem() + 1 <= fragments.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * 打开liteOrm
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLiteOrm(OpenEventBean event) {
        if (event != null) {
            // The database name is roleId_examId_paperId, so each user and paper has its own
            // store; buildAnswerJson also calls this method so the store is open before answers
            // are read.
            String dbName = prefUtils.getString("ROLE_ID", "") + "_" + testBean.getExam_id() + "_" + testBean.getTpi_id();
            LiteOrmManager liteOrmManager = LiteOrmManager.getInstance();
            liteOrmManager.initExam(this, dbName);
        }
    }

    /**
     * Sends the answer JSON as the stuansers parameter of an addExamAnswerCache request; flag is
     * passed straight to the response handler.
     */
    private void submitAnswers(List<TestQuestionDataBean> answers, boolean flag) {
        CommonRequestParams params = new CommonRequestParams("addExamAnswerCache");
        params.put("examId", testBean.getExam_id());
        params.put("examPaperId", testBean.getTpi_id());
        final String answerJson = buildAnswerJson(answers);
        params.put("stuansers", answerJson);
        e httpClient2 = e.a(this);
        httpClient2.a(AppConfig.cplusApiUrl, params,
                new BaseResponseHandler(this, flag, params) {
                    @Override
                    public void onDataReceived(String data) {
                        ToastHelper.getInstance().showToastMessage("交卷成功!");
                        // This key joins role id, exam id and paper id with no separators and ends
                        // in _submitAnswers, unlike the underscore-joined database name.
                        String dbName = prefUtils.getString("ROLE_ID", "") + testBean.getExam_id() + testBean.getTpi_id() + "_submitAnswers";
                        m.a(OnLineTestAnswerActivity.this, dbName, true);

                        try {
                            // Score and approval state are read back from the locally built JSON,
                            // not from the server reply, and copied into testBean for the result
                            // screen.
                            JSONObject answerObj = new JSONObject(answerJson);
                            float my_point = Function.getInstance().getFloat(answerObj, "my_point");
                            testBean.setAcb_point(my_point);
                            testBean.setAcb_approved(Function.getInstance().getInteger(answerObj, "acb_approved"));
                            Intent intent = new Intent(OnLineTestAnswerActivity.this.activity, OnLineTestResultActivity.class);
                            intent.putExtra("testBean", testBean);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        // For release types 2 and 3, a second request asks the server to count
                        // points once the upload's progress is dismissed; that request also
                        // finishes the screen on success.
                        if ("3".equals(getString(R.string.releaseType)) || "2".equals(getString(R.string.releaseType))) {
                            countPoints();
                        }
                    }
                });
    }

    private void countPoints() {
        CommonRequestParams params = new CommonRequestParams("CountingPointsAnswers");
        params.put("examId", testBean.getExam_id());
        params.put("examPaperId", testBean.getTpi_id());
        e httpClient2 = e.a(this);
        httpClient2.a(AppConfig.cplusApiUrl, params,
                new BaseResponseHandler(this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Builds the upload JSON from the header ids and times, each answered question graded against
     * its stored correct answer, a running total, the approval state and the cheat data. A
     * JSONException stops at the failing step, but whatever was built so far is still returned.
     */
    private String buildAnswerJson(List<TestQuestionDataBean> answers) {
        JSONObject object = new JSONObject();
        try {
            object.put("examId", testBean.getExam_id());
            object.put("examPaperId", testBean.getTpi_id());
            object.put("userID", prefUtils.getString("ROLE_ID", ""));
            object.put("start_time", DateUtils.millisToSeconds(startTime));
            object.put("end_time", DateUtils.toUnixSeconds(new Date()));
            // Opens this user's exam database first, because the answers may have to be read from
            // it just below.
            openLiteOrm(new OpenEventBean());
            // Null or empty answers, as passed by the back key and the return button, fall back to
            // every saved answer row.
            if (answers == null || answers.size() == 0) {
                LiteOrmManager liteOrmManager = LiteOrmManager.getInstance();
                answers = liteOrmManager.queryAll(TestQuestionDataBean.class);
            }
            float totalPoint = 0;
            // Stays 4 unless a type-7 question is present, which sets 3; sent as acb_approved.
            int submitState = 4;//提交状态
            // Stored answer sheet keyed by question detail id; each value is a JSON string that
            // holds the correct answer under answer. An empty string sends an empty sheet and a
            // total of 0.
            String answerStr = prefUtils.getString("answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id(), "");
            if (!TextUtils.isEmpty(answerStr)) {
                JSONObject answerObj = new JSONObject(answerStr);
                for (int i = 0; i < answers.size(); i++) {
                    TestQuestionDataBean questionDataBean = answers.get(i);
                    // Questions with no answer, or with no entry in the stored sheet, keep their
                    // stored entry unchanged and score nothing.
                    if (!TextUtils.isEmpty(questionDataBean.getQuestionAnswer())) {
                        String answer = Function.getInstance().getString(answerObj, questionDataBean.getQuestionDetailId() + "");
                        if (!TextUtils.isEmpty(answer)) {
                            JSONObject questionObject = new JSONObject(answer);
                            questionObject.put("point", questionDataBean.getQuestionScore());
                            // Straight and typographic apostrophes are both stored as two straight
                            // apostrophes; the grading below uses the trimmed raw answer instead.
                            questionObject.put("my_answer", questionDataBean.getQuestionAnswer().replace("'", "''").replace("’", "''"));
                            String correctAnswer = Function.getInstance().getString(questionObject, "answer");
                            String myAnswer = questionDataBean.getQuestionAnswer().trim();
                            int questionTypeId = questionDataBean.getQuestionTypeId();
                            float point = questionDataBean.getQuestionScore();
                            // Type 2 is graded all-or-nothing by set difference. Correct A,C
                            // against A,C passes, while A or A,C,B leaves C or B over and scores
                            // 0.
                            if (questionTypeId == 2) {
                                List<String> stringList = getDifference(Arrays.asList(correctAnswer.split(",")), Arrays.asList(myAnswer.split(",")));
                                if (stringList.size() > 0) {
                                    questionObject.put("right", 0);
                                    questionObject.put("my_point", 0);
                                } else {
                                    questionObject.put("right", 1);
                                    questionObject.put("my_point", point);

                                    totalPoint += point;
                                }
                            } else if (questionTypeId == 5) {
                                // Type 5 compares answers position by position, ignoring spaces;
                                // extra answers are ignored and missing ones count as wrong.
                                // Example: point 6, correct x,y,z and answer x, y,w give num 2, so
                                // 6/3*2 = 4 points and right 0.
                                String[] correctAnswers = correctAnswer.split(",");
                                String[] myAnswers = myAnswer.split(",");
                                int num = 0;
                                for (int ii = 0; ii < correctAnswers.length; ii++) {
                                    if (ii < myAnswers.length) {
                                        correctAnswers[ii] = correctAnswers[ii].replace(" ", "");
                                        if (myAnswers[ii].replace(" ", "").equals(correctAnswers[ii])) {
                                            num++;
                                        }
                                    }
                                }
                                float perQuestionScore = (point / correctAnswers.length) * num;
                                if (num == correctAnswers.length) {
                                    questionObject.put("right", 1);
                                } else {
                                    questionObject.put("right", 0);
                                }
                                questionObject.put("my_point", perQuestionScore);

                                totalPoint += perQuestionScore;
                            } else if (questionTypeId == 7) {
                                // Type 7 is not graded here: it gets no right or my_point, and it
                                // switches the whole sheet to state 3.
                                submitState = 3;
                            } else {
                                // Any other type needs an exact match after the student's answer
                                // is trimmed.
                                if (correctAnswer.equals(myAnswer)) {
                                    questionObject.put("right", 1);
                                    questionObject.put("my_point", point);
                                    totalPoint += point;
                                } else {
                                    questionObject.put("right", 0);
                                    questionObject.put("my_point", 0);
                                }
                            }
                            // The updated entry replaces the old one under the same id.
                            answerObj.put(questionDataBean.getQuestionDetailId() + "",
                                    questionObject);
                        }
                    }
                }
                object.put("answerSheetItems", answerObj);
            } else {
                object.put("answerSheetItems", "");
            }
            object.put("my_point", totalPoint);
            object.put("acb_approved", submitState);

            // Total away count, including the value restored from preferences.
            object.put("acb_cheat", cheatCount);
            // Joins periods as start,end,start,end and removes the trailing comma. For example,
            // two periods give four comma-separated times, and none gives an empty string.
            StringBuffer sb = new StringBuffer();
            for (CheatEventBean bean : cheatEvents) {
                sb.append(bean.getStartTime());
                sb.append(",");
                sb.append(bean.getEndTime());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            object.put("acb_cheatTime", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logError("myAnswers", object.toString());
        return object.toString();
    }

    // @param a 用于对比的List<String>, b 被对比的List<String>
    // @return 返回相差的内容 List<String>
    private List<String> getDifference(List<String> a, List<String> b) {
        // The sets drop duplicates, and with equal sizes b minus a is returned; the caller treats
        // only an empty result as a match.
        List<String> newStr = new ArrayList<String>();
        Set collectionA = new HashSet(a);
        Set collectionB = new HashSet(b);
        HashSet rSet = new HashSet();
        // 用元素较多的集合减去元素较少的集合
        if (a.size() > b.size()) {
            rSet.addAll(collectionA);
            rSet.removeAll(collectionB);
        } else {
            rSet.addAll(collectionB);
            rSet.removeAll(collectionA);
        }
        newStr.addAll(rSet);
        return newStr;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Opening the card clears the visible hint of the page at currentPosition and hides the
        // card button and timer, then jumps to the last page on a posted run.
        testCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragments.get(currentPosition) instanceof TestAnswerFragment) {
                    TestAnswerFragment fragmentOne =
                            (TestAnswerFragment) fragments.get(currentPosition);
                    if (fragmentOne != null) {
                        fragmentOne.setUserVisibleHint(false);
                    }
                }

                testCardButton.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 skips this block, including the keyboard hiding.
                if (position > 0) {
                    hideKeyboard2();
                    // Forward move: the page just left is position - 1. Only the last page is the
                    // card, so position - 1 is always a question page and is cast without a check.
                    if (currentPosition < position) {//左滑移动
                        if (position - 1 >= 0) {
                            TestAnswerFragment fragmentOne =
                                    (TestAnswerFragment) fragments.get(position - 1);
                            if (fragmentOne != null) {
                                fragmentOne.setUserVisibleHint(false);
                            }
                        }
                    }
                    // Backward move: position + 1 may be the card page, hence the type check.
                    if (currentPosition > position) {//右滑移动
                        if (position + 1 <= fragments.size() - 1) {
                            if (fragments.get(position + 1) instanceof TestAnswerFragment) {
                                TestAnswerFragment fragmentOne =
                                        (TestAnswerFragment) fragments.get(position + 1);
                                if (fragmentOne != null) {
                                    fragmentOne.setUserVisibleHint(false);
                                }
                            }
                        }
                    }
                }

                // Stored only after the comparisons above, which need the previous value.
                currentPosition = position;
                // The card page hides the card button and timer, and every question page shows
                // them again.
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

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return button leads to the confirm prompt; on confirm, the answers are read
                // from the database and submitted.
                DeviceUtils.hideKeyboardForView(v);
                submitWithDialog(1, getString(R.string.online_test_quit), null);
            }
        });
    }

    @Override
    protected void hideKeyboard2() {
        android.view.View view = getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            // 能够隐藏键盘
            InputMethodManager mInputMethodManager = ((InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE));
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager
                                .HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and leads to the same submit prompt as the return button
        // instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitWithDialog(1, getString(R.string.online_test_quit), null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCheatDialog(String tripString) {
        // dialog is the shared CommDialog, so an open confirm prompt is closed before the warning;
        // the warning's button only dismisses it.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog.show(getString(R.string.trip), getString(R.string.pickerview_submit),
                tripString, new CommDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean result) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        //反注册界面监听方法
        EventBus.getDefault().unregister(this);
        viewPager.removeAllViews();
        // Fields are cleared only after unregistering above, so no subscriber method is called
        // once they are null.
        fragments = null;
        viewPager = null;
        cheatEvents = null;
        // Each destroy adds one to the count before saving it under cacheKey, so the next screen
        // for this exam starts from that higher value.
        cheatCount++;
        prefUtils.put(cacheKey, cheatCount);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer = null;
        super.onDestroy();
    }
}
