/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome through broadcasts. onHandleIntent picks a branch by action. LOAD goes
 * through loadSavedPlaylist and an age check, EXPAND builds a new playlist from four string-array
 * resources and may then call savePlaylist, and SAVE calls savePlaylist directly. Each step
 * records a PlaylistStatus through setStatus, which keeps it in a field and in a private
 * preferences file, so the static status queries can read it from elsewhere in the app. A CANCEL
 * intent is acted on in onStartCommand on the main thread, where it raises a flag and cancels the
 * serializer or builder the worker may be using, which is why those fields are volatile.
 */
package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio40245_PlaylistManager extends IntentService
{
	/**
	 * Last status passed to setStatus. broadcastError and the not-loaded broadcast send its name,
	 * and onDestroy reads it so that a save in progress is left running.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Set only in onStartCommand on a CANCEL intent and never cleared here, so once set, later
	 * LOAD requests and EXPAND requests that carry a playlist report cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * Replaced with a new instance at the start of each load or save, so onStartCommand and
	 * onDestroy reach the one currently in use.
	 */
	private volatile PlaylistSerializer serializer;
	/**
	 * Replaced with a new builder for each expand that has a playlist, and kept afterwards, so
	 * later LOAD requests still test whether it was cancelled.
	 */
	private volatile PlaylistBuilder builder;

    /**
     * Returns the stored playlist only when the read succeeds and the saved timestamp is no older
     * than maxAgeMillis; a limit of zero or less skips the age test. Otherwise it returns null
     * after setting STALE, NOT_FOUND or ERROR_LOADING, or with the status unchanged when the read
     * was cancelled without error, which the caller then detects through serializer.isCancelled().
     */
    private Playlist loadSavedPlaylist(final String filename, final long maxAgeMillis)
    {
debugLog(TAG, DEBUG, "loadSavedPlaylist: \"" + filename + "\", " + maxAgeMillis); //$NON-NLS-1$ //$NON-NLS-2$

    	Playlist playlist = null;
    	
if (DEBUG) Log.d(TAG, "Checking for playlist: " + filename); //$NON-NLS-1$

        final ContextWrapper contextWrapper = this;
      
    	// Assigned to the field before reading, so a CANCEL handled on the main thread can mark
    	// this serializer while it works.
    	serializer = new PlaylistSerializer();
    	if (serializer != null)
    	{
    		try
			{
    			// The current time is taken before the read and used as "now" in the age test.
    			final long modified = System.currentTimeMillis();
    			serializer.deserialize(contextWrapper, filename);
    			// If the read was cancelled or failed, playlist stays null; a failed read is
    			// ERROR_LOADING.
    			if (!serializer.isCancelled() && !serializer.hasError())
    			{
debugLog(TAG, DEBUG, "mPlaylistSerializer ID = " + serializer.playlistId); //$NON-NLS-1$
    				
    		        // With the default limit of 86,400,000 ms, a playlist saved two hours earlier
    		        // gives age 7,200,000 and is loaded. One saved 30 hours earlier gives
    		        // 108,000,000 and is rejected as STALE. A timestamp later than now gives a
    		        // negative age and is rejected too.
    		        final long age = modified - serializer.timestamp * 1;
    		        if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis)))
    		        {
    		        	if (DEBUG) Log.d(TAG, "Playlist deemed stale, age: " + age + "ms, rejected: " + filename); //$NON-NLS-1$ //$NON-NLS-2$
    		        	setStatus(PlaylistStatus.STALE);
    		        }
    		        else
    		        {
    		        	playlist = serializer.getPlaylist(contextWrapper);
    		        	    	
debugLog(TAG, DEBUG, "playlist ID = " + playlist.getId()); //$NON-NLS-1$
    		        	if (DEBUG) Log.d(TAG, "Playlist deemed fresh, age: " + age + "ms, loaded: " + filename); //$NON-NLS-1$ //$NON-NLS-2$
    		        	setStatus(PlaylistStatus.FRESH);
    		        }
    			}
    			else
    			{
    				//NOTE that we may have been cancelled or some IO error has occurred
    				if (serializer.hasError())
    					setStatus(PlaylistStatus.ERROR_LOADING);
    			}
			}
    		catch (final FileNotFoundException e)
    		{
    			// This catch must stay ahead of the IOException one, because FileNotFoundException
    			// is a subclass and would otherwise be reported as ERROR_LOADING.
    			Log.w(TAG, "File not found, VAVAVOOM: " + filename); //$NON-NLS-1$
    			setStatus(PlaylistStatus.NOT_FOUND);
			}
    		catch (final IOException e)
    		{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
    	}
        	
    	return playlist;
    }

    /**
     * Reads the value last committed by setStatus and returns UNKNOWN when the key has never been
     * written. Enum valueOf throws IllegalArgumentException if the stored text is not a constant
     * name.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper)
    {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	
		final SharedPreferences settings = contextWrapper.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		if ((settings != null) && settings.contains("STATUS")) //$NON-NLS-1$
		{
			status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name())); //$NON-NLS-1$
if (DEBUG) Log.d(TAG, "got Status from prefs: " + status); //$NON-NLS-1$
		}

    	return status;
    }
    
	/**
	 * EXPANDING counts here and also in isSavingOrExpanding, so a caller asking either question
	 * also sees an expansion in progress.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper)
    {
		final PlaylistStatus status = getStatus(contextWrapper);
    	return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper)
    {
		final PlaylistStatus status = getStatus(contextWrapper);
    	return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
	
	static boolean isExpanding(final ContextWrapper contextWrapper)
    {
    	return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

	/**
	 * Sends BROADCAST_ERROR with the current status name. The filename and playlist ID extras are
	 * added only when not null, so receivers must allow for either one to be absent.
	 */
	private void broadcastError(final String filename, final String playlistID)
	{
debugLog(TAG, DEBUG, "broadcastError(), status: " + status); //$NON-NLS-1$

		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());    			
		if (filename != null)
		{
			intent.putExtra(EXTRA_FILENAME, filename);    					
		}
		if (playlistID != null)
		{
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);    					
		}
		sendBroadcast(intent);
	}

	/**
	 * A null playlist, a null or empty filename, or an IOException from save each end in
	 * ERROR_SAVING and an error broadcast carrying the filename. Success sets SAVED, sends
	 * BROADCAST_PLAYLIST_SAVED and returns before reaching that shared failure tail.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
debugLog(TAG, DEBUG, "savePlaylist(), filename: " + filename); //$NON-NLS-1$
debugLog(TAG, DEBUG, "playlist: " + playlist); //$NON-NLS-1$
    	
	    if ((playlist != null) && (filename != null) && !"".equals(filename))//$NON-NLS-1$
	    {
	    	// SAVING is set before writing, so onDestroy does not mark this serializer as
	    	// cancelled partway through the save.
	    	setStatus(PlaylistStatus.SAVING);
	    	
	    	if (DEBUG) Log.d(TAG, "Saving playlist to: \"" + filename + "\""); //$NON-NLS-1$ //$NON-NLS-2$

debugLog(TAG, DEBUG, "playlist ID = " + playlist.getId()); //$NON-NLS-1$
			serializer = new PlaylistSerializer(playlist);

debugLog(TAG, DEBUG, "mPlaylistSerializer ID = " + serializer.playlistId); //$NON-NLS-1$
	        if (serializer != null)
	        {
	        	try
	        	{
	        		serializer.save(this, filename);

	    			setStatus(PlaylistStatus.SAVED);

debugLog(TAG, DEBUG, "broadcastSaved(), status: " + status); //$NON-NLS-1$

	    			final Intent intent = new Intent();
	    			intent.setAction(BROADCAST_PLAYLIST_SAVED);
	    			intent.addCategory(Intent.CATEGORY_DEFAULT);
	    			intent.putExtra(EXTRA_FILENAME, filename);    			
	    			sendBroadcast(intent);
	    			return;
	        	}
	        	catch (final IOException e)
	    		{
	        		e.printStackTrace();
	        	}
	        }
	    }

	    setStatus(PlaylistStatus.ERROR_SAVING);
	    	
	    broadcastError(filename, null);
	}
	
	/**
	 * Updates the field, then stores the name with commit, which writes synchronously, so a static
	 * getStatus call made right afterwards sees the new value.
	 */
	private void setStatus(final PlaylistStatus status)
    {
		this.status = status;
		
		final SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		if (settings != null)
		{
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
    }
	
    @Override
    public void onCreate()
    {
    	super.onCreate();
    }
    
    @Override
    public void onDestroy()
    {
    	// A serializer used while the status is SAVING is left alone. Otherwise a pending or
    	// running serializer is marked cancelled, and the builder is cancelled whatever the status
    	// is.
    	if ((status != PlaylistStatus.SAVING) && (serializer != null) && (serializer.isPending() || serializer.isRunning()))
    	{
    		serializer.cancelReason = CancelReason.CANCELLED;
    	}

    	if ((builder != null) && (builder.isPending() || builder.isRunning()))
    	{
    		builder.cancel();
    	}
    	
    	super.onDestroy();
    }
    
    public Radio40245_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Radio40245_PlaylistManager"); //$NON-NLS-1$
    }

    /**
     * Runs on the worker thread, one intent at a time. Each branch sets an in-progress status
     * first, so status queries see it before any slow work begins. CANCEL intents also reach this
     * point, after onStartCommand has already acted on them, and are ignored here.
     */
    @Override
    protected void onHandleIntent(final Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            
debugLog(TAG, DEBUG, "onHandleIntent() - action: " + action); //$NON-NLS-1$
            
            if (ACTION_LOAD.equals(action))
            {
        		setStatus(PlaylistStatus.LOADING);

            	final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A sender can pass
                // zero or a negative value to accept a playlist of any age.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

                if ((filename == null) || "".equals(filename)) //$NON-NLS-1$
                {
            		setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
debugLog(TAG, DEBUG, "handleLoading: \"" + filename + "\", " + maxAge + ", mCancelled: " + cancelled); //$NON-NLS-1$ //$NON-NLS-2$
                
                	final Playlist playlist = loadSavedPlaylist(filename, maxAge);
                	//NOTE that we may have been cancelled prior to loading the playlist
                	if (cancelled || (serializer != null && serializer.isCancelled()) || (builder != null && builder.isCancelled()))
                	{
                		setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                	}
                	else if (playlist != null)
                	{
debugLog(TAG, DEBUG, "broadcastLoaded(), status: " + status); //$NON-NLS-1$
                
                		if (playlist != null)
                		{
                			final Intent intent1 = new Intent();
                			intent1.setAction(BROADCAST_PLAYLIST_LOADED);
                			intent1.addCategory(Intent.CATEGORY_DEFAULT);
                			intent1.putExtra(EXTRA_PLAYLIST, playlist);    			
                			intent1.putExtra(EXTRA_FILENAME, filename);    			
                			sendBroadcast(intent1);
                		}
                	}
                	else
                	{
                        //-- Broadcast the fact that we couldn't load playlist from filename
                    
debugLog(TAG, DEBUG, "broadcastNotLoaded(), status: " + status); //$NON-NLS-1$

                    	// The status name tells receivers which failure loadSavedPlaylist
                    	// recorded, such as STALE or NOT_FOUND.
                    	final Intent intent1 = new Intent();
                    	intent1.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    	intent1.addCategory(Intent.CATEGORY_DEFAULT);
                		intent1.putExtra(EXTRA_STATUS, status.name());
                    	intent1.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(intent1);
                	}	
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
            	setStatus(PlaylistStatus.EXPANDING);
            	
            	final Playlist playlist = (Playlist) intent.getParcelableExtra(EXTRA_PLAYLIST);
            	
				String playlistID = null;
				
            	if (playlist != null)
            	{
            		playlistID = playlist.getId();
            		
	            	final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            		final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            		final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            		final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            		final String filename = intent.getStringExtra(EXTRA_FILENAME);
            		// A save happens only when the flag is set and the filename is not empty. A
            		// null filename passes this test, and savePlaylist then reports ERROR_SAVING.
            		final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                
            		final Playlist expandedPlaylist;
                
debugLog(TAG, DEBUG, "handleExpanding: \"" + filename + "\", mCancelled: " + cancelled); //$NON-NLS-1$ //$NON-NLS-2$

            		// The cancel test sits inside the non-null playlist branch because it needs
            		// the playlist ID. Afterwards expandedPlaylist stays null, and the later
            		// !cancelled test stops an ERROR_EXPANDING broadcast from following.
            		if (cancelled)
            			//NOTE we were cancelled before the playlist could be expanded
            		{
            			expandedPlaylist = null;
            			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            			broadcastError(null, playlist.getId());
            		}
					else if (playlist != null)
                	{
				        final Resources res = getResources();
                    	if (res != null)
                    	{
                    		// Stored in the field before any resources are read or anything is
                    		// built, so a CANCEL on the main thread can stop it through
                    		// builder.cancel().
                    		builder = new PlaylistBuilder(playlist.getId(), playlist.getActivityClassName());
                    		if (builder != null)
                    		{
                    			final String[] files = res.getStringArray(filesResId);
                    			final String[] titles = res.getStringArray(titlesResId);
                    			final String[] descriptions = res.getStringArray(descriptionsResId);
                    			final String[] trackTypes = res.getStringArray(trackTypesResId);

                    			// The new playlist keeps the folder, title and description of the
                    			// incoming one and takes its tracks from the four string arrays
                    			// read above.
                    			expandedPlaylist = 
        		                    builder.setFolder(playlist.getFolder())
		                            .setTitle(playlist.getTitle())
		                            .setDescription(playlist.getDescription())
		                            .addTracks(files, titles, descriptions, trackTypes)
		                            .build();
                    			
debugLog(TAG, DEBUG, "playlist ID = " + playlist.getId() + ", activityClassName = " + playlist.getActivityClassName()); //$NON-NLS-1$ //$NON-NLS-2$
debugLog(TAG, DEBUG, "mPlaylistBuilder ID = " + builder.getId()); //$NON-NLS-1$
                    		}
                    		else
                    		{
                    			expandedPlaylist = null;
                    		}
                    	}
                    	else
                    	{
                    		expandedPlaylist = null;
                    	}
                	}
            		else
            		{
            			expandedPlaylist = null;
            		}
            		
                	// A cancelled builder takes precedence over any result, so a playlist built
                	// while a cancel arrived is neither broadcast nor saved.
                	if ((builder != null) && builder.isCancelled())
                	{
                		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        
                        broadcastError(null, playlistID);
                	}
                	else if (expandedPlaylist != null)
                	{
                		setStatus(PlaylistStatus.EXPANDED);
                		
debugLog(TAG, DEBUG, "broadcastExpanded(), status: " + status); //$NON-NLS-1$
                
                		if (expandedPlaylist != null)
                		{
                			final Intent intent1 = new Intent();
                			intent1.setAction(BROADCAST_PLAYLIST_EXPANDED);
                			intent1.addCategory(Intent.CATEGORY_DEFAULT);
                			intent1.putExtra(EXTRA_PLAYLIST, expandedPlaylist);
                			intent1.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                			sendBroadcast(intent1);
                		} 
                		
                		// The save comes after the expanded broadcast, so receivers get the
                		// playlist first and then a separate SAVED or error broadcast. The final
                		// status is then SAVED or ERROR_SAVING rather than EXPANDED.
                		if (save)
                		{
                			savePlaylist(expandedPlaylist, filename);
                		}                		
                	}
                	else if (!cancelled)
                	{
                		setStatus(PlaylistStatus.ERROR_EXPANDING);

                		broadcastError(null, playlistID);
                	}	
            	}
            	else
            	{
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		
                	// A missing playlist extra produces an error broadcast with neither a filename
                	// nor an ID.
                	broadcastError(null, null);
            	}
            }
            else if (ACTION_SAVE.equals(action))
            {
            	setStatus(PlaylistStatus.SAVING);
            	
            	final Playlist playlist = (Playlist) intent.getParcelableExtra(EXTRA_PLAYLIST);
            	final String filename = intent.getStringExtra(EXTRA_FILENAME);
                
                savePlaylist(playlist, filename);
            }
            else if (ACTION_CANCEL.equals(action))
            {
            	// Cancellation is handled in onStartCommand()
            }
        }
    }

	/**
	 * Runs on the main thread for every start request, before the intent is queued for
	 * onHandleIntent, so a CANCEL takes effect while a LOAD or EXPAND is still running on the
	 * worker. After cancelling, it still passes the intent to the superclass, which queues it.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
debugLog(TAG, DEBUG, "onStartCommand() - action: " + action); //$NON-NLS-1$
    		
			if (ACTION_CANCEL.equals(action))
    		{
				cancelled = true;
				
	        	if (serializer != null)
	        	{
	        		serializer.cancelReason = CancelReason.CANCELLED;
	        	}

	        	if (builder != null)
	        	{
	        		builder.cancel();
	        	}
				
    			stopSelf();
    		}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

    /**
     * Logs only when enabled is true. The caller builds the message before this test, unlike the
     * lines guarded by if (DEBUG).
     */
    private static void debugLog(final String tag, final boolean enabled, final String message)
    {
    	if (enabled)
    	{
    		Log.d(tag, message);
    	}
    }
	
