/*
 * Shows the knowledge base page in a WebView. It loads the layout, clears the WebView's cache and
 * history, keeps navigation inside the view with a plain WebViewClient, enables JavaScript
 * including automatic window opening, and loads the address held in the knowledge_base_url string
 * resource.
 */
package com.galdevex.android.ajili;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdevex.android.ajili.util.MyActivity;

public class BaseConhecimentoActivity extends MyActivity {
    private WebView webViewBaseConhecimento;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_base_conhecimento);

        webViewBaseConhecimento = findViewById(R.id.webview_base_conhecimento);
        webViewBaseConhecimento.clearCache(true);
        webViewBaseConhecimento.clearHistory();

        // With a default WebViewClient, links open inside this WebView instead of being handed to
        // another app.
        webViewBaseConhecimento.setWebViewClient(new WebViewClient());

        // Configuração do WebView para permitir JavaScript
        WebSettings webSettings = webViewBaseConhecimento.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Carrega a URL da base de conhecimento
        webViewBaseConhecimento.loadUrl(getString(R.string.knowledge_base_url));
    }
}
