package com.bellero.ibiza.tool;

import android.webkit.WebChromeClient;

/**
 * The chrome client for VideoEnabledWebView.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
}
