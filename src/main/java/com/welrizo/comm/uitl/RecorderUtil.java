/*
 * One shared instance holds a MediaRecorder and a MediaPlayer. A recording runs from
 * start_recorder until stopRecorder keeps the file as outPath, or until cancelRecorder deletes it.
 * startTime and endTime bound the recording, so their difference is the length to pass to
 * getFormat. Playback is separate: voicePlay replaces whatever is playing.
 */
package com.welrizo.comm.uitl;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音和播放. One instance for the app. The context may be null (pages take it in field
 * initialisers, before they have one); recording and playing do not need it.
 */
public class RecorderUtil {

	private static RecorderUtil instance;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private boolean isStart;
	private String AUDIO_ROOTPATH;// 录音文件夹
	private String outPath;// 最后一次录音
	private String recordingPath;
	private long startTime;
	private long endTime;

	private RecorderUtil() {
	}

	/**
	 * The context argument is not used.
	 */
	public static synchronized RecorderUtil getInstance(Context context) {
		if (instance == null) {
			instance = new RecorderUtil();
		}
		instance.outPath = null;
		return instance;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setAUDIO_ROOTPATH(String path) {
		AUDIO_ROOTPATH = path;
	}

	/**
	 * The last recording finished since the last getInstance (a screen's own), or null.
	 */
	public String getOutPath() {
		return outPath;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * 开始录音: an AMR file named by the start time in AUDIO_ROOTPATH. A recorder that cannot start
	 * leaves isStart false.
	 */
	public void start_recorder() {
		// Finishes any recording already running before a new one begins; that earlier file
		// becomes outPath.
		stopRecorder();
		// AUDIO_ROOTPATH must be set before this call, because new File with a null path throws.
		new File(AUDIO_ROOTPATH).mkdirs();
		recordingPath = AUDIO_ROOTPATH + File.separator + System.currentTimeMillis() + ".amr";
		startTime = System.currentTimeMillis();
		// Until stop, endTime equals startTime, so the length reads as 0.
		endTime = startTime;
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(recordingPath);
			mRecorder.prepare();
			mRecorder.start();
			isStart = true;
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			isStart = false;
		}
	}

	/**
	 * 停止录音: the file becomes getOutPath; nothing happens when not recording.
	 */
	public void stopRecorder() {
		if (mRecorder == null) {
			return;
		}
		endTime = System.currentTimeMillis();
		isStart = false;
		try {
			// stop throws when no audio was captured, as with a stop right after start. The empty
			// file is then deleted and outPath keeps its old value.
			mRecorder.stop();
			outPath = recordingPath;
		} catch (RuntimeException e) {
			e.printStackTrace();
			new File(recordingPath).delete();
		} finally {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 放弃录音: stops like stopRecorder, deletes the file and keeps the last recording as getOutPath.
	 */
	public void cancelRecorder() {
		String last = outPath;
		stopRecorder();
		if (recordingPath != null) {
			new File(recordingPath).delete();
		}
		// stopRecorder set outPath to the cancelled file; this puts the earlier one back.
		outPath = last;
	}

	/**
	 * 录音时长 in whole seconds, at least 1: 2400 ms gives "2".
	 */
	public String getFormat(long time) {
		// Anything under 1000 ms, 0 included, gives "1".
		return String.valueOf(Math.max(1, time / 1000));
	}

	/**
	 * 播放: stops what is playing and plays the file at path.
	 */
	public void voicePlay(String path) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clears the field only if no newer voicePlay has replaced this player since.
					if (mPlayer == mp) {
						mPlayer = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
