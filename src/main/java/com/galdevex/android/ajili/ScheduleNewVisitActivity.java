/*
 * Lets the user schedule a visit for a client picked on a separate selection screen, showing the
 * client button in place of the title. The selection result comes to onClientSelected, which
 * clears the contact, loads the client and fills in the client fields. A missing result or a
 * missing id asks whether to choose again; any answer other than yes closes the screen.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.view.View;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.util.DialogHelper;

public class ScheduleNewVisitActivity extends ScheduleVisitActivity {

    @Override
    public void afterViews() {
        clientNameButton.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
    }

    public void onClientClick() {
        Intent intent = new Intent(this, ScheduleNewVisitSelectClientActivity.class);
        startActivityForResult(intent, 0);
    }

    public void onClientSelected(Intent data) {
        if (data == null) {
            confirmReopenClientSelector();
            return;
        }

        // Integer.MAX_VALUE marks a result that has no id extra.
        clientId = data.getIntExtra("id", Integer.MAX_VALUE);
        if (clientId == Integer.MAX_VALUE) {
            confirmReopenClientSelector();
            return;
        }
        // The contact belongs to the client chosen before, so it is picked again.
        contact = null;
        client = DatabaseHelper.get().retrieveById(new Client(), clientId);

        clientName = data.getStringExtra("name");
        // The corporate name comes from the database row, while name and address come from the
        // result extras; it is null if no row is found.
        clientCorporateName = client != null ? client.getCorporateName() : null;
        clientAddress = data.getStringExtra("address");

        clientNameButton.setText(clientName);
    }

    private void confirmReopenClientSelector() {
        DialogHelper.showConfirmDialog(this, "Não foi selecionado um cliente. Deseja selecionar?",
                (DialogHelper.DialogButton v) -> {
                    // Choosing yes opens the selector again; any other answer closes this screen.
                    if (v.equals(DialogHelper.DialogButton.YES)) onClientClick();
                    else finish();
                });
    }
}
