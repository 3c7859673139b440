package com.valnorix.cplusschool.appwidget.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;

/**
 * Sounds the one-key alarm while it runs: an alarm tone, repeated until the service is stopped.
 */
public class AudioService extends Service {
	private ToneGenerator tone;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (tone == null) {
			tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
			tone.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (tone != null) {
			tone.stopTone();
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
