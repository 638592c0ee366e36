/*
 * Runs the Band login page in a WebView and turns its final redirect into an activity result.
 * onCreate loads the URI passed as the Intent data. The page then navigates until it requests a
 * URL in the SDK's custom scheme. CustomWebViewClient intercepts that URL, reads the code or error
 * query parameters, sets the result and finishes. Pressing back ends with a cancel result, a
 * missing URI ends with a failure built by createAuthErrorIntent, and the caller reads the outcome
 * from the result code and the PARAM_CODE or PARAM_AUTH_ERROR extras.
 */
package com.peldatia.android.bandsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldatia.android.bandsdk.constant.BandConstants;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;

/**
 * WebView 인증 화면을 위한 액티비티.
 *
 */
public class BandAuthWebActivity extends Activity {

    private static Logger logger = LoggerFactory.getLogger(BandAuthWebActivity.class);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // May be null when the launching Intent carried no data; that case is handled after the
        // WebView is set up.
        Uri uri = intent.getData();

        WebView webview = new WebView(this);

        WebViewClient webViewClient = new CustomWebViewClient();
        WebSettings webSettings = webview.getSettings();

        // Mixed content mode exists only from API 21. Compatibility mode lets the WebView load
        // some insecure subresources on a secure page instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView the alert is handled here, so the page's script
            // waits until OK calls confirm. The dialog is not cancelable because closing it any
            // other way would never resolve the JsResult.
            @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(BandAuthWebActivity.this)
                        .setTitle("Band Login")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // The result is the default agent string followed by a space and BAND(game_sdk; v), where
        // v is BAND_SDK_VERSION.
        String userAgent = webSettings.getUserAgentString() + String.format(" BAND(game_sdk; %s)", BandConstants.BAND_SDK_VERSION);
        webSettings.setUserAgentString(userAgent);
        logger.d("user agent : %s", userAgent);

        CookieManager cookieManager = CookieManager.getInstance();
        // Clears the shared WebView cookie store before loading, so the login page starts without
        // cookies left from an earlier session in this app.
        cookieManager.removeAllCookie();

        if (uri != null) {
            logger.d("BandAuthWebActivity webView.loadUrl : %s", uri);
            webview.loadUrl(uri.toString());
        } else {
            logger.e("uri is null");
            // With no URI there is nothing to load, so the failure uses the same two error extras
            // as the client's failure paths. finish() only schedules the close, so onCreate still
            // goes on to setContentView below.
            Intent result = createAuthErrorIntent(BandConstants.UNKNOWN_AUTH_ERROR_MESSAGE, "uri is null");
            setResult(BandConstants.RESULT_AUTH_FAIL, result);
            finish();
        }

        setContentView(webview);
    }



    /**
     * Acts only on URLs that start with BANDSDK_CUSTOM_SCHEME. Every such URL ends the activity
     * with a result, and any other URL is left to the WebView.
     */
    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri;

            if (url.startsWith(BandConstants.BANDSDK_CUSTOM_SCHEME)) {
                Intent result = new Intent();

                try {
                    uri = Uri.parse(url);
                    // the query carries the authorization code, so it is left out of the log
                    logger.d("custom scheme request : %s", uri.buildUpon().clearQuery().build().toString());

                    String code = uri.getQueryParameter(BandConstants.PARAM_CODE);
                    // A present, non-empty code means success: a query of code=abc gives
                    // RESULT_AUTH_SUCCESS with extra PARAM_CODE set to "abc". An empty value such
                    // as code= falls through to the error branches.
                    if (code != null && code.length() > 0) {
                        result.putExtra(BandConstants.PARAM_CODE, code);
                        setResult(BandConstants.RESULT_AUTH_SUCCESS, result);
                    } else {
                        String error = uri.getQueryParameter(BandConstants.PARAM_AUTH_ERROR);
                        String errorDescription = uri.getQueryParameter(BandConstants.PARAM_AUTH_ERROR_DESC);

                        // A page-sent error is passed on with its description, which stays null
                        // when the page sent none.
                        if (error != null) {
                            result.putExtra(BandConstants.PARAM_AUTH_ERROR, error);
                            result.putExtra(BandConstants.PARAM_AUTH_ERROR_DESC, errorDescription);
                            setResult(BandConstants.RESULT_AUTH_FAIL, result);
                        } else {
                            // With neither code nor error, the failure still carries both extras,
                            // so the caller can read every failure the same way.
                            result.putExtra(BandConstants.PARAM_AUTH_ERROR, "auth processing error");
                            result.putExtra(BandConstants.PARAM_AUTH_ERROR_DESC, url + " has no code, error params.");
                            setResult(BandConstants.RESULT_AUTH_FAIL, result);
                        }
                    }

                } catch (Exception e) {
                    // Parsing or reading the query failed. The exception message becomes the
                    // description and may be null.
                    result.putExtra(BandConstants.PARAM_AUTH_ERROR, "auth processing error");
                    result.putExtra(BandConstants.PARAM_AUTH_ERROR_DESC, e.getMessage());
                    setResult(BandConstants.RESULT_AUTH_FAIL, result);
                }
                // Reached for every custom scheme URL whichever branch ran, so the activity always
                // closes after the redirect.
                finish();

                // True keeps the WebView from trying to load the custom scheme URL itself.
                return true;
            } else {
                // The default returns false, which lets the WebView load the page normally.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back ends the flow as a cancel with no data Intent. super is not called; finish() closes
        // the activity instead.
        setResult(BandConstants.RESULT_AUTH_CANCEL);
        finish();
    }

    /**
     * Packs the error and description under the same extra keys the WebView client uses, so every
     * failure result has one shape.
     */
    private Intent createAuthErrorIntent(String error, String errorDescription) {
        Intent intent = new Intent();
        intent.putExtra(BandConstants.PARAM_AUTH_ERROR, error);
        intent.putExtra(BandConstants.PARAM_AUTH_ERROR_DESC, errorDescription);
        return intent;
    }
}
