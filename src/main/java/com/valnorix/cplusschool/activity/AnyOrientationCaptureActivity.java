package com.valnorix.cplusschool.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * zxing's scanner screen (zxing-android-embedded's CaptureActivity). Its manifest entry leaves the
 * orientation to the sensor, so it scans in any orientation.
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
