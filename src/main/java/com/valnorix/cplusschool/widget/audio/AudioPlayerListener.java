package com.valnorix.cplusschool.widget.audio;

/**
 * Events of {@link AudioPlayer}. Callers implement either onCompletion/onProgressUpdate or
 * onPlaybackCompleted/onProgressChanged; the latter pass to the former unless overridden.
 */
public interface AudioPlayerListener {
    default void onCompletion() {
    }

    default void onPlaybackCompleted() {
        onCompletion();
    }

    default void onProgressUpdate(int percent) {
    }

    default void onProgressChanged(int percent) {
        onProgressUpdate(percent);
    }

    default void onBufferingUpdate(int percent) {
    }

    default void onError(int what) {
    }
}
