/*
 * Shows a web page inside the tab and links it to the native side. onCreateView configures the
 * WebView and onViewCreated then loads url into it. webViewClient shows and hides the progress bar
 * and can block navigations, while webChromeClient feeds load progress to the bar and turns page
 * alerts into native dialogs. Page script can call getClient through the object registered as
 * "android", and the back key steps through the WebView history before the host handles it. Both
 * clients use progressBar, so they only work once onCreateView has assigned it.
 */
package jcit.com.qingxuebao.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import jcit.com.qingxuebao.R;

public class FirstFragment extends Fragment {

    private ProgressBar progressBar;
    /**
     * Read once, in onViewCreated; changing it later has no effect until the view is created
     * again.
     */
    String url = "http://www.learning-portal.example/";


    private WebView webView;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webview", "拦截url:" + url);
            // Returning true cancels this navigation after the toast; every other URL goes to the
            // default handling, which lets the WebView load it itself.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(getActivity(), "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            // The result is confirmed as soon as the dialog is shown, so page script resumes at
            // once instead of waiting for the button; returning true stops the WebView from
            // showing its own alert.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which fits a ProgressBar left at its default
            // maximum.
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Page script reaches this as android.getClient(msg) because of the registration in
     * onCreateView; the WebView calls it on a background thread, not the UI thread.
     */
    @JavascriptInterface//仍然必不可少
    public void getClient(String msg) {
        Log.i("webview", "html调用客户端:" + msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                //覆盖手机返回按钮
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    //点击返回按钮的时候判断有没有上一页
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                // Returning false leaves the key to other handlers, such as the activity, when
                // there is no earlier page or the event is not a back press.
                return false;
            }
        });

        // These settings are applied before onViewCreated calls loadUrl, so the first page already
        // runs with JavaScript enabled, zoom allowed and the cache bypassed.
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);//允许使用js
        /**
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
         LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
         LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);

        return  view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //加载http 或者https 地址
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
