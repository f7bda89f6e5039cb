/*
 * A plain WebView subclass whose constructor takes XML attributes, so layouts can inflate it for
 * the full-screen video client.
 */
package uk.co.norsanor.masjideghosia;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the live video page, whose full-screen video VideoEnabledWebChromeClient shows.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