//==========================================================
// Class data
//==========================================================
    private static final String TAG = "PlaylistManager"; //$NON-NLS-1$

    /**
     * False turns off debugLog output and every if (DEBUG) line. The missing-file warning and the
     * stack traces still print.
     */
    private static final boolean DEBUG = false;
    
	/**
	 * Names the private preferences file shared by setStatus and the static getStatus; the key
	 * inside it is STATUS.
	 */
	private static final String PREFERENCES_FILE = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager"; //$NON-NLS-1$
	
    /**
     * Actions handled in onHandleIntent, except CANCEL, which onStartCommand acts on.
     */
    private static final String ACTION_LOAD = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.LOAD"; //$NON-NLS-1$
    private static final String ACTION_EXPAND = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.EXPAND"; //$NON-NLS-1$
    private static final String ACTION_SAVE = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.SAVE"; //$NON-NLS-1$
    private static final String ACTION_CANCEL = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.CANCEL"; //$NON-NLS-1$
    
    /**
     * Actions of the outcome broadcasts; each one is sent with CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_LOADED"; //$NON-NLS-1$
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"; //$NON-NLS-1$
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_EXPANDED"; //$NON-NLS-1$
    private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_SAVED"; //$NON-NLS-1$
    private static final String BROADCAST_ERROR = "com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.ERROR"; //$NON-NLS-1$
    
    /**
     * Extra keys shared by requests and result broadcasts; FILENAME and PLAYLIST appear in both.
     */
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev245803.app290185.PlaylistManager.extra.FILES_RES_ID"; //$NON-NLS-1$
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev245803.app290185.PlaylistManager.extra.TITLES_RES_ID"; //$NON-NLS-1$
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev245803.app290185.PlaylistManager.extra.DESCRIPTIONS_RES_ID"; //$NON-NLS-1$
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev245803.app290185.PlaylistManager.extra.TRACK_TYPES_RES_ID"; //$NON-NLS-1$
    private static final String EXTRA_FILENAME = "com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME"; //$NON-NLS-1$
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev245803.app290185.PlaylistManager.extra.MAX_AGE_MILLISECS"; //$NON-NLS-1$
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev245803.app290185.PlaylistManager.extra.SAVE_AFTER_EXPANDING"; //$NON-NLS-1$
    private static final String EXTRA_PLAYLIST = "com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST";//$NON-NLS-1$
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST_ID"; //$NON-NLS-1$
    private static final String EXTRA_STATUS = "com.mivorio.dev245803.app290185.PlaylistManager.extra.STATUS"; //$NON-NLS-1$
    
}
