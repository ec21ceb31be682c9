/*
 * Updates the playback position display once, then reposts radio.positionUpdater one second later
 * while the service is playing. The loop therefore stops by itself once playback pauses or stops.
 * It does nothing while no audio service is bound.
 */
package com.mivorio.dev245803.app290185;

final class ProgressUpdateRunnable
    implements Runnable
{

    final Radio40244 radio;

    ProgressUpdateRunnable(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        if(radio.audioService != null)
        {
            if(radio.seekBar != null)
            {
                int position = radio.audioService.getPosition();
                // A position of -1 shows "0:00" instead of a formatted time; the seek bar is given
                // the position in both branches.
                if(position != -1)
                {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(DurationFormat.formatDuration(position));
                } else
                {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                if(radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
            } else
            {
                // Without a seek bar only the time text is updated, and the next run is posted on
                // currentTimeView.
                int position = radio.audioService.getPosition();
                if(position != -1)
                {
                    radio.setTimeText(DurationFormat.formatDuration(position));
                } else
                {
                    radio.setTimeText("0:00");
                }
                if(radio.audioService.isPlaying())
                    radio.currentTimeView.postDelayed(radio.positionUpdater, 1000L);
            }
        }
    }
}
