/*
 * Holds audio focus on the music stream for as long as the service exists. It requests focus gain
 * in onCreate, logs whether the request was granted, and gives focus up in onDestroy with the same
 * listener. Bound clients get a binder that returns the service instance itself.
 */
package com.ixsatro.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.KuPlays.common.utils.LogUtils;

public class GameShowVideoService extends Service {
    private RecordBinder myBinder = new RecordBinder();
    private AudioManager mAudioManager;
    private AudioFocusChangeListener mAudioFocusChangeListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioFocusChangeListener();
        // Requested once per service instance; if the request is denied, that is only logged and
        // the service keeps running.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtils.i("test", "requestAudioFocus successfully.");
        } else {
            LogUtils.e("test", "requestAudioFocus failed.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus changes are only logged; nothing is paused or resumed here.
            LogUtils.i("test", "focusChange="+focusChange);
        }
    }

    public class RecordBinder extends Binder {
        /**
         * Lets a bound client in the same process call the service's methods directly.
         */
        public GameShowVideoService getRecorderService() {
            return GameShowVideoService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the same listener object that was registered in onCreate, so the release matches
        // the request.
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
    }
}
