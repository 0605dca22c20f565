/*
 * Plays one audio asset at a time through a single MediaPlayer. Each setMediaSource releases the
 * previous player, then opens, prepares and starts a new one synchronously. On an IOException or
 * RuntimeException the half-built player is released and nothing plays. stop keeps the player
 * until release.
 */
package com.gardetia.haian.activities.clcheck;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放 assets 中的语音提示。同一时刻只放一段：换新提示时先停掉旧的。资源缺失时不出声。
 */
public class OcrMediaPlayer {

    private MediaPlayer mMediaPlayer;

    /**
     * 播放 assets 下的 assetName，looping 为 true 时循环播放。
     */
    public void setMediaSource(Context context, String assetName, boolean looping) {
        // Releasing first means even a failed load ends the previous sound.
        release();
        AssetFileDescriptor afd = null;
        MediaPlayer player = null;
        try {
            afd = context.getAssets().openFd(assetName);
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(looping);
            player.prepare();
            player.start();
            // Stored only after start succeeds, so any failure leaves mMediaPlayer null.
            mMediaPlayer = player;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (player != null) {
                player.release();
            }
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止播放（之后可再 setMediaSource）。
     */
    public void stop() {
        if (mMediaPlayer != null) {
            try {
                // stop is called only on a playing player; an IllegalStateException from a player
                // in a bad state is logged and ignored.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止并释放播放器。
     */
    public void release() {
        if (mMediaPlayer != null) {
            stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
