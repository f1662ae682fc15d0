/*
 * Shows the order history list in a tab and lets the user act on it. From here the user can open
 * an order's details, approve or cancel in bulk the local records at quotation status that are not
 * flagged as quotations, and filter the list by salesman, by approval status and by unsent state.
 * The list adapter is a static field shared by every instance; HistoryOrderTabFragment_ supplies
 * it in onCreate, binds the view fields and calls init once the view exists. Filter choices are
 * kept in fields, and on each change all of them are pushed to the adapter together, followed by
 * notifyDataSetChanged. Bulk status changes go to the server, and on an OK answer the hosting
 * activity is recreated so the list reloads from the local database.
 */
package com.galdevex.android.ajili.tab;

import android.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.Lists;
import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.OrderDetailsActivity;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.lists.HistoryOrderAdapter;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HistoryOrderTabFragment extends Fragment {

    private static final int ORDER_DETAILS_REQUEST_CODE = 1;

    RecyclerView list;

    /**
     * Static, so every instance and the filter lambdas below share one adapter; each new
     * HistoryOrderTabFragment_ replaces it in onCreate, before init uses it.
     */
    static HistoryOrderAdapter adapter;

    Button managerQuoteBtn;

    Button salesmanFilterBtn;

    Button approvalStatusFilterBtn;

    Button salesNotSendFilterBtn;

    private boolean allowUserTransformQuotation = false;
    /**
     * Bottom sheet content reused by both filter dialogs. This field, titleView and dialog are
     * only created in init when subordinate orders are shown, which is also the only case where
     * the buttons that open the filters are made visible.
     */
    private View view;
    private TextView titleView;
    private Boolean autoApproveSalesOrder;
    private int orderApprovalStatusId;
    private BottomSheetDialog dialog;
    /**
     * Last selections of the two filters; null means nothing was checked (see getCheckedItems).
     * The confirm button of each filter sends both selections to the adapter, so applying one
     * filter does not drop the other.
     */
    private List<String> salesmansNamesChecked = null;
    private List<String> approvalStatusChecked = null;
    /**
     * Toggled by the not-sent filter button; starts off.
     */
    private Boolean onlyNotSend = false;


    public HistoryOrderTabFragment() {
    }

    /**
     * Needs adapter and the view fields already set, so it runs from onViewChanged after the views
     * are bound, not from the constructor.
     */
    public void init() {
        adapter.setClientId(null);
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
        allowUserTransformQuotation = (Boolean) MyPreferences.param(Parameter.ALLOW_USER_TRANSFORM_QUOTATION_INTO_ORDER);
        autoApproveSalesOrder = (Boolean) MyPreferences.param(Parameter.AUTO_APPROVE_SALES_ORDERS);
        managerQuoteBtn.setVisibility(allowUserTransformQuotation ? View.VISIBLE : View.GONE);

        // The listener is attached and the button enabled only when the local database holds at
        // least one matching quote; with zero matches the button has no click listener.
        if (getQuotesId().size() > 0) {
            managerQuoteBtn.setEnabled(true);
            managerQuoteBtn.setOnClickListener(getManageQuoteClickListener());
        }

        // Opens the tapped order's details for a result; HistoryOrderTabFragment_.onActivityResult
        // refreshes through backFromDetails when request code 1 comes back.
        ItemClickSupport.addTo(list).setOnItemClickListener((rv, position, v) -> {
            OrderHistory order = adapter.get(position);
            HistoryOrderTabFragment.this.startActivityForResult(
                    OrderDetailsActivity.createOrderDetailIntent(HistoryOrderTabFragment.this.getActivity(), order.getId()),
                    ORDER_DETAILS_REQUEST_CODE);
        });

        if ((Boolean) MyPreferences.param(Parameter.MOBILE_SHOW_SUBORDINADES_ORDERS)) {
            salesmanFilterBtn.setVisibility(View.VISIBLE);
            approvalStatusFilterBtn.setVisibility(View.VISIBLE);
            view = getLayoutInflater().inflate(R.layout.bottom_dialog, null, false);
            titleView = view.findViewById(R.id.title);
            dialog = new BottomSheetDialog(getContext());
            salesmanFilterBtn.setOnClickListener(v -> prepareSalesmanFilter());
            approvalStatusFilterBtn.setOnClickListener(v -> prepareApprovalStatusFilter());
            // Keeps the list behind the bottom sheet undimmed while a filter is open.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // The manager flag is stored under a key built from the current server alias, so the
        // not-sent filter shows only for a manager of that server.
        boolean isManager = MyPreferences.get().getBoolean(MyPreferences.getIsManagerKey(MyPreferences.get().getServerAlias()), false);
        salesNotSendFilterBtn.setVisibility(isManager ? View.VISIBLE : View.GONE);
        salesNotSendFilterBtn.setOnClickListener(v-> prepareSalesNotSendFilter());
    }

    /**
     * Builds the bulk quote dialog. Each of its two buttons opens a confirmation dialog, and
     * confirming sends every matching id with one new status to the server.
     */
    private View.OnClickListener getManageQuoteClickListener() {
        return v -> {
            FragmentActivity fragmentActivity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.manage_quotes_title);

            LayoutInflater inflater = requireActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.manage_quote, null);

            builder.setView(dialogLayout);

            final Button approveQuotes = dialogLayout.findViewById(R.id.approveQuotes);
            approveQuotes.setOnClickListener(v1 -> {

                DialogHelper.dismissCurrentDialog();

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                View dialogLayout1 = inflater.inflate(R.layout.manage_quote_confirm, null);
                builder1.setView(dialogLayout1);
                final AlertDialog approveConfirmDialog = builder1.create();
                TextView dialogTitle = dialogLayout1.findViewById(R.id.title);
                dialogTitle.setText(getString(R.string.quotes_all_change_confirm, getString(R.string.approved)));
                final Button confirm = dialogLayout1.findViewById(R.id.confirm);
                // The ids are gathered at confirm time, not when the dialog opened, so they
                // reflect the database at that moment. Approval maps to the approved status when
                // sales orders auto-approve, otherwise to awaiting approval.
                confirm.setOnClickListener(v1234 -> {
                    DialogHelper.showLongContactingServerDialog(Objects.requireNonNull(getActivity()));
                    orderApprovalStatusId = autoApproveSalesOrder ? SalesOrderFlow.APPROVAL_STATUS_APPROVED_ID : SalesOrderFlow.APPROVAL_STATUS_AWAITING_ID;
                    List<Integer> quoteIds = getQuotesId();
                    ServerConnection.getInstance().updateOrderApprovalStatus(quoteIds, orderApprovalStatusId, false,
                            response -> {
                                approveConfirmDialog.dismiss();
                                DialogHelper.dismissCurrentDialog();
                                // Reuses the quotation tab's handler: an OK answer runs this
                                // fragment's backFromDetails, and any other answer goes to the
                                // server error handler.
                                HistoryQuotationTabFragment.onApprovalStatusUpdated(fragmentActivity, response, this::backFromDetails);
                            });

                });

                final Button dissapproveCancel = dialogLayout1.findViewById(R.id.cancel);
                dissapproveCancel.setOnClickListener(v12 -> approveConfirmDialog.dismiss());

                approveConfirmDialog.show();
            });


            final Button disapproveQuotes = dialogLayout.findViewById(R.id.disapproveQuotes);
            disapproveQuotes.setOnClickListener(v1 -> {

                DialogHelper.dismissCurrentDialog();

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                View dialogLayout1 = inflater.inflate(R.layout.manage_quote_confirm, null);
                builder1.setView(dialogLayout1);
                final AlertDialog approveConfirmDialog = builder1.create();
                TextView dialogTitle = dialogLayout1.findViewById(R.id.title);
                dialogTitle.setText(getString(R.string.quotes_all_change_confirm, getString(R.string.disapproved)));
                final Button confirm = dialogLayout1.findViewById(R.id.confirm);
                // Disapproval always sends the canceled status, whatever the auto-approve setting.
                confirm.setOnClickListener(v1234 -> {
                    DialogHelper.showLongContactingServerDialog(Objects.requireNonNull(fragmentActivity));
                    orderApprovalStatusId = SalesOrderFlow.APPROVAL_STATUS_CANCELED_ID;
                    List<Integer> quoteIds = getQuotesId();
                    ServerConnection.getInstance().updateOrderApprovalStatus(quoteIds, orderApprovalStatusId, false, response -> {
                        approveConfirmDialog.dismiss();
                        DialogHelper.dismissCurrentDialog();
                        HistoryQuotationTabFragment.onApprovalStatusUpdated(fragmentActivity, response, this::backFromDetails);
                    });

                });

                final Button dissapproveCancel = dialogLayout1.findViewById(R.id.cancel);
                dissapproveCancel.setOnClickListener(v12 -> approveConfirmDialog.dismiss());

                approveConfirmDialog.show();
            });

            AlertDialog dialog = builder.create();
            dialog.show();


        };
    }

    /**
     * Collects ids of local history records at quotation approval status whose quotation flag is
     * null or false; the null test comes first so a null Boolean is never unboxed. Records flagged
     * true are the ones the quotation tab collects instead.
     */
    private List<Integer> getQuotesId() {
        List<Integer> orderIds = Lists.newArrayList();
        List<OrderHistory> allOrderHistorys = DatabaseHelper.get().queryForAll(OrderHistory.class);
        for (OrderHistory orderHistory : allOrderHistorys) {
            if (orderHistory.getApprovalStatusId() == SalesOrderFlow.APPROVAL_STATUS_QUOTATION_ID && (orderHistory.getQuotation() == null || !orderHistory.getQuotation())) {
                orderIds.add(orderHistory.getId());
            }
        }
        return orderIds;
    }

    /**
     * Recreating the activity rebuilds the tabs from the now changed database. When the fragment
     * is no longer attached there is no activity, and nothing happens.
     */
    public void backFromDetails() {
        // Simply refresh the order list with now modified main DB.
        Log.i("detail", "Returning from order detail and refreshing order list.");
        FragmentActivity a = getActivity();
        if (a == null) {
            return;
        }
        a.recreate();
    }

    /**
     * Fills the shared bottom sheet with one checkable row per salesman, and on confirm stores the
     * checked names as the salesman filter.
     */
    public void prepareSalesmanFilter() {
        // Salesmen come from the local database grouped by id, so each id gives one row; names are
        // copied into the array in the same order.
        List<Salesman> salesmanList = DatabaseHelper.get().retrieveAllOrderByGroupBy(new Salesman(), null, "id");
        String[] salesmansNames = new String[salesmanList.size()];
        int i = 0;
        while (salesmanList.size() > i) {
            salesmansNames[i] = salesmanList.get(i).getName();
            i++;
        }

        titleView.setText(R.string.visit_responsible);

        // The list, title and button belong to the shared view, so each open replaces the adapter
        // and the click listener left there by the other filter.
        final ListView lv = view.findViewById(R.id.list);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, salesmansNames);
        lv.setAdapter(adapter);

        Button button = view.findViewById(R.id.button);
        button.setOnClickListener(v -> {
            salesmansNamesChecked = getCheckedItems(lv);
            HistoryOrderTabFragment.adapter.setSalesmanName(salesmansNamesChecked);
            HistoryOrderTabFragment.adapter.setApprovalStatusName(approvalStatusChecked);
            HistoryOrderTabFragment.adapter.notifyDataSetChanged();
            // The dialog instance is kept for the next show.
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Builds the status filter from the distinct statuses in the local order history, in
     * first-seen order. Each record gives its custom status name, or its approval status when
     * TextUtils reports the custom name empty. For example, records giving Approved, Approved,
     * Pending produce two rows: Approved, then Pending.
     */
    public void prepareApprovalStatusFilter() {
        List<String> statusList = new ArrayList<>();
        DatabaseHelper.get().getAllOrderHistory().forEach(item -> {
            String approvalStatus = TextUtils.isEmpty(item.getCustomApprovalStatusName()) ? item
                    .getApprovalStatus() : item.getCustomApprovalStatusName();
            if (!statusList.contains(approvalStatus))
                statusList.add(approvalStatus);
            });
        String[] statusArray = new String[statusList.size()];
        int i = 0;
        while (statusList.size() > i) {
            statusArray[i] = statusList.get(i);
            i++;
        }

        titleView.setText(R.string.sales_order_status);

        final ListView lv = view.findViewById(R.id.list);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, statusArray);
        lv.setAdapter(adapter);

        Button button = view.findViewById(R.id.button);
        button.setOnClickListener(v -> {
            HistoryOrderTabFragment.adapter.setSalesmanName(salesmansNamesChecked);
            approvalStatusChecked = getCheckedItems(lv);
            HistoryOrderTabFragment.adapter.setApprovalStatusName(approvalStatusChecked);
            HistoryOrderTabFragment.adapter.notifyDataSetChanged();
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Flips the unsent-only filter and resends all three filters to the adapter. While the filter
     * is on, the label reads BUTTON_SELECT_ALL; while it is off, not_itegrated.
     */
    private void prepareSalesNotSendFilter() {

        onlyNotSend = !onlyNotSend;
        HistoryOrderTabFragment.adapter.setSalesmanName(salesmansNamesChecked);
        HistoryOrderTabFragment.adapter.setApprovalStatusName(approvalStatusChecked);
        HistoryOrderTabFragment.adapter.setOnlyNotSend(onlyNotSend);
        HistoryOrderTabFragment.adapter.notifyDataSetChanged();
        salesNotSendFilterBtn.setText(onlyNotSend ? R.string.BUTTON_SELECT_ALL : R.string.not_itegrated);
    }


    /**
     * Turns the ListView's checked positions into the adapter's item strings. The sparse array can
     * keep a position that was checked and then unchecked with a false value, hence the valueAt
     * test: {0:true, 2:false, 3:true} yields items 0 and 3.
     */
    private List<String> getCheckedItems(ListView lv) {
        SparseBooleanArray checked = lv.getCheckedItemPositions();
        List<String> checkedItems = new ArrayList<>();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++)
                if (checked.valueAt(i))
                    checkedItems.add(lv.getAdapter().getItem(checked.keyAt(i)).toString());
            // An empty selection is returned as null; only when the ListView has no checked-state
            // array at all does an empty list come back.
            if (checkedItems.size() <= 0) {
                checkedItems = null;
            }
        }
        return checkedItems;
    }
}
