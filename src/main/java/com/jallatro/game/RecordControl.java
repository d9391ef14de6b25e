/*
 * A lazily created shared instance holds at most one recorder and one player. startRecord must
 * succeed before stopRecord is called, since stopRecord uses the recorder without a check;
 * isRecording tells whether one is open.
 */
package com.jallatro.game;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Records voice to a file with MediaRecorder and plays a recording back with MediaPlayer. One
 * recorder or player at a time; releaseAll frees both.
 */
public class RecordControl {

    private static RecordControl mInstance;

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * elapsedRealtime is monotonic, so the recorded length ignores wall-clock changes.
     */
    private long mStartTime;

    public static RecordControl getInstance() {
        if (mInstance == null) {
            mInstance = new RecordControl();
        }
        return mInstance;
    }

    public void releaseAll() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void startRecord(String path) {
        mRecorder = new MediaRecorder();
        // Source, format, encoder and output file are set in the order MediaRecorder requires
        // before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // Timed only once start has succeeded.
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is dropped, so isRecording reports false.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** Stops and releases the recorder; returns the milliseconds recorded. */
    public long stopRecord() {
        // Started at 10000 ms and stopped at 13500 ms gives 3500.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet
            e.printStackTrace();
        }
        // Released even when stop threw, so the recorder is always freed.
        mRecorder.release();
        mRecorder = null;
        return time;
    }

    /** Plays the file; when it ends, the handler gets "finish" and is released. */
    public void playRecord(String file, final int handler) {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "finish");
                // Releasing the handler right after calling it means it is called once.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
            }
        });
        try {
            mPlayer.setDataSource(file);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // A file that fails to open never completes, so the handler is neither called nor
            // released.
            e.printStackTrace();
        }
    }
}
