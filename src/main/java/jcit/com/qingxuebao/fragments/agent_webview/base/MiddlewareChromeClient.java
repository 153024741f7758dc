/*
 * Chrome client for AgentWeb that logs each JavaScript alert's page URL and each progress change,
 * then leaves the handling to MiddlewareWebChromeBase.
 */
package jcit.com.qingxuebao.fragments.agent_webview.base;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebChromeBase;

public class MiddlewareChromeClient extends MiddlewareWebChromeBase {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.i("Info","onJsAlert:"+url);
        // Returns the base result, so the base decides whether the alert counts as handled.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("Info","onProgressChanged:");
    }
}
