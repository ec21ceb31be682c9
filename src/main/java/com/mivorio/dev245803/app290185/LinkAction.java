/*
 * Lists three link actions: show RSS content, open in app, or open in browser.
 */
package com.mivorio.dev245803.app290185;

public enum LinkAction {
  SHOW_RSS_CONTENT,
  OPEN_LINK_IN_APP,
  OPEN_LINK_IN_BROWSER;
}
