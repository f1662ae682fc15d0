/*
 * Displays one order in the order history list as a card and, for a manager viewing subordinates'
 * orders, lets them approve or cancel an order that is awaiting approval. bind reads the
 * hideCustomerName, showTaxes and canChooseFreight flags, so the adapter sets them right after
 * building the view and before the first bind. getGroupByField and setPositionInGroup let the
 * grouped adapter put rows with the same date string together under one day header. An approve or
 * cancel click goes through a confirm dialog and then a server call. Only an "OK " reply updates
 * the order, writes it to the local database and redraws the row.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.util.DialogHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

import static com.google.common.collect.Lists.newArrayList;
import static com.galdevex.ajili.utils.TextUtils.isEmpty;
import static com.galdevex.ajili.utils.TextUtils.removeCheckSum;
import static com.galdevex.android.ajili.util.Formatters.cf;

@EViewGroup(R.layout.history_order_item)
class HistoryOrderView extends RelativeLayout implements RecyclerViewBinder<OrderHistory> {
    @ViewById
    ImageView offline;
    @ViewById
    TextView day;
    @ViewById
    TextView clientName;
	@ViewById
	TextView orderNumber;
	@ViewById
	TextView orderErpId;
	@ViewById
	TextView orderCode;
	@ViewById
    TextView totalValue;
    @ViewById
    TextView totalDiscount;
    @ViewById
    TextView orderApprovalStatus;
	@ViewById
	TextView orderBillingStatus;
	@ViewById
	TextView orderShippmentStatus;
	@ViewById
    TextView tvSalesmanName;
    @ViewById
	CardView card;
	@ViewById
	Button disapproveBtn;
	@ViewById
	Button approveBtn;
	@ViewById
	LinearLayout managerBtnPanel;

	/**
	 * The pattern and formatter sit in static fields, so every row shares them.
	 */
	private static final String datePattern = "dd/MM/yyyy";
    private static final DateFormat df = new SimpleDateFormat(datePattern);
    /**
     * The percent format multiplies by 100, so a discount of 0.05 is shown as 5%.
     */
    private static final NumberFormat pf = NumberFormat.getPercentInstance();

    /**
     * These flags are read on every bind, so changing one takes effect only when the row is bound
     * again.
     */
    private boolean hideCustomerName = false;
    private boolean showTaxes = true;
    private boolean showSubordinatedOrders;
	private boolean canChooseFreight = false;
	/**
	 * Holds the order this row shows now, so an approval callback can tell whether the row was
	 * reused for another order before the server replied.
	 */
	private OrderHistory boundOrder;

    public HistoryOrderView(Context context, boolean showSubordinatedOrders) {
        super(context);
        this.showSubordinatedOrders = showSubordinatedOrders;
    }

    @Override
    public void bind(final OrderHistory order) {
        boundOrder = order;
        final int orderId = order.getId();
        // A negative id shows the offline icon; any other id hides it.
        offline.setVisibility(orderId < 0 ? VISIBLE : GONE);
        day.setText(order.getDate());
        clientName.setText(order.getClientName());
        clientName.setVisibility(hideCustomerName ? GONE : VISIBLE);
        orderNumber.setText(String.valueOf(orderId));
        String codeOrder = order.getCodeOrder();
        // Rows are reused, so the code hides the view first; otherwise a code from an earlier
        // order would stay visible when this order has none.
        orderCode.setVisibility(GONE);
        if(!TextUtils.isEmpty(codeOrder)) {
            orderCode.setVisibility(VISIBLE);
            orderCode.setText(codeOrder);
        }
        // The salesman line needs the subordinate flag and a non-empty name, and the text is set
        // only under that same test.
        tvSalesmanName.setVisibility(showSubordinatedOrders && !TextUtils.isEmpty(order.getSalesmanName()) ? VISIBLE : GONE);
        if(showSubordinatedOrders && !TextUtils.isEmpty(order.getSalesmanName())) {
            tvSalesmanName.setText(getContext().getString(R.string.order_salesman, order.getSalesmanName()));
        }
		String orderNumberSemChecksum = removeCheckSum(order.getOrderNumber());
		// Hidden first for the same reuse reason; a value such as 1234 is shown as " (1234)".
		orderErpId.setVisibility(GONE);
		if(!isEmpty(orderNumberSemChecksum)) {
			orderErpId.setVisibility(VISIBLE);
			orderErpId.setText(" (" + orderNumberSemChecksum + ")");
		}
        // A null tax or freight counts as 0. With a total of 100, tax 10 and freight 5, the shown
        // value is 115 with both flags on, 110 with taxes only, 105 with freight only and 100 with
        // neither.
        Double taxValue = order.getTotalTaxValue() == null ? 0 : order.getTotalTaxValue();
        double orderValue = order.getTotalValue();
        Double freightValue = order.getFreightValue() != null ? order.getFreightValue() : 0d;
        if(showTaxes && canChooseFreight) {
            orderValue += (taxValue + freightValue);
        }else if(showTaxes) {
            orderValue += taxValue;
        } else if(canChooseFreight) {
            orderValue += freightValue;
        }
        totalValue.setText(cf.format(orderValue));
        totalDiscount.setText(pf.format(order.getTotalDiscount()));
        String customApprovalStatusName = order.getCustomApprovalStatusName();
        // The custom approval status name wins over the standard status whenever it is non-empty.
        orderApprovalStatus.setText(isEmpty(customApprovalStatusName) ? order.getApprovalStatus() : customApprovalStatusName);
        orderBillingStatus.setText(order.getBillingStatus());
        orderShippmentStatus.setText(order.getShippingStatus());
        // The panel and its listeners are touched only in subordinate mode. The panel is visible
        // only when the status id maps to AWAITING, and an unknown id gives null, which hides it.
        if(showSubordinatedOrders) {
            SalesOrderFlow.SalesOrderApprovalStatus approvalStatus = SalesOrderFlow.SalesOrderApprovalStatus.statusById(order.getApprovalStatusId());
            managerBtnPanel.setVisibility(approvalStatus != null && approvalStatus.equals(SalesOrderFlow.SalesOrderApprovalStatus.AWAITING) ? VISIBLE : GONE);
            approveBtn.setOnClickListener(getBtnClickListener(order, SalesOrderFlow.SalesOrderApprovalStatus.APPROVED));
            disapproveBtn.setOnClickListener(getBtnClickListener(order, SalesOrderFlow.SalesOrderApprovalStatus.CANCELED));
        }

    }
    /**
     * Builds the click listener for one button, with the target status fixed when the listener is
     * made. The server call gets a one-element list with the order id and the status id. The
     * progress dialog is dismissed before the reply is checked, so it closes on any reply.
     */
    private OnClickListener getBtnClickListener(final OrderHistory order, final SalesOrderFlow.SalesOrderApprovalStatus status) {
        return v -> DialogHelper.showConfirmDialog((FragmentActivity) getContext(),
                getContext().getString(R.string.confirm_operation), null, btn -> {
                    DialogHelper.showLongContactingServerDialog(Objects.requireNonNull(MyTabActivity.findActivity(getContext())));
                    ServerConnection.getInstance().updateOrderApprovalStatus(newArrayList(order.getId()), status.get().id(), null, response -> {
                DialogHelper.dismissCurrentDialog();
                        // A reply that does not start with "OK " leaves the order object and the
                        // database unchanged.
                        if(!response.startsWith("OK ")) return;
                        order.setApprovalStatusId(status.get().id());
                        order.setApprovalStatus(status.get().name());
                        // The custom name is cleared so that bind falls back to the new standard
                        // status name.
                        order.setCustomApprovalStatusName(null);
                        try {
                            DatabaseHelper.get().getDao(OrderHistory.class).update(order);
                        } catch (SQLException e) {
                            // A failed local update is rethrown unchecked inside the server
                            // callback, after the server has already applied the change.
                            throw new RuntimeException(e);
                        }
                        // Shown again only if this row still displays the same order.
                        if(order == boundOrder) bind(order);
            });
        });
    }

    @Override
    public String getGroupByField(OrderHistory order) {
        // Rows are grouped by the date string exactly as stored, so two spellings of the same day
        // make two groups.
        return order == null ? null : order.getDate();
    }

    /**
     * In a group of three rows, FIRST shows the day and gets a top margin of 7, the middle row has
     * no day and zero margins, and LAST gets a bottom margin of 15. A row on its own (UNIQUE) gets
     * both. setMargins takes pixels, and requestLayout makes the card apply the new margins.
     */
    @Override
    public void setPositionInGroup(GroupPosition groupPosition) {
        boolean first = GroupPosition.FIRST.equals(groupPosition);
        boolean showDay = first || GroupPosition.UNIQUE.equals(groupPosition);
        boolean last = GroupPosition.LAST.equals(groupPosition) || GroupPosition.UNIQUE.equals(groupPosition);
        day.setVisibility(showDay ? VISIBLE : GONE);
        int topMargin = showDay ? 7 : 0;
        int bottomMargin = last ? 15 : 0;
        MarginLayoutParams layoutParams = (MarginLayoutParams) card.getLayoutParams();
        layoutParams.setMargins(10, topMargin, 10, bottomMargin);
        card.requestLayout();
    }

    public void hideCustomerName(boolean hideCustomerName) {
        this.hideCustomerName = hideCustomerName;
    }

    /**
     * The argument is stored straight into showTaxes, so passing true adds taxes to the shown
     * total.
     */
    public void hideTaxes(boolean showTaxes) {
        this.showTaxes = showTaxes;
    }

	public boolean isCanChooseFreight() {
		return canChooseFreight;
	}

	/**
	 * When true, bind adds freight to the shown total.
	 */
	public void setCanChooseFreight(boolean canChooseFreight) {
		this.canChooseFreight = canChooseFreight;
	}
}
