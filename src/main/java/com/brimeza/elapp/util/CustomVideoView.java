/*
 * A VideoView that reports start, pause and stopPlayback to one optional listener, so a screen can
 * follow the play state without polling the player.
 */
package com.brimeza.elapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when it starts, pauses or stops
 */
public class CustomVideoView extends VideoView {
    /**
     * Only one listener is kept: setting another replaces it, and null turns reporting off.
     */
    private PlayStateChangeListener listener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayStateChangeListener(PlayStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The listener is told after the superclass call returns; seekTo and other player methods
        // are not reported.
        super.start();
        if (listener != null)
            listener.start();
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null)
            listener.pause();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (listener != null)
            listener.stopPlayback();
    }

    public interface PlayStateChangeListener {
        void start();

        void pause();

        void stopPlayback();
    }
}
