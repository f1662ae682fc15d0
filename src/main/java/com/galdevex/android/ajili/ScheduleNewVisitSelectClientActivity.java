/*
 * Reuses the clients list as a picker. Tapping a client writes its id, name and billing street
 * into the intent that started this screen, returns it with RESULT_OK and closes. Up navigation,
 * the add-client menu item, long clicks and the alert button are all turned off, and back just
 * finishes.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.tab.ClientsTabActivity;
import com.galdevex.android.ajili.util.ItemClickSupport;

public class ScheduleNewVisitSelectClientActivity extends ClientsTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These are cleared on every resume, so the picker shows no up or home button; leaving
        // means picking a client or pressing back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, and auto-repeat events go to the superclass. Finishing
        // without setResult gives the caller RESULT_CANCELED and no data.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish(); // finish activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void treatAlertButton() {
    }

    @Override
    protected ItemClickSupport.OnItemClickListener getOnItemClickListener() {
        ItemClickSupport.OnItemClickListener clientClickListener = (recyclerView, position, v) -> {
            Client c = adapter.get(position);
            Intent result = getIntent();
            result.putExtra("id", c.getId());
            result.putExtra("name", c.getName());
            // The address is null when the client has no billing address, instead of failing on
            // it.
            result.putExtra("address", c.getBillingAddress() == null ? null : c.getBillingAddress().getStreet());
            // getIntent returns the same Intent object filled in above, so the extras travel with
            // the result.
            setResult(RESULT_OK, getIntent());
            finish();
        };
        return clientClickListener;
    }

    @Override
    protected ItemClickSupport.OnItemLongClickListener getOnItemLongClickListener() {
        return null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.clients_options_add_client).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

}
