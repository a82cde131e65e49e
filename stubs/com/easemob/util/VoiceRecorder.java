/*
 * Stand-in for the Easemob chat SDK's VoiceRecorder: records from the microphone with
 * android.media.MediaRecorder into <user><time>.amr under the app's files dir, and while recording
 * sends the volume level 0..13 as the message code to the given handler every 100 ms. The length
 * comes from SystemClock.elapsedRealtime (under Robolectric it moves when the looper is idled for a
 * time).
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

	private final Handler volumeHandler;
	private MediaRecorder recorder;
	private long fileTime;
	private long startTime;
	private String voiceFilePath;

	private final Runnable volumeUpdater = new Runnable() {
		@Override
		public void run() {
			if (recorder == null) {
				return;
			}
			// getMaxAmplitude is 0..32767
			volumeHandler.sendEmptyMessage(recorder.getMaxAmplitude() * 14 / 32768);
			volumeHandler.postDelayed(this, 100);
		}
	};

	public VoiceRecorder(Handler volumeHandler) {
		this.volumeHandler = volumeHandler;
	}

	/**
	 * Starts recording the voice message to toUser; the first argument is not used (callers pass
	 * null). Returns the path of the file.
	 */
	public String startRecording(String unused, String toUser, Context context) {
		fileTime = System.currentTimeMillis();
		voiceFilePath = new File(context.getFilesDir(), getVoiceFileName(toUser)).getAbsolutePath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voiceFilePath);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return voiceFilePath;
		}
		recorder.start();
		startTime = SystemClock.elapsedRealtime();
		volumeHandler.post(volumeUpdater);
		return voiceFilePath;
	}

	/** Stops recording; returns the length in whole seconds (0 if nothing was recording). */
	public int stopRecoding() {
		if (recorder == null) {
			return 0;
		}
		volumeHandler.removeCallbacks(volumeUpdater);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop right after start has no data to write
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		File file = new File(voiceFilePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
	}

	/** The name of the recording's file: the user, then the time the recording started. */
	public String getVoiceFileName(String user) {
		return user + fileTime + ".amr";
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}
}
