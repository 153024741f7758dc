/*
 * AgentWeb UI controller that logs each message shown to the user and otherwise keeps the
 * behaviour of AgentWebUIControllerImplBase.
 */
package jcit.com.qingxuebao.fragments.agent_webview.base;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;

public class UIController extends AgentWebUIControllerImplBase {

    private Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }



    @Override
    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
        // TAG is not declared here, so it comes from the base class.
        Log.i(TAG, "message:" + message);
    }

    @Override
    public void onSelectItemsPrompt(WebView view, String url, String[] items, Handler.Callback callback) {
        // Only forwards to the base implementation.
        super.onSelectItemsPrompt(view, url, items, callback);
    }


}
