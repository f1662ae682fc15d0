/*
 * Shows the freight options for an order and reports the chosen one to an OnFreightChangeListener.
 * The constructor builds a FreightRequest from the order items and the configured origin ZIP and
 * sends it. On success the quoted freights are stored and a pickup (FOB) option is appended; on an
 * error the pickup option alone is appended from the message's button callback. Either way refresh
 * then rebuilds the list adapter. Choosing a quoted freight reports it at once, while choosing the
 * pickup option swaps the list for an embedded editor where the carrier is typed before it is
 * reported. setListener must be called before any item is clicked.
 */
package com.galdevex.android.ajili.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.model.FreightRequest;
import com.galdevex.ajili.model.FreightType;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.SalesOrderItem;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import java8.lang.Iterables;

@EViewGroup(R.layout.freight_picker)
public class FreightPicker extends RelativeLayout {
    /**
     * Here the instance only parses the quote reply, so pretty printing has no effect on it.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    @ViewById(R.id.list_freight_items)
    ListView listItems;

    @ViewById(R.id.cancel_button)
    Button cancelBtn;

    @ViewById(R.id.list_freight_panel)
    LinearLayout listFreightPanel;

    @ViewById(R.id.freight_item)
    FreightItem_ freightItemFobEditor;

    /**
     * Backs the list adapter, which is handed this list itself; the pickup option is appended
     * after any quotes.
     */
    private final List<Freight> freightList;
    private String freightFobTypeLabel;

    private final Context context;

    private OnFreightChangeListener listener;

    public FreightPicker(Context context, String destinyZip, List<? extends SalesOrderItem> items) {
        super(context);
        this.context = context;
        this.freightList = Lists.newArrayList();
        this.freightFobTypeLabel = getContext().getString(R.string.freight_fob_type_label);
        computeFreights(destinyZip, items);
    }

    public static Freight buildFreight(final String carrierName,
                                       final FreightType freightType,
                                       final Double freightValue,
                                       final Integer freightEta,
                                       final boolean pickup) {
        final Freight freight = new Freight();
        freight.setCarrierName(carrierName);
        freight.setFreightType(freightType);
        freight.setFreightValue(freightValue);
        freight.setFreightEta(freightEta);
        freight.setPickup(pickup);

        return freight;
    }

    private Freight buildFobFreight() {
        // Empty carrier name, null price and null ETA, so FreightItem shows the FOB message and no
        // price for this row.
        return buildFreight("", FreightType.FOB, null, null, true);
    }

