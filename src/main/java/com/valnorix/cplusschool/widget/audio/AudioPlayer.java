/*
 * Each play() builds a new MediaPlayer, wires its callbacks to whatever listener is set when they
 * fire, and prepares asynchronously, starting playback in onPrepared. stop() releases the player
 * and nulls the field, which is the only playback state. setDataSource or setAudioUrl must come
 * before play().
 */
package com.valnorix.cplusschool.widget.audio;

import android.media.MediaPlayer;

/**
 * Plays one audio file or URL at a time over MediaPlayer and reports to its listener.
 */
public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    private String dataSource;

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayListener(AudioPlayerListener listener) {
        setListener(listener);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setAudioUrl(String url) {
        setDataSource(url);
    }

    public void play() {
        // Releases any earlier player first, so only one plays, and calling play() again restarts
        // from the beginning.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    // A full 100 is reported just before completion, so a progress display ends
                    // full; this is the only progress value the class sends.
                    listener.onProgressChanged(100);
                    listener.onPlaybackCompleted();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(what);
                }
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with a completion callback.
                return true;
            }
        });
        try {
            // A null or unusable source throws here and lands in the catch below.
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Start only after preparation; prepareAsync returns at once, so a URL buffers
                    // without blocking the caller.
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The failed player is released, so isPlaying() reports false, and the listener gets
            // MEDIA_ERROR_UNKNOWN because no MediaPlayer error code exists.
            stop();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying throws in some player states, which count here as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mediaPlayer.release();
            // Nulled so a later stop() or isPlaying() sees no player.
            mediaPlayer = null;
        }
    }
}
