/*
 * Turns playback broadcasts from the audio service into updates of the owning activity's title,
 * play and pause buttons, seek bar and elapsed-time view. A broadcast is acted on only when the
 * activity's playlist is the one the service is playing, so news about another list leaves this
 * screen alone. State changes arrive as an enum name in an extra; each state gets its own branch,
 * and then the list adapter is told to redraw. Position, now-playing text and error broadcasts
 * write straight into the activity through its package-level fields and setters, and the receiver
 * keeps no state beyond the activity reference.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Manages communication from the audio service to the activity.
 */
public class Radio40245$AudioServiceReceiver
extends BroadcastReceiver
{
    /**
     * Activity whose package-level fields (seekBar, currentTimeView, indeterminateHelper,
     * statusText, audioService) this receiver reads and writes directly; it is set once by the
     * constructor and not checked for null afterwards.
     */
    final Radio40245 activity;

    public Radio40245$AudioServiceReceiver(final Radio40245 activity) {
        super();
        this.activity = activity;
    }

    /**
     * Rebuilds a PlaybackState from its enum name. It returns null for a missing extra and for a
     * name with no matching constant, where valueOf throws IllegalArgumentException, so a bad
     * broadcast is dropped instead of crashing the receiver.
     */
    private static PlaybackState parseState(final String name) {
        if(name == null) {
            return null;
        }
        try {
            return PlaybackState.valueOf(name);
        } catch(IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context,
                          final Intent intent) {
        final String action = intent.getAction();

        // isPlaylistPlaying compares the activity's playlist with the service's. When another list
        // is playing, or either side is null, every action below is skipped.
        if(activity.isPlaylistPlaying()) {
            if("com.mivorio.dev245803.app290185.broadcast.STATE_CHANGED".equals(action)) {
                final String stateName = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.STATE");

                final PlaybackState state = parseState(stateName);
                // A missing or unknown state returns before the switch, which also skips the
                // adapter refresh after it.
                if(state == null) {
                    return;
                }
                switch(state) {
                // Preparing means a new track is starting. The title comes from the service, the
                // buttons get the playing layout, the indicator helper is stopped with the time
                // view forced visible, and both seek bar and time are rewound to zero.
                case Preparing:
                    if(activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if(activity.indeterminateHelper != null && activity.currentTimeView != null) {
                        activity.indeterminateHelper.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    if(activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    break;
                case Playing:
                    // updatePlaybackUi refreshes the time and may schedule the next position
                    // update; the buttons are then forced to show pause, because
                    // updatePlayPauseButtons(true) still checks that this list is the one playing.
                    activity.updatePlaybackUi();

                    // Update playback controls
                    activity.updatePlayPauseButtons(true);
                    if(activity.indeterminateHelper != null && activity.currentTimeView != null) {
                        activity.indeterminateHelper.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
                case Paused:
                    // Paused shows the play button and starts the indicator helper. Unlike the
                    // other states this branch does not force the time view visible, so the
                    // helper's effect on it stays.
                    activity.updatePlayPauseButtons(false);
                    if(activity.indeterminateHelper != null) {
                        activity.indeterminateHelper.start();
                    }
                    break;
                case Stopped:
                    // onStop clears the seekBar field, so a Stopped broadcast after a restart
                    // looks the view up again before rewinding it.
                    if(activity.seekBar == null) {
                        activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
                    }
                    if(activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    activity.updatePlayPauseButtons(false);
                    if(activity.indeterminateHelper != null && activity.currentTimeView != null) {
                        activity.indeterminateHelper.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }

                    if(activity.statusText != null) {
                        final String untitled = activity.getString(R.string.no_track);
                        // The title is blanked only when it shows something other than the
                        // no-track text; for example "Song A" becomes "", while a screen already
                        // showing the no-track text keeps it.
                        if(!activity.statusText.equals(untitled)) {
                            activity.setTrackTitle("");
                        }
                    }
                    break;
                default:
                    break;
                }

                // Update the playlist (if visible)
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                // Redraws the rows so per-track indicators follow the new state; reached for every
                // state that parsed, including those that fall to default.
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if("com.mivorio.dev245803.app290185.broadcast.POSITION_CHANGED".equals(action)) {
                if(activity.seekBar != null) {
                    // The position extra defaults to 0 when absent, and the same raw value feeds
                    // both the seek bar progress and formatElapsedTime, so both must use the unit
                    // the service broadcasts.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev245803.app290185.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(activity.formatElapsedTime(seekPosition));
                } else {

                    // Without a seek bar only the time text is updated.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev245803.app290185.extra.SEEK_POSITION", 0);
                    activity.setCurrentTime(activity.formatElapsedTime(seekPosition));
                }
            } else if("com.mivorio.dev245803.app290185.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String titleText = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.NOW_PLAYING_TEXT");

                // A missing or empty text is replaced by the no-track string, so the title line is
                // never left blank by this broadcast.
                if(titleText == null || titleText.length() == 0) {
                    titleText = activity.getString(R.string.no_track);
                } else {
                    if(activity.audioService != null) {
                        // With the service stopped and the screen showing a real title, the new
                        // text is replaced by "", matching the Stopped branch above; if the screen
                        // already shows the no-track text, the broadcast text is used.
                        if(activity.audioService.getState() == PlaybackState.Stopped) {
                            if(activity.statusText != null) {
                                final String untitled = activity.getString(R.string.no_track);
                                if(!activity.statusText.equals(untitled)) {
                                    titleText = "";
                                }
                            }
                        }
                    }
                }
                // setTrackTitle also stores the text in statusText, which onSaveInstanceState
                // keeps and the comparisons above read.
                activity.setTrackTitle(titleText);
            } else if("com.mivorio.dev245803.app290185.broadcast.TRACK_CHANGED".equals(action)) {
                // Track changes need no handling here
            } else if("com.mivorio.dev245803.app290185.broadcast.ERROR".equals(action)) {
                // Errors are shown in the title line; a null message leaves the current title
                // unchanged.
                String message = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.ERROR_MESSAGE");

                if(message != null) {
                    activity.setTrackTitle(message);
                }
            }
        }
    }
}
