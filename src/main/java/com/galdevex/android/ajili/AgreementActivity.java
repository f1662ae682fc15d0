package com.galdevex.android.ajili;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The terms of use, shown before the first logon: accepting returns to the logon screen, and
 * closing leaves the app.
 */
public class AgreementActivity extends AppCompatActivity {

    WebView agreementBox;

    void init() {
        agreementBox.loadUrl(getString(R.string.privacy_policy_url));
    }

    void onPrivacyPolicyLinkClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    void onAcceptAgreementBt() {
        finish();
    }

    void onCloseApp() {
        finishAffinity();
    }
}
