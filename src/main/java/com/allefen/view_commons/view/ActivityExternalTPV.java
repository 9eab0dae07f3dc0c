/*
 * Shows a payment page, given as raw HTML in the html extra, inside a full-screen WebView. The
 * loading view stays up until one second after the first page finishes. Navigation to two fixed
 * local URLs ends the screen: the "ok" path with RESULT_OK and the "ko" path with RESULT_CANCELED.
 * The close button also cancels. JavaScript alerts are shown as toasts.
 */
package com.allefen.view_commons.view;

import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_external_tpv")
public class ActivityExternalTPV extends AppCompatActivity {

    @ViewById(resName = "vc_external_tpv_webview")
    protected WebView webView;
    @ViewById(resName = "vc_external_tpv_main")
    protected View mainView;
    @ViewById(resName = "vc_external_tpv_loading")
    protected View loading;
    @ViewById(resName = "vc_external_tpv_close_tpv")
    protected View close;

    @Extra
    protected String html;
    @Extra
    protected String order_id;
    @Extra
    protected String eventId;

    private Handler handler;

    /**
     * The handler must exist before any page finishes, since the WebView client posts to it. The
     * main view is then forced to the display's full pixel size.
     */
    @AfterViews
    protected void init(){
        handler = new Handler();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams params = mainView.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        mainView.setLayoutParams(params);

        webView.setWebChromeClient(new MyCustomChromeClient());
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Base64 encoding keeps characters such as '#' or '%' in the HTML from being read as URL
        // syntax by loadData. This overwrites the html field with its encoded form.
        html = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        webView.loadData(html, "text/html; charset=utf-8", "base64");
    }

    /**
     * Null checks guard the delayed call, which can run after views are gone.
     */
    protected void switchToWebView() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }

        if (close != null) {
            close.setVisibility(View.VISIBLE);
        }
    }

    @Click(resName = "vc_external_tpv_close_tpv")
    protected void closeClicked() {
        responseKo();
    }

    private void responseOk() {
        setResult(RESULT_OK);
        finish();
    }

    private void responseKo() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Confirming the alert lets the page's script continue, and returning true suppresses the
     * default dialog.
     */
    private class MyCustomChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(ActivityExternalTPV.this, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }
    }

    private class MyCustomWebViewClient extends WebViewClient {
        /**
         * Only the first finished page schedules the switch, so later redirects inside the payment
         * flow do not repost it.
         */
        private boolean firstPage = true;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (firstPage) {
                handler.postDelayed(ActivityExternalTPV.this::switchToWebView, 1000);
                firstPage = false;
            }
            super.onPageFinished(view, url);
        }

        /**
         * Returning true for the two result URLs stops the WebView from loading them; any other
         * URL is loaded normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ("http://127.0.0.1/ko".equals(url)) {
                responseKo();
                return true;
            } else {
                if ("http://127.0.0.1/ok".equals(url)) {
                    responseOk();
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * On API 21 and above the request form delegates to the string form so both paths share
         * the same ok/ko matching.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= 21) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
