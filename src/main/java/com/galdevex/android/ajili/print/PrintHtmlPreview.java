/*
 * Shows the HTML passed in the intent full screen in a WebView, with a button that opens the print
 * app menu for the same HTML at A4 width and with no PDF name.
 */
package com.galdevex.android.ajili.print;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.galdevex.ajili.utils.PaperWidth;
import com.galdevex.android.ajili.R;

public class PrintHtmlPreview extends Activity {

	public static final String PARAM_APP_ID = "appId";
	/**
	 * Print content as HTML
	 */
	public static final String PARAM_HTML = "html";

    private String html;
    private WebView wv;
    protected Uri uri;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// html is null when the extra is absent; print then uses an empty page on its HTML and
		// image paths.
		html = getIntent().getStringExtra(PARAM_HTML);
		setContentView(R.layout.print_preview);
        wv = (WebView) findViewById(R.id.webview);
        ImageButton printBtn = (ImageButton) findViewById(R.id.printBtn);

        wv.getSettings().setJavaScriptEnabled(false);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load bypass the HTTP cache.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setGeolocationEnabled(false);

        // A null pdfName makes the PDF path in print show an error toast instead of creating a
        // file.
        printBtn.setOnClickListener(v -> Print.showPrintMenu(
        		PrintHtmlPreview.this, html, null, PaperWidth.A4));

		wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

}
