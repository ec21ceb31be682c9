/*
 * Keeps the Radio40243 screen in step with AudioService broadcasts, but only while the activity's
 * playlist is the one the service is playing. State changes drive the play/pause buttons, seek
 * bar, elapsed time, blink timer and title, and then redraw the list. Position broadcasts move the
 * time and seek bar. Now-playing text and error broadcasts replace the title, and TRACK_CHANGED
 * passes through without change. The activity registers the receiver in onStart and unregisters it
 * in onStop, so nothing is applied while the screen is stopped.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio40243$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Every update writes straight into this activity's view fields and calls its helpers; the
     * receiver keeps no state of its own.
     */
    final Radio40243 activity;

    public Radio40243$AudioServiceReceiver(Radio40243 radio40243) {
        this.activity = radio40243;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts about some other playlist are dropped whole. Without this check another
        // list's progress would show here.
        if (this.activity.isCurrentPlaylistPlaying()) {
            if ("com.mivorio.dev245803.app290185.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.STATE");
                // The extra must hold the exact name of a PlaybackState constant, because valueOf
                // matches names exactly.
                switch (PlaybackState.valueOf(stateName)) {
                    // Playing shows the pause button. It stops the blink that Paused started and
                    // makes the time visible again, so the time is not left hidden partway through
                    // a blink.
                    case Playing:
                        this.activity.updateNowPlaying();
                        this.activity.updatePlayPauseButtons(true);
                        if (this.activity.progressIndicator != null && this.activity.timeCurrentView != null) {
                            this.activity.progressIndicator.stop();
                            this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                            break;
                        }
                        break;
                    // The seek bar field is cleared in onStop, so it is looked up again here
                    // before being reset to zero along with the "0:00" time.
                    case Stopped:
                        if (this.activity.seekBar == null) {
                            this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeText("0:00");
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.progressIndicator != null && this.activity.timeCurrentView != null) {
                            this.activity.progressIndicator.stop();
                            this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        // The title is cleared only when it does not already show the no-track
                        // text, so that message survives a stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                            break;
                        }
                        break;
                    // While preparing, the title comes from the service and the pause button is
                    // shown ahead of playback. Position and time restart at zero, so the old
                    // track's progress does not linger.
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButtons(true);
                        if (this.activity.progressIndicator != null && this.activity.timeCurrentView != null) {
                            this.activity.progressIndicator.stop();
                            this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeText("0:00");
                        break;
                    // Paused shows the play button and starts the repeating blink timer, which is
                    // stopped again by Playing, Stopped or Preparing.
                    case Paused:
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.progressIndicator != null) {
                            this.activity.progressIndicator.start();
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // Redrawing the list after every state change lets each row show the new player
                // state.
                BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev245803.app290185.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    int newPos = intent.getIntExtra("com.mivorio.dev245803.app290185.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(newPos);
                    this.activity.setTimeText(DurationFormat.formatDuration(newPos));
                } else {
                    int newPos = intent.getIntExtra("com.mivorio.dev245803.app290185.extra.SEEK_POSITION", 0);
                    this.activity.setTimeText(DurationFormat.formatDuration(newPos));
                }
            } else if ("com.mivorio.dev245803.app290185.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String newText = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.NOW_PLAYING_TEXT");
                // A missing or empty text becomes the no-track string. A text that arrives while
                // the service is stopped blanks the title, unless the title already shows
                // no-track.
                if (newText == null || newText.length() == 0) {
                    newText = this.activity.getString(R.string.no_track);
                } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                    newText = "";
                }
                this.activity.setTrackTitle(newText);
            } else if (!"com.mivorio.dev245803.app290185.broadcast.TRACK_CHANGED".equals(action)) {
                if ("com.mivorio.dev245803.app290185.broadcast.ERROR".equals(action)) {
                    String errorMessage = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.ERROR_MESSAGE");
                    // An error broadcast without a message leaves the current title as it is.
                    if (errorMessage != null) {
                        this.activity.setTrackTitle(errorMessage);
                    }
                }
            }
        }
    }
}
