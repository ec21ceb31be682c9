package com.mivorio.dev245803.app290185;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the fragment's isLoading flag and loading indicator in step with the WebView's page loads.
 */
final class RSSContentWebViewClient extends WebViewClient {
  final RSSContentFragment fragment;
  
  RSSContentWebViewClient(final RSSContentFragment fragment) {
    this.fragment = fragment;
  }
  
  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
   */
  @Override
  public void onPageFinished(final WebView view, final String url) {
    fragment.isLoading = false;
    fragment.hideLoading();
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
   */
  @Override
  public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    fragment.isLoading = true;
    fragment.showLoading();
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
   */
  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    // Simple scheme-based intent handling
    if (url.startsWith("tel:")) {
        // If no dialer can take the intent, the tel: URL falls back to the WebView.
        try {
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            fragment.startActivity(intent);
        } catch (Exception e) {
            // No phone - just try to load it
            view.loadUrl(url);
        }
        // Returning true means the WebView never navigates by itself; only the loadUrl calls here
        // load anything.
        return true;
    } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://")) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(intent);
        } catch (Exception e) {
            // No email app or maps app - just try to load it
            view.loadUrl(url);
        }
        return true;
    }
    
    // A hit type other than UNKNOWN_TYPE is treated as a user tap on a link; any other navigation
    // loads in place.
    final WebView.HitTestResult hr = view.getHitTestResult();
    // If a hit on a user click...
    if (hr != null && hr.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
      try {
        // Asset URLs always stay in the WebView; other URLs go to LinkOpener and fall back to the
        // WebView when no activity handles them.
        if (!URLUtil.isAssetUrl(url)) {
          try {
            LinkOpener.open(view.getContext(), url);
          } catch (ActivityNotFoundException e) {
            view.loadUrl(url);
          }
        } else {
          view.loadUrl(url);
        }
      } catch (Exception e) {
        // Fall-back to loading links in the webview even if an exception is thrown by any of the above code
        view.loadUrl(url);
      }
    } else {
      // Load in the webview
      view.loadUrl(url);
    }

    // Always true, so every navigation runs through one of the loadUrl calls above.
    return true;
  }
}
