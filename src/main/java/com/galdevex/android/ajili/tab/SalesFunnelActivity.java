/*
 * Placeholder tab that only shows the "coming soon" text, refreshed on each updateScreenData call,
 * and ignores server responses even though it asks to contact the server on resume.
 */
package com.galdevex.android.ajili.tab;

import android.os.Bundle;
import android.widget.TextView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.DialogHelper;

public class SalesFunnelActivity extends MyTabActivity {

    TextView comingSoonView;


    @Override
    protected void updateScreenData() { comingSoonView.setText(R.string.coming_soon_text); }

    @Override protected boolean shouldTryToContactServerOnResume() { return true; }

    @Override
    public void serverResponse(String servletName) { }

    @Override
    protected int getMyView() {
        return R.layout.sales_funnel_screen;
    }

    @Override
    protected int getTabTitle() {
        return R.string.sales_funnel_title;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view must be bound here before updateScreenData can run.
        comingSoonView = findViewById(R.id.comingSoonView);
        showMultiServerSelector(this);
        DialogHelper.dismissCurrentDialog();
    }

}
