/*
 * Downloads one feed per intent and streams it into a FeedItem sink through a FeedParser.
 * onHandleIntent reads the channel ID, URL and flags from the extras, broadcasts FEED_STARTING,
 * fetches the URL with a new HTTP client and unwraps gzip. It then chooses format parsers:
 * ordinary feeds get them from a look at the first bytes, and feeds flagged FLICKR_ACTIVITY always
 * get RSS 2.0. Failures go to postError, which runs an ErrorReporter on the main-thread Handler
 * made in onCreate. A static request counter decides when FEED_PROCESSED is broadcast, and the
 * static parser field lets onDestroy stop a parse that is still running.
 */
package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.feed.parser.FeedParser;
import com.feed.parser.XmlParseException;
import com.feed.parser.formats.FeedFormatParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService
{
	/**
	 * Static, so onDestroy can stop the parse the worker thread started; it is set to null after
	 * each request.
	 */
	private static FeedParser parser = null;
	/**
	 * Raised before each fetch and lowered after it; FEED_PROCESSED goes out only when it returns
	 * to zero.
	 */
	private static int activeRequests = 0;

	private long channelId = -1;
	private String url = "";
	private WeakReference handlerRef = null;
	private Handler mainHandler;
	private FeedItem feedSink = null;
	
	private RSSEntryElementBuilder parserSelector = new RSSEntryElementBuilder();
	
//==========================================================
// Other methods
//==========================================================
	private void postError(String message)
	{
		// Drops the message when the reference was never set or the Handler is gone; otherwise
		// ErrorReporter runs later on the Handler's thread.
		if (handlerRef != null)
		{
	    	Handler handler = (Handler)handlerRef.get();
	    	if (handler != null)
	    	{
	    		handler.post(new ErrorReporter(this, message));
	    	}
		}
	}
	
//==========================================================
// Superclass overrides
//==========================================================
	@Override
	public void onCreate()
	{
		super.onCreate();

		// The Handler is created in onCreate, which runs on the main thread, so postError runs
		// ErrorReporter on that thread rather than on the worker thread. The service holds it, so
		// the weak reference keeps it as long as the service lives.
		mainHandler = new Handler();
		handlerRef = new WeakReference(mainHandler);
	}

	@Override
	public void onDestroy()
	{
		// Stops a parse still in progress when the service is destroyed, then clears the field so
		// a later instance does not reuse the stopped parser.
		if (parser != null)
		{
			parser.stop();
			parser = null;
		}
		super.onDestroy();
	}
	
//==========================================================
// Constructor(s)
//==========================================================
    public RssService()
    {
        super("RssService");
    }

//==========================================================
// Protected methods
//==========================================================
    /**
     * {@inheritDoc}
     */
	@Override
	protected void onHandleIntent(Intent intent)
	{
        Bundle b = intent.getExtras();
        // Reset first, so a request without extras does not keep the previous URL.
        url = "";
                
// With no extras nothing happens: no starting or finished broadcast and no change to the counter.
if (b != null)
{
		channelId = b.getLong("CHANNEL_ID");
		url = b.getString("URL");
        boolean mediaSupport = b.getBoolean("MEDIA_SUPPORT");
        boolean isFlickr = b.getBoolean("FLICKR_ACTIVITY", false);
        boolean isYouTube = b.getBoolean("YOU_TUBE_FEED", false) ;
        // YOU_TUBE_FEED turns media support off for parser selection, yet the FeedItem below still
        // gets true through mediaSupport || isYouTube.
        if (isYouTube)
        {
        	mediaSupport = false;
        }
        
        
        // Notify we're starting.
        Intent i = new Intent();
        i.setAction("com.mivorio.dev245803.app290185.intent.action.FEED_STARTING");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("URL", url);
        i.putExtra("STARTING", true);
        sendBroadcast(i);
        	            
     activeRequests++;
    
     if (!isFlickr)
     {
        ContentResolver cr = getContentResolver();
        
    	FeedItem handler = new FeedItem(cr, channelId, mediaSupport || isYouTube);
    	feedSink = handler;
    	
    	System.setProperty("httpclient.useragent",         "Mozilla/5.0 (com.mivorio.dev245803.app290185)");
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpParams httpParams = httpClient.getParams();
		try
		{
			HttpGet httpGet = new HttpGet(url);
			// A 10000 ms (10 s) socket read timeout; redirects are not followed.
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
    		httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.mivorio.dev245803.app290185)");
    		httpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

    		HttpResponse response =  httpClient.execute(httpGet);
    		HttpEntity entity = response.getEntity();
    		InputStream inputStream = entity.getContent();
    		
    		InputStream downloadStream;
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Only a gzip Content-Encoding, compared without regard to case, is unwrapped; any
			// other encoding is read as is.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			{
			  downloadStream = new GZIPInputStream(inputStream);
			}
			else
			{
				downloadStream = inputStream;
			}

			PushbackInputStream pbIn = null;
			SkipFullyInputStream in = null;
			try
			{
				in = new SkipFullyInputStream(downloadStream);
				// The pushback buffer is 1024 bytes, the same size as the sniff buffer, so
				// everything read below can be pushed back and the parser starts at the first
				// byte.
				pbIn = new PushbackInputStream(in, 1024);

				byte [] bits = new byte[1024];
				// A single read may return fewer than 1024 bytes, so the markers are looked for
				// only in what arrived first. For example, a document whose <rss tag starts after
				// byte 1024 is not recognised and falls to the both-formats case below. The bytes
				// are decoded with the default charset, unfilled zero bytes included.
				int read = pbIn.read(bits);
				String firstBit = new String(bits);
				boolean bRDF = firstBit.contains("<rdf:RDF");
				boolean bAtom = firstBit.contains("<feed");
				boolean bRSS = firstBit.contains("<rss");
				
				// read is -1 at end of stream, and then nothing is pushed back.
				if (read > 0)
				{
					pbIn.unread(bits, 0, read);
				}
				
				// Unknown format: try RSS and Atom
				if (!bRDF && !bAtom && !bRSS)
				{
					bAtom = true;
					bRSS = true;
				}
				
                ArrayList parsers = new ArrayList();
                // The list is filled in the order RDF parsers, then RSS 2.0, then Atom, with every
                // matching kind included.
                if (bRDF)
                {
	                parserSelector.addParser(parsers, new RdfParser(), mediaSupport, isYouTube, true);
	                parserSelector.addParser(parsers, new RssRdfParser(), mediaSupport, isYouTube, true);
	            }
                if (bRSS)
                {
	                parserSelector.addParser(parsers, new Rss20Parser(mediaSupport), mediaSupport, isYouTube, true);
                }
                if (bAtom)
                {
	                parserSelector.addParser(parsers, new AtomParser(), mediaSupport, isYouTube, true);
                }
				
	           	FeedFormatParser parsersArray[] = new FeedFormatParser[parsers.size()];
	           	parsersArray = (FeedFormatParser [])parsers.toArray(parsersArray);
	        
	           	parser = new FeedParser(parsersArray);

	           	parser.parse(pbIn, handler);
			}
			catch (XmlParseException e)
			{
				postError("Error parsing XML");
			}
			catch (Exception e)
			{
				// Other failures while reading or parsing the feed are shown too
				postError(e.getMessage());
			}
			finally
			{
				// pbIn is null only if wrapping failed; downloadStream is closed either way.
				if (pbIn != null)
				{
					pbIn.close();
				}
				
				downloadStream.close();
			}		
		}
		catch (UnknownHostException e)
		{
			// This catch comes before the IOException one because UnknownHostException is a
			// subclass of it.
			postError("Unable to resolve host, your data connection appears to be unavailable.");
		}
		catch (IOException e)
		{
			postError(e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			postError(e.getMessage());
		}
		catch (IllegalStateException e)
		{
			// Any IllegalStateException escaping the request is reported with this fixed message.
			postError("Invalid URL unable to process data.");
		}
		finally
		{
			// Each request has its own client, so its connections are released with it.
			httpClient.getConnectionManager().shutdown();
		}
     }
     else
     {
        // The Flickr branch skips format detection and the skip-fully stream. It uses only
        // an RSS 2.0 parser with media support on.
        ContentResolver cr = getContentResolver();
        	        
        // This branch always turns media support on for the sink.
        FeedItem handler = new FeedItem(cr, channelId, true);
    	feedSink = handler;
    	
    	System.setProperty("httpclient.useragent",         "com.mivorio.dev245803.app290185");
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpParams httpParams = httpClient.getParams();
		try
		{
			HttpGet httpGet = new HttpGet(url);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
			httpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
				   			
			HttpResponse response =  httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
    		
			InputStream downloadStream;
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			{
			  downloadStream = new GZIPInputStream(inputStream);
			}
			else
			{
				downloadStream = inputStream;
			}

			PushbackInputStream pbIn = null;
			try
			{
				// No sniffing happens here, so nothing is read ahead and the pushback buffer is
				// never used.
				pbIn = new PushbackInputStream(downloadStream, 1024);
								
                ArrayList parsers = new ArrayList();
                // A single RSS 2.0 parser with media on, YouTube off and the last flag false,
                // unlike the true passed in the other branch.
                parserSelector.addParser(parsers, new Rss20Parser(true), true, false, false);
	                
	           	FeedFormatParser parsersArray[] = new FeedFormatParser[parsers.size()];
	           	parsersArray = (FeedFormatParser [])parsers.toArray(parsersArray);
	        
	           	parser = new FeedParser(parsersArray);
	            	
	           	parser.parse(pbIn, handler);
			}
			catch (XmlParseException e)
			{
				postError("Error parsing XML");
			}
			catch (Exception e)
			{
				// Other failures while reading or parsing the feed are shown too
				postError(e.getMessage());
			}
			finally
			{
				if (pbIn != null)
				{
					pbIn.close();
				}
				
				downloadStream.close();
			}		
		}
		catch (UnknownHostException e)
		{
			postError("Unable to resolve host, your data connection appears to be unavailable.");
		}
		catch (IOException e)
		{
			postError(e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			postError(e.getMessage());
		}
		catch (IllegalStateException e)
		{
			postError("Invalid URL unable to process data.");
		}
		finally
		{
			// Each request has its own client, so its connections are released with it.
			httpClient.getConnectionManager().shutdown();
		}
	}
     
     // Lowers the count raised before the fetch; the finish broadcast carries the URL of the
     // request that brings it back to zero.
     activeRequests--;
     if (activeRequests == 0) 
     {
        // Notify we're finished.
        Intent j = new Intent();
        j.setAction("com.mivorio.dev245803.app290185.intent.action.FEED_PROCESSED");
        j.addCategory(Intent.CATEGORY_DEFAULT);
        j.putExtra("URL", url);
        j.putExtra("STARTING", false);
        sendBroadcast(j);
     }
     // Dropping the static reference once the parse is done leaves onDestroy nothing to stop.
     if (parser!=null)
     {
        parser = null;
     }
}
}
}
