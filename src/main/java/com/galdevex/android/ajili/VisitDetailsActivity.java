/*
 * Shows the details of one visit, all taken from string extras of the starting intent. When the
 * order value is non-zero it is shown as currency; otherwise the no-sale reason is shown.
 */
package com.galdevex.android.ajili;

import android.os.Bundle;
import android.widget.TextView;

import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;

import java.text.NumberFormat;

public class VisitDetailsActivity extends MyActivity {

    /**
     * Captured once, when the class is loaded.
     */
    private static NumberFormat cf = Formatters.cf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.visit_details_screen);

        TextView textView1 = (TextView) findViewById(R.id.textView1_ref);
        TextView visitDate = (TextView) findViewById(R.id.visit_date);
        TextView visitTime = (TextView) findViewById(R.id.visit_time);
        TextView visitReason  = (TextView) findViewById(R.id.visit_reason);
        TextView visitReasonLabel  = (TextView) findViewById(R.id.visit_reason_label);
        TextView obs  = (TextView) findViewById(R.id.observation);
        TextView contact  = (TextView) findViewById(R.id.contact_name);

        textView1.setText(getIntent().getStringExtra("clientName"));
        visitDate.setText(getIntent().getStringExtra("date"));
        // Joins the start and end times with " as ".
        visitTime.setText(getIntent().getStringExtra("time") + " as " + getIntent().getStringExtra("time2"));
        String orderValue = getIntent().getStringExtra("orderValue");
        String reason = getIntent().getStringExtra("reason");
        String label = "Motivo de não-venda: ";
        // orderValue must parse as a number, or onCreate throws. "0.00" keeps the reason label,
        // while "150.5" switches to the order label and shows the value through cf.
        if (Float.parseFloat(orderValue) != 0) {
            label = "Valor do Pedido: ";
            reason = cf.format(Float.parseFloat(orderValue));
        }
        visitReasonLabel.setText(label);
        visitReason.setText(reason);
        obs.setText(getIntent().getStringExtra("notes"));
        contact.setText(getIntent().getStringExtra("contactName"));
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton dialogButton) {
        // Dismissing any dialog closes this screen.
        finish();
    }

}
