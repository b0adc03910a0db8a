/*
 * Shows a web page inside the app under an optional title bar whose progress indicator and middle
 * text follow the page. The caller's title is read into mTitle before the title bar and web
 * clients are set up, and both consult it, so a given title always wins over the page's own. Each
 * use of mTitleLayout is guarded by a null check, since the layout may lack the title view. goBack
 * and onKeyDown share the same history rule, and onDestroy clears mWebView after releasing it.
 */
package com.zallano.clinic.android.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

/**
 * 通用网页界面
 * Extras: WEB_URL the page to load; HAS_TITLE whether the title bar shows; TITLE the title text
 * (without it the page's own title is shown); HAS_RIGHT_BTN shows a share button in the title bar
 * that shares SHARE_TITLE, SHARE_CONTENT and SHARE_URL through the system share sheet.
 * Back and the title bar's return button go back in the page history first, then close.
 */
public class ComWebViewActivity extends BaseActivity {

    public static final String WEB_URL = "web_url";
    public static final String HAS_TITLE = "has_title";
    public static final String TITLE = "title";
    public static final String HAS_RIGHT_BTN = "has_right_btn";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_URL = "share_url";

    private WebView mWebView;
    private ComTitleLayout mTitleLayout;
    /** 调用方给定的标题，为空时显示网页标题 */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_webview_activity);
        Intent intent = getIntent();
        // Read before initTitle and initWebView because both check it; an empty value lets the
        // page's title fill the middle text.
        mTitle = intent.getStringExtra(TITLE);
        initTitle(intent);
        initWebView();

        String url = intent.getStringExtra(WEB_URL);
        // Without WEB_URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected boolean useComTitleLayout() {
        // The title bar is shown unless the caller passes HAS_TITLE as false.
        return getIntent().getBooleanExtra(HAS_TITLE, true);
    }

    private void initTitle(Intent intent) {
        mTitleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
        // findViewById returns null when the layout has no title view, so title setup stops here
        // and the web callbacks check mTitleLayout for null as well.
        if (mTitleLayout == null) {
            return;
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleLayout.getMiddleText().setText(mTitle);
        }
        mTitleLayout.getReturnBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // HAS_RIGHT_BTN defaults to false, so the right text is only made visible and wired to
        // share() when the caller asks for it.
        if (intent.getBooleanExtra(HAS_RIGHT_BTN, false)) {
            mTitleLayout.getRightTv().setVisibility(View.VISIBLE);
            mTitleLayout.getRightTv().setText(R.string.com_webview_share);
            mTitleLayout.getRightTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.com_webview);
        WebSettings ws = mWebView.getSettings();
        // Pages may run scripts and use DOM storage; text without a declared charset is read as
        // UTF-8, and zooming is turned off.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setSupportZoom(false);
        // Links open inside this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress indicator is shown at every page start and hidden at every finish,
                // so it also tracks links followed inside the page.
                if (mTitleLayout != null) {
                    mTitleLayout.setPbVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mTitleLayout != null) {
                    mTitleLayout.setPbVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the middle text only when no TITLE was passed and the
                // page reports a non-empty title.
                if (mTitleLayout != null && TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    mTitleLayout.getMiddleText().setText(title);
                }
            }
        });
    }

    private void share() {
        Intent intent = getIntent();
        String shareTitle = intent.getStringExtra(SHARE_TITLE);
        String shareContent = intent.getStringExtra(SHARE_CONTENT);
        String shareUrl = intent.getStringExtra(SHARE_URL);
        // Without SHARE_URL, the address the WebView currently shows is shared instead.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = mWebView.getUrl();
        }
        // Content "C" and URL "U" give "C\nU". With no content only "U" is sent, and with neither
        // the text is empty.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent)) {
            text.append(shareContent).append("\n");
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            text.append(shareUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // SHARE_TITLE serves as both the mail-style subject and the chooser heading.
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(send, shareTitle));
    }

    private void goBack() {
        // One step back in page history per press; only when no history is left does the activity
        // close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with page history left is consumed here. Other keys, and back on the
        // first page, go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading stops and the view leaves its parent before destroy(), and the field is
            // nulled so later goBack or key calls see it gone.
            mWebView.stopLoading();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
