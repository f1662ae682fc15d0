/*
 * Shows local quotations in a tab, opens a quotation's details on tap, and lets the user approve
 * or cancel every quotation in bulk on the server. init hides the salesman and status filter
 * buttons, so this tab offers no filtering. A bulk change gathers every record whose quotation
 * flag is true and sends them with one status. The server answer goes to onApprovalStatusUpdated,
 * which the orders tab also calls; an OK answer recreates the activity so the list reloads from
 * the local database.
 */
package com.galdevex.android.ajili.tab;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.android.ajili.OrderDetailsActivity;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.lists.HistoryQuotationAdapter;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.List;
import java.util.Objects;

public class HistoryQuotationTabFragment extends Fragment {

    private static final int ORDER_DETAILS_REQUEST_CODE = 1;

    RecyclerView list;

    /**
     * Unlike the orders tab, this adapter is a per-instance field, not a static one.
     */
    HistoryQuotationAdapter adapter;

    Button managerQuoteBtn;

    Button salesmanFilterBtn;

    Button approvalStatusFilterBtn;


    boolean allowUserTransformQuotation = false;
    private Boolean autoApproveSalesOrder;
    private int orderApprovalStatusId;

    public HistoryQuotationTabFragment() {
    }

    public void init() {
        adapter.setClientId(null);
        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
        allowUserTransformQuotation = (Boolean) MyPreferences.param(Parameter.ALLOW_USER_TRANSFORM_QUOTATION_INTO_ORDER);
        autoApproveSalesOrder = (Boolean) MyPreferences.param(Parameter.AUTO_APPROVE_SALES_ORDERS);
        managerQuoteBtn.setVisibility(allowUserTransformQuotation ? View.VISIBLE : View.GONE);
        salesmanFilterBtn.setVisibility(View.GONE);
        approvalStatusFilterBtn.setVisibility(View.GONE);

        // The quote button is enabled only when the adapter already holds rows at init time; with
        // no rows, no click listener is attached. This test counts rows, not the quotation flag
        // that getQuotesId checks.
        if( adapter.getItemCount() > 0 ){
            managerQuoteBtn.setEnabled(true);
            managerQuoteBtn.setOnClickListener(getManageQuoteClickListener());
        }

        // Opens the tapped quotation's details for a result, using request code 1.
        ItemClickSupport.addTo(list).setOnItemClickListener((rv, position, v) -> {
            OrderHistory order = adapter.get(position);
            HistoryQuotationTabFragment.this.startActivityForResult(
                    OrderDetailsActivity.createOrderDetailIntent(HistoryQuotationTabFragment.this.getActivity(), order.getId()),
                    ORDER_DETAILS_REQUEST_CODE);
        });


    }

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
                confirm.setOnClickListener(v1234 -> {
                    DialogHelper.showLongContactingServerDialog(Objects.requireNonNull(getActivity()));
                    // Approval sends the approved status when sales orders auto-approve and
                    // awaiting approval otherwise; the ids are collected at confirm time, not when
                    // the dialog opened.
                    orderApprovalStatusId = autoApproveSalesOrder ? SalesOrderFlow.APPROVAL_STATUS_APPROVED_ID : SalesOrderFlow.APPROVAL_STATUS_AWAITING_ID;
                    List<Integer> quoteIds = getQuotesId();
                    ServerConnection.getInstance().updateOrderApprovalStatus(quoteIds, orderApprovalStatusId,false,
                            response -> {
                                approveConfirmDialog.dismiss();
                                DialogHelper.dismissCurrentDialog();
                                onApprovalStatusUpdated(fragmentActivity, response, this::backFromDetails);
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
                confirm.setOnClickListener(v1234 -> {
                    DialogHelper.showLongContactingServerDialog(Objects.requireNonNull(fragmentActivity));
                    // The canceled status is sent regardless of the auto-approve setting.
                    orderApprovalStatusId = SalesOrderFlow.APPROVAL_STATUS_CANCELED_ID;
                    List<Integer> quoteIds = getQuotesId();
                    ServerConnection.getInstance().updateOrderApprovalStatus(quoteIds, orderApprovalStatusId,false, response -> {
                        approveConfirmDialog.dismiss();
                        DialogHelper.dismissCurrentDialog();
                        onApprovalStatusUpdated(fragmentActivity, response, this::backFromDetails);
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
     * Runs on the request's worker thread: the list is refreshed on the UI thread after an "OK "
     * answer, and any other answer goes to ServerErrorHandler. The orders tab uses it too.
     */
    static void onApprovalStatusUpdated(FragmentActivity activity, String response, Runnable refresh) {
        // The activity is captured when the manage button was clicked; if it was null then, the
        // answer is dropped with no refresh and no error handling.
        if (activity == null) {
            return;
        }
        // The prefix is case-sensitive and includes the space, so a bare "OK" or a lowercase "ok "
        // is handled as an error.
        if (response.startsWith("OK ")) {
            // The refresh recreates the activity, so it is posted to the UI thread instead of
            // running on the request's thread.
            activity.runOnUiThread(refresh);
        } else {
            ServerErrorHandler.getInstance().handle(activity, response);
        }
    }

    /**
     * Collects ids of every local record flagged as a quotation, whatever its approval status; the
     * null test comes first so a null Boolean is never unboxed.
     */
    private List<Integer> getQuotesId() {
        List<Integer> orderIds = Lists.newArrayList();
        List<OrderHistory> allOrderHistorys = DatabaseHelper.get().queryForAll(OrderHistory.class);
        for(OrderHistory orderHistory: allOrderHistorys) {
            if( orderHistory.getQuotation() != null && orderHistory.getQuotation() ){
                orderIds.add(orderHistory.getId());
            }
        }
        return orderIds;
    }

    /**
     * Recreating the activity rebuilds the tabs from the changed database. A detached fragment has
     * no activity, and then nothing happens.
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

}
