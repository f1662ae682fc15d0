/*
 * Renders one freight option as a list row: setValue stores a Freight and refresh rewrites every
 * label and visibility from it, keyed on whether the freight is a pickup (FOB) one. Pickup rows
 * show the pickup tag, carrier phone and federal id and hide the ETA and price; other rows do the
 * reverse. The same Freight instance is passed to the embedded FreightItemFobEditor, so edits made
 * there write into the object this row displays. refresh runs on setValue and again once views are
 * bound, and returns early while no Freight is set.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.text.NumberFormat;

@EViewGroup(R.layout.freight_item)
public class FreightItem extends RelativeLayout {
    /**
     * Built once with the default locale when the class loads, and shared by every row.
     */
    private static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    @ViewById
    TextView pickup;

    @ViewById
    TextView carrierName;

    @ViewById
    TextView freightValue;

    @ViewById
    TextView freightType;

    @ViewById
    TextView freightEta;

    @ViewById
    RelativeLayout freightFobPanel;

    @ViewById(R.id.fob_carrier_federal_id)
    EditText federalId;

    @ViewById(R.id.freight_item_fob_editor)
    FreightItemFobEditor freightItemFobEditor;

    @ViewById(R.id.fobMessage)
    TextView fobMessage;

    @ViewById(R.id.carrier_phone)
    TextView carrierPhoneTv;

    @ViewById(R.id.carrier_federal_id)
    TextView carrierFederalIdTv;

    Freight value;

    public FreightItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init() {
        refresh();
    }

    private void refresh() {
        if (value == null) {
            return;
        }

        // A null pickup flag counts as not pickup.
        final boolean isFobFreight = Boolean.TRUE.equals(value.getPickup());
        this.pickup.setVisibility(isFobFreight ? View.VISIBLE : View.GONE);

        String carrierName = value.getCarrierName();

        // Example: service "Express" and name "North" give "Express - North"; a service with a
        // null name gives "Express - null" through string concatenation.
        if (!TextUtils.isEmpty(value.getCarrierService())) {
            carrierName =  value.getCarrierService() + " - " + carrierName;
        }

        final boolean emptyCarrierName = TextUtils.isEmpty(carrierName);

        // Pickup rows get a leading separator, turning "Express - North" into " - Express -
        // North"; an empty name gets none.
        if (isFobFreight && ! emptyCarrierName) {
            carrierName =  " - " + carrierName;
        }

        this.carrierName.setText(carrierName);

        // The FOB message shows only for a pickup row with no carrier, which is what the plain FOB
        // option built by FreightPicker looks like.
        this.fobMessage.setVisibility(isFobFreight && emptyCarrierName ? View.VISIBLE : View.GONE);

        this.freightEta.setVisibility(isFobFreight ? View.GONE : View.VISIBLE);

        this.carrierPhoneTv.setVisibility(isFobFreight ? View.VISIBLE : View.GONE);
        this.carrierFederalIdTv.setVisibility(isFobFreight ? View.VISIBLE : View.GONE);

        String freightValueText = "";

        // Null or zero leaves the price blank instead of showing a formatted 0.
        if (value.getFreightValue() != null &&
                value.getFreightValue().doubleValue() != 0.0) {
            freightValueText =  currencyFormat.format(value.getFreightValue());
        }

        String freightTypeLabel = getContext().getString(isFobFreight ? R.string.freight_fob_type_label : R.string.freight_cif_type_label);
        this.freightType.setText(freightTypeLabel);
        this.freightValue.setText(freightValueText);
        this.freightValue.setVisibility(isFobFreight ? View.GONE : View.VISIBLE);

        this.freightEta.setText(getContext().getString(R.string.freight_eta_label, value.getFreightEta()));

        if (isFobFreight) {
            this.carrierFederalIdTv.setText(value.getCarrierFederalId());
            this.carrierPhoneTv.setText(value.getCarrierPhone());
        }

        this.freightItemFobEditor.setValue(value);
   }

    public Freight getValue() {
        return value;
    }

    public void setValue(Freight value) {
        this.value = value;
        refresh();
    }
}
