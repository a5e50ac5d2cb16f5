/*
 * Shows a help page in an embedded WebView inside the BaseOTA frame. The page address and top-bar
 * title come from the launching intent's "helpurl" and "title" extras. findView wires up the
 * WebView, its clients and the swipe-to-refresh listener, and copies the app's session id into the
 * WebView cookie store for the page's host. The first load happens in onAttachedToWindow, and a
 * pull-down reloads the same address. Both the top-bar back action and the hardware back key step
 * back through the WebView history before leaving the screen, and the lifecycle callbacks pause,
 * resume and destroy the WebView along with the activity.
 */
package com.evlero.acchargingpile.act.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.web.view.CVWebProgress;
import com.evlero.acchargingpile.frame.ota.BaseOTA;

/**
 * 帮助页面的 WebView 界面.
 */
public class OTAHelpWebView extends BaseOTA
{


    /** 帮助页面地址. */
    private String helpUrl = null;
    private String title = null;

    /** The cv web progress. */
    private CVWebProgress cvWebProgress;

    /** 仅仅用于获取网页标题. */
    private String theTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /** The web. */
    private WebView web;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extras are read first because syncCookieToWebView, called from findView, takes its
        // cookie host from helpUrl.
        helpUrl = getIntent().getStringExtra("helpurl");
        title = getIntent().getStringExtra("title");

        View contentField = getLayoutInflater().inflate(R.layout.page_more_help_only_webview, null);
        setContentField(contentField);

        setTopBarAndAction(title, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Steps back in the page history first; only when no history is left is this
                // activity popped from the app's activity manager.
                if (web.canGoBack())
                {
                    web.goBack();
                }
                else
                {
                    app_.getActManager().popActivity();
                }
            }
        }, null);
    }


    @Override
    protected void findView(View contentField)
    {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentField.findViewById(R.id.swipeRefreshLayout);
        web = (WebView) contentField.findViewById(R.id.web_help);

        cvWebProgress = (CVWebProgress) contentField.findViewById(R.id.web_progress);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);


        // WebViewClientEmb keeps links inside this WebView, and the chrome client records page
        // titles and drives the refresh spinner.
        web.setWebViewClient(new WebViewClientEmb());
        web.setWebChromeClient(new WebChromeClient());
        syncCookieToWebView(app_.getJSESSIONID());

        /** 下拉刷新监听 */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // 下拉刷新，重新发起请求。
                web.loadUrl(helpUrl);
            }
        });

        super.findView(contentField);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        web.loadUrl(helpUrl);
    }

    private void syncCookieToWebView(String cookie)
    {
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        cm.setAcceptCookie(true);
        int hostEnd = helpUrl.indexOf("/", helpUrl.indexOf("://") + 3);
        if (-1 != hostEnd)
        {
            cm.setCookie(helpUrl.substring(0, hostEnd), cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void setOnClickEvent()
    {
        super.setOnClickEvent();
    }

    public class WebChromeClient extends android.webkit.WebChromeClient
    {
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            theTitle = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Below 100 the refresh spinner is turned on (only once), and at 100 it is hidden, so
            // any page load shows the spinner, not just a pull-down.
            if (newProgress == 100)
            {
                // 加载完毕，隐藏加载进度条
                mSwipeRefreshLayout.setRefreshing(false);
            }
            else
            {
                if (!mSwipeRefreshLayout.isRefreshing())
                {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class WebViewClientEmb extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every navigation is loaded in this same WebView; returning true stops the system
            // from handling the address itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        web.destroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        web.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        web.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Only a back-key press (down action) while there is page history is consumed here; every
        // other key and action goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack())
            {
                web.goBack();
                result = true;
            }
            else
            {
                result = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
