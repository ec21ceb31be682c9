/*
 * Runs app screens under Robolectric against a live local stream server. The constructor starts
 * the server, prepares playback, makes every shadow media player report an hour-long source, and
 * creates one AudioService whose binder answers every bind to that service. openFromDashboard
 * clicks a dashboard row, builds the screen from the intent the click started, then calls pump.
 * pump drains the app's queue of started services: AudioService intents go to that one service,
 * and playlist-manager and RssService intents each go to a fresh IntentService run on the test
 * thread, with the main looper idled between them.
 */
package com.mivorio.dev245803.app290185;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import streamserver.StreamServer;

/**
 * Runs a radio screen as on a device: the stream server up, AudioService and the cache bound for
 * real, and the services the screen starts run until none is left.
 */
final class ScreenHarness {
    final Application app = RuntimeEnvironment.getApplication();
    final StreamServer server;
    final ServiceController<AudioService> audio;

    ScreenHarness() throws Exception {
        // The port is fixed, so if a harness is never stopped, the next constructor in the same
        // process cannot bind it.
        server = new StreamServer(StreamServer.PORT);
        server.start();
        AudioServiceTest.setUpPlayback(app);
        // MediaInfo takes a duration and a preparation delay: 3,600,000 ms is one hour, and 0 lets
        // prepare finish at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        audio = Robolectric.buildService(AudioService.class).create();
        // Every bind the app makes to AudioService gets this one instance's binder, so the screen
        // and the starts in pump reach the same service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.get().onBind(null));
    }

    void stop() {
        server.stop();
    }

    /** Opens a screen from the dashboard's row. */
    <T extends Activity> T openFromDashboard(int row, Class<T> screen) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView rows = dashboard.getListView();
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(row);
        // The click only records the intent, and building the activity from it hands the screen
        // whatever extras the dashboard put in.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // Services the screen starts during setup run here, so the returned screen already shows
        // their results.
        pump();
        return activity;
    }

    /** Runs each service the app started, with the looper idled between, until none is left. */
    void pump() {
        // Idling first runs main-looper work that may still queue service starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(AudioService.class.getName())) {
                // Every AudioService intent is delivered with flags 0 and start id 1.
                audio.withIntent(intent).startCommand(0, 1);
            } else if (name.endsWith("_PlaylistManager") || name.equals(RssService.class.getName())) {
                try {
                    // Each intent gets a new instance, created but not started. onHandleIntent is
                    // protected, so it is looked up on IntentService and called by reflection. The
                    // call dispatches to the subclass override and runs synchronously on the test
                    // thread.
                    IntentService service = Robolectric.buildService(Class.forName(name).asSubclass(IntentService.class), intent).create().get();
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            // Starts queued by that service are picked up on the next pass, and the loop ends only
            // when the queue is empty. Started services of any other class are dequeued without
            // running.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The last broadcast the app sent with this action, or null. */
    static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Each match overwrites found, so the latest one in send order wins.
            if (intent.getAction().equals(action)) {
                found = intent;
            }
        }
        return found;
    }

    static RoboMenuItem menuItem(int id, int groupId) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(groupId);
        return item;
    }

    /**
     * Throws if no view has the id or if the view is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
