/*
 * Reads its intent extras once in subSetControles. One decides between a titled support toolbar
 * and a hidden one, and the URL is loaded into a WebView that keeps navigation to itself.
 */
package com.fenlero.client.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.fenlero.client.R;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.renlerel.Configuracion;

/**
 * Shows the page of the extra KEY_EXTRA_WEB_VIEW_URL, under a toolbar with the title of
 * KEY_EXTRA_WEB_VIEW_TITLE when KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR is Configuracion.WEB_VIEW_WITH_TOOLBAR.
 */
public class ActWebView extends SDCompactActivity {

    @SDBindView(R.id.awv_toolbar)
    Toolbar toolbar;
    @SDBindView(R.id.awv_web)
    WebView webView;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_web_view);
        // Calling equals on the constant means a missing extra simply hides the toolbar.
        if (Configuracion.WEB_VIEW_WITH_TOOLBAR.equals(getIntent().getStringExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR"))) {
            setCompactToolbar(R.id.awv_toolbar, true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE"));
        } else {
            toolbar.setVisibility(View.GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, followed links open inside this view rather than in another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL"));
    }

    /**
     * The screen makes no requests, so there are no results to handle.
     */
    @Override
    protected void subAccDesMensaje(long id) {
    }
}
