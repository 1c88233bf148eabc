/*
 * Keeps a single MediaPlayer and the URL it plays; playAudio first stops and releases any earlier
 * player, so only one clip sounds at a time, and play toggles a clip on or off by comparing URLs
 * through isPlaying.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/** One shared player for the voice clips of posts. */
public class SYMediaplayer {
    private static SYMediaplayer instance;
    private MediaPlayer player;
    /**
     * URL of the current clip, null when stopped; isPlaying compares against it.
     */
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
        // Releasing the previous player before creating a new one keeps at most one open.
        stopPlayAudio();
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and playing is cleared, so the next tap
                    // starts the clip again.
                    stopPlayAudio();
                }
            });
            // Preparation runs asynchronously; playback begins in onPrepared.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            playing = url;
        } catch (Exception e) {
            Log.w("SYMediaplayer", "play " + url + ": " + e);
            // A bad URL or data source leaves the manager stopped.
            stopPlayAudio();
        }
    }

    /** Plays (or stops, when it is playing) the voice of the Comment tagged on the view. */
    public void play(android.view.View v, int type) {
        Object tag = v.getTag();
        if (!(tag instanceof com.veldania.souyue.module.Comment)) return;
        com.veldania.souyue.module.Voice voice = ((com.veldania.souyue.module.Comment) tag).voice();
        if (voice == null) return;
        if (isPlaying(voice.url())) stopPlayAudio();
        else playAudio(voice.url());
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
        // Cleared even when no player exists.
        playing = null;
    }
}
