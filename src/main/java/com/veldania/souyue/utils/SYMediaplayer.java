package com.veldania.souyue.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/** One shared player for the voice clips of posts. */
public class SYMediaplayer {
    private static SYMediaplayer instance;
    private MediaPlayer player;
    private String playing;

    public static synchronized SYMediaplayer getInstance(Context ctx) {
        if (instance == null) {
            instance = new SYMediaplayer();
        }
        return instance;
    }

    public boolean isPlaying(String url) {
        return url != null && url.equals(playing);
    }

    public void playAudio(String url) {
        stopPlayAudio();
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    stopPlayAudio();
                }
            });
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            playing = url;
        } catch (Exception e) {
            Log.w("SYMediaplayer", "play " + url + ": " + e);
            stopPlayAudio();
        }
    }

    public void stopPlayAudio() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
            player.release();
            player = null;
        }
        playing = null;
    }
}