    private void computeFreights(final String destinyZip, final List<? extends SalesOrderItem> salesOrderItems) {
        // With no items no request is sent, so the list stays empty and refresh shows nothing, not
        // even the pickup option.
        if (salesOrderItems == null || salesOrderItems.isEmpty()) {
            return;
        }

        final FreightRequest request = new FreightRequest();

        final String originZip = (String) MyPreferences.get().getParameterValue(Parameter.FREIGHT_ORIGIN_ZIP);

        // Both ZIPs are reduced to digits, e.g. "12345-678" becomes "12345678".
        request.originZip = TextUtils.removeNonDigits(originZip);
        request.destinyZip = TextUtils.removeNonDigits(destinyZip);

        Iterables.forEach(salesOrderItems, item -> {
            final com.galdevex.ajili.model.FreightItem freightItem = new com.galdevex.ajili.model.FreightItem();
            freightItem.setQuantity(item.getQuantity());

            // Each item's product must exist locally; weight and dimensions are copied from the
            // product, while price comes from the order item.
            final Product product = DatabaseHelper.get().getProductById(item.getProductId());

            freightItem.setWeight(product.getWeight());
            freightItem.setWidth(product.getWidth());
            freightItem.setHeight(product.getHeight());
            freightItem.setDepth(product.getDepth());

            freightItem.setPrice(item.getUnitValue());

            // The item list is created with the first item, so it stays null only when no items
            // are given, a case that already returned above.
            if (request.items == null) {
                request.items = Lists.newArrayList();
            }

            request.items.add(freightItem);
        });

        freightList.clear();

        // Responses starting with "connErro " go to ServerErrorHandler, and "Erro " responses get a
        // code-specific warning. Both button callbacks add the FOB option, so pickup stays
        // available after a failure.
        ServerConnection.getInstance().computeFreight(request, response -> {
            if (response.startsWith("connErro ")) {
                ServerErrorHandler.getInstance().handle(context, response, button -> addFobOption());
            } else if (response.startsWith("Erro ")) {
                // The code is the text between the first "(" and the first ")", e.g. "Erro (119)
                // ..." gives 119; that text must be digits or Integer.valueOf throws.
                final String errorCode = response.substring(response.indexOf("(") + 1, response.indexOf(")"));

                final Integer errCode = Integer.valueOf(errorCode);

                String errMsg = null;

                Log.d("Error", "Erro retornado: " + errCode);

                int errorMsgId;

                // Codes without a specific message fall through to the general one; every message
                // is formatted with the code as its argument.
                if (errCode.equals(100)) {
                    errorMsgId = R.string.datafrete_freight_no_token_msg;
                } else if (errCode.equals(119)) {
                    errorMsgId = R.string.datafrete_freight_origin_zip_not_found_msg;
                } else if (errCode.equals(104)) {
                    errorMsgId = R.string.datafrete_freight_atribute_zip_not_found_msg;
                } else if (errCode.equals(120)) {
                    errorMsgId = R.string.datafrete_freight_destiny_zip_not_found_msg;
                } else if (errCode.equals(105)) {
                    errorMsgId = R.string.datafrete_freight_destiny_zip_is_mandatory_msg;
                } else if (errCode.equals(113)) {
                    errorMsgId = R.string.datafrete_freight_invalid_length_msg;
                } else if (errCode.equals(111)) {
                    errorMsgId = R.string.datafrete_freight_invalid_width_msg;
                } else if (errCode.equals(112)) {
                    errorMsgId = R.string.datafrete_freight_invalid_height_msg;
                } else if (errCode.equals(123)) {
                    errorMsgId = R.string.datafrete_freight_invalid_cubage_msg;
                } else if (!errCode.equals(104)) {
                    errorMsgId = R.string.datafrete_freight_general_error_msg;
                } else {
                    errorMsgId = R.string.datafrete_freight_atribute_zip_not_found_msg;
                }

                errMsg = context.getString(errorMsgId, errCode);

                // The context must be an Activity for this cast.
                DialogHelper.showWarnDialog((Activity) context, errMsg, button -> addFobOption());
            } else {
                // The payload is the text after the first "OK ", parsed as a JSON array of
                // Freight.
                String jsonStr = response.substring(response.indexOf("OK ") + 3);

                final List<Freight> result = Lists.newArrayList(gson.fromJson(jsonStr, Freight[].class));

                setListItems(result);
            }
        });
    }

    private void addFobOption() {
        freightList.add(buildFobFreight());
        refresh();
    }

    @AfterViews
    public void init() {
        // Runs once views are bound and draws the list if freights are already present.
        refresh();
    }

    @ItemClick(R.id.list_freight_items)
    public void onItemClick(Freight freight) {
        // Throws when setListener was not called, even for the pickup option.
        if (listener == null) {
            throw new IllegalStateException("Nenhum listener definido.");
        }

        if (Boolean.TRUE.equals(freight.getPickup())) {
            // For pickup, the list panel is hidden and the row editor is shown with this freight,
            // so carrier edits write into the Freight held in freightList.
            listFreightPanel.setVisibility(View.GONE);
            freightItemFobEditor.setVisibility(View.VISIBLE);

            freightItemFobEditor.setValue(freight);

            final FreightItemFobEditor editor = freightItemFobEditor.findViewById(R.id.freight_item_fob_editor);
            editor.setOnFreightChangeListener(listener);
            // This replaces the cancel handler set when the editor's views were bound, and calls
            // the listener with null directly.
            editor.findViewById(R.id.cancel_edit_fob_action).setOnClickListener(v -> listener.onFreightChanged(null));

            editor.setVisibility(View.VISIBLE);
        } else {
            listener.onFreightChanged(freight);
        }
    }

    @UiThread
    void refresh() {
        // Nothing is drawn until at least one freight exists; each call builds a new adapter.
        if (freightList.isEmpty()) {
            return;
        }

        final ArrayAdapter<Freight> adapter = new ArrayAdapter<Freight>(getContext(), R.layout.freight_item, freightList) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final FreightItem view;

                // Recycled rows are reused as FreightItem, and new ones are built in code with no
                // attributes, so the adapter's layout id is not inflated by this getView.
                if (convertView != null) {
                    view = (FreightItem) convertView;
                } else {
                    view = FreightItem_.build(getContext(), null);
                }

                view.setValue(super.getItem(position));

                return view;
            }
        };

        this.listItems.setAdapter(adapter);
    }

    /**
     * The parameter shadows the field: the field is cleared and refilled from the parsed reply,
     * then addFobOption appends the pickup option and refreshes.
     */
    private void setListItems(final List<Freight> freightList) {
        this.freightList.clear();
        this.freightList.addAll(freightList);

        addFobOption();
    }

    public void setListener(final OnFreightChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFreightChangeListener {
        void onFreightChanged(Freight selected);
    }
}
