/*
 * Starts the field's shake detector in onResume with this screen as listener and stops it in
 * onPause, so shakes are only reported while the screen is in front. Each report sets the hint
 * text and runs the image's rotation once. The title comes from the functionName extra, and the
 * back arrow closes the screen.
 */
package com.valnorix.cplusschool.ShakeDetector;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.ShakeDetector.a.RotationAnimator;
import com.valnorix.cplusschool.ShakeDetector.b.ShakeDetector;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 摇一摇 (home function 43): while the screen shows, a shake of the phone wobbles the picture once.
 * It does no more.
 */
public class ShakeActivity extends ImmersiveBaseActivity implements ShakeDetector.OnShakeListener {
    /**
     * Built with this activity as its listener. It only reports between the start in onResume and
     * the stop in onPause.
     */
    private final ShakeDetector detector = new ShakeDetector(this);
    private ImageView shakeImage;
    private TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_main);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        shakeImage = findViewById(R.id.iv_shake);
        hintText = findViewById(R.id.tv_shake_hint);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the stop in onPause. Each return to the foreground starts listening again,
        // so a shake from the background never reaches onShake.
        detector.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops detection whenever the screen leaves the front, so no callback touches the views
        // while it is hidden.
        detector.stop();
    }

    @Override
    public void onShake() {
        hintText.setText(R.string.shake_done);
        // A repeat count of 0 plays the rotation a single time per shake. A new shake starts a new
        // animator.
        RotationAnimator.create().setTarget(shakeImage).setRepeatCount(0).start();
    }
}
