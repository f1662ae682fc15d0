/*
 * Edits one client's sales order or quotation and sends it to the server, or queues it when the
 * connection fails. The working copy is a draft kept in preferences under the static clientId.
 * Nearly every handler follows the same cycle: rebuild the draft with createOrderToSend or
 * loadOrder, change it, saveOrder, then refresh. Totals, discounts, taxes, commission and cashback
 * come from a SalesOrderDecorator built from the saved draft, and getOrderFromDecorator turns its
 * results back into the draft. Sending goes through onSendClick, validateOrderBeforeSend and
 * confirmSendOrder, and the reply is handled by serverResponse, which either records the result
 * locally or falls back to proceedOffline.
 */
package com.galdevex.android.ajili;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.Category;
import com.galdevex.ajili.model.Entity;
import com.galdevex.ajili.model.Freight;
import com.galdevex.ajili.model.FreightType;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.PaymentForms;
import com.galdevex.ajili.model.PaymentTerms;
import com.galdevex.ajili.model.PricingTable;
import com.galdevex.ajili.model.ProfitFlow;
import com.galdevex.ajili.model.ProfitMargin;
import com.galdevex.ajili.model.ProgressiveDiscount;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.ajili.model.SalesOrderDecorator;
import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.model.SalesOrderItem;
import com.galdevex.ajili.model.SalesOrderItemDetail;
import com.galdevex.ajili.model.UserRole;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.ProgressiveDiscountUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.database.Carrier;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.CommodityPricing;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Distributor;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.OrderItem;
import com.galdevex.android.ajili.database.OrderItemGrid;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.OrderToSendItemGrid;
import com.galdevex.android.ajili.database.PaymentForm;
import com.galdevex.android.ajili.database.PaymentTerm;
import com.galdevex.android.ajili.database.Pricing;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.database.ProductCategory;
import com.galdevex.android.ajili.database.ProfitMargins;
import com.galdevex.android.ajili.database.SalesOrderType;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.database.Stock;
import com.galdevex.android.ajili.database.StockGridValue;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.service.UpdatesService_;
import com.galdevex.android.ajili.tab.ClientsTabActivity;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.tab.ProductsTabActivity;
import com.galdevex.android.ajili.task.AddClientInternetTask;
import com.galdevex.android.ajili.task.AddContactInternetTask;
import com.galdevex.android.ajili.task.SendOrderInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;
import com.galdevex.android.ajili.util.UIHelper;
import com.galdevex.android.ajili.util.Usage;
import com.galdevex.android.ajili.util.Validators;
import com.galdevex.android.ajili.view.ExtrasPanel;
import com.galdevex.android.ajili.view.FreightPicker;
import com.galdevex.android.ajili.view.FreightPicker_;
import com.galdevex.android.ajili.view.FreightView;

import java.io.IOException;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import java8.util.Iterators;

/**
 * The activity keeps most of its state in instance fields, but several fields are static:
 * clientId, payTermsId, isQuotation, pricingTable, the price map and the cashback settings. Static
 * helpers such as updateProgressiveDiscount and getOrderFromDecorator read and write these, so the
 * values last set by any caller are the ones that count.
 */
public class OrderEditActivity extends MyActivity implements LifecycleObserver {

    /**
     * Formats the future and delivery dates as day/month/year. createOrderToSend copies the button
     * and label text into creationTime and deliveryDate, so the order stores whatever text this
     * format produced.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The static initializer near the end of the class limits this formatter to at most three
     * fraction digits.
     */
    private static final NumberFormat indexFormatter = NumberFormat.getInstance();
    /**
     * Request code used to start OrderItemEditor from OnItemClickListener, and the only case
     * onItemEditResult handles.
     */
    public static final int REQUEST_CODE_EDIT_ITEM = 1;

    /**
     * Set by loadCashbackParameters. init, addItem and refresh check it before they touch any
     * cashback view or value.
     */
    public static boolean cashbackEnabled;
    /**
     * Key for saveOrder and loadOrder, so it decides which client's draft every read and write
     * reaches. Because it is static, getOrderFromDecorator(decorator, clientId) also rewrites it
     * as a side effect.
     */
    public static Integer clientId;
    /**
     * Cached OrderHistory DAO. getOHDao closes its connection source and fetches a new DAO on
     * every call.
     */
    private static Dao<OrderHistory, Integer> dao;
    /**
     * Decorator of the order as it was before this editing session. getCustomerCreditLimitUsed
     * passes its order and payment forms when an existing order is edited, so the recomputed
     * credit use can account for the old order.
     */
    private static SalesOrderDecorator previousDecorator;
    /**
     * Server whose database getOHDao opens and to which SendOrderInternetTask is bound. It is
     * refreshed from preferences in init and generateOrderEditIntent.
     */
    private static String serverAlias;
    /**
     * Product lookup cache for retrieveProduct, with no eviction. updateProductStock changes the
     * cached Product in place before writing it, so later lookups see the reduced stock.
     */
    private static SparseArray<Product> productCache = new SparseArray<>();
    /**
     * Passed into every decorator built here and into computeReverseTaxes. It changes how the
     * decorator computes ICMS for customers without a state registration.
     */
    public static boolean sumIpiInIcmsInterIfCustomerWithoutIE = false;
    /**
     * Distance in metres the salesman must come within before sending. -1 turns the check off, and
     * init forces -1 when the parameter is null or the client has no coordinates.
     */
    private static Integer requiredDistanceForOrder = -1;
    /**
     * Profit margin bands. refresh reloads them when showProfit is on, and appendItem and
     * confirmSendOrder's margin check read them. They stay null until that first load.
     */
    private static List<ProfitMargin> profitMargins = null;

    Button addProductButton;
    private boolean allowChooseItemPricingTable;
    private boolean allowChoosePricingTable;
    String approvalStatus;
    LinearLayout balanceFlexLayout;
    String billingStatus;
    TextView cashbackInfoParameters;
    TextView cashbackOrderValueLabel;
    TextView cashbackTitleLabel;
    private boolean checkStock;
    private boolean clientHasPricingTable;
    String clientName;
    LinearLayout commissionLayout;
    /**
     * Id of the newest CommodityPricing row, or -1 when there is none. createOrderToSend writes it
     * into every draft.
     */
    private int commodityPricingId;
    private boolean confirmDeliveryOrder;
    int contactId;
    String contactName;
    private SimpleAdapter contactsAdapter;
    Spinner contactsSpinner;
    TextView creditLimitUsed;
    /**
     * The salesman's stored flex balance, read once in init. It is the starting point for
     * getNewBalanceFlex in refresh.
     */
    private double currentBalanceFlex;
    TextView customerCashbackAvailableLabel;
    TextView deliveryDate;
    LinearLayout deliveryLayout;
    EditText discountOverTotal;
    AppCompatAutoCompleteTextView distributor;
    LinearLayout distributorPanel;
    ExtrasPanel extras;
    /**
     * Fraction of the undiscounted items total removed by all discounts. refresh computes it, e.g.
     * 250 undiscounted against 180 charged gives 0.28.
     */
    private float finalDiscount;
    AppCompatAutoCompleteTextView freightCarrier;
    EditText freightEditor;
    EditText freightTypeEditor;
    LinearLayout freightTypePanel;
    FreightView freightView;
    Button futureDate;
    LinearLayout futureLayout;
    TextView incrementalDiscounts;
    LinearLayout itemsPanel;
    TextView labelQuotation;
    TextView marginView;
    EditText notes;
    /**
     * Salesman discount value already recorded on the order. refresh passes it to
     * getNewBalanceFlex so the balance from an earlier save is not counted twice.
     */
    private double oldOrderBalanceFlexSpent;
    OrderToSend order;
    LinearLayout orderAvgWeightPriceLayout;
    private double orderBalanceFlexSpent;
    LinearLayout orderCashbackPanel;
    TextView orderDiscount;
    TextView orderDiscountValue;
    TextView orderMarkupView;
    LinearLayout orderValueAndDiscountPanel;
    CheckBox palletizeCheckBox;
    LinearLayout palletizePanel;
    /**
     * State of the pay-with-cashback switch. createOrderToSend copies it into the draft, and
     * refresh uses it when computing cashback spent.
     */
    private boolean payWithBalance;
    private ArrayAdapter<PaymentForm> paymentFormsAdapter;
    Spinner paymentFormsSpinner;
    private ArrayAdapter<PaymentTerm> paymentTermsAdapter;
    Spinner paymentTermsSpinner;
    TextView priceLabel;
    TextView pricePerKg;
    TextView productLabel;
    LinearLayout profitMarginPanel;
    TextView profitMarginView;
    TextView qtdLabel;
    TextView salesOrderTypeName;
    private boolean selectPricingTableCloningOrder;
    private boolean selectPricingTableEditQuotation;
    Button sendButton;
    String shippingStatus;
    private boolean showBalanceFlex;
    private boolean showCommission;
    Switch switchPayWithCashback;
    TextView totalValueLabel;
    TextView totalValueWithCashbackLabel;
    TextView totalWeightTv;
    TextView tvBalanceFlex;
    TextView tvCommission;
    TextView tvOrderSubtotal;
    TextView tvOrderTotalWithCashback;
    TextView tvOrderTotalWithTaxes;
    TextView valueWithoutTaxesLabel;
    /**
     * Pricing table for the whole order. -1 means none, and only values above 0 select a table.
     * init, changePricingTable and refresh (from the saved order) set it.
     */
    public int pricingTableId = -1;
    /**
     * Order-level percent discount as a fraction. When it is non-zero, refresh applies it and
     * ignores valueDiscount.
     */
    private double percentDiscount = 0.0;
    /**
     * Order-level discount as an amount. It is used only when percentDiscount is zero.
     * applyValueDiscountOnOrderTotal sets it and clears the percent.
     */
    private double valueDiscount = 0.0;
    /**
     * Items total after the order-level discount, set by refresh. validateOrderBeforeSend compares
     * it with the minimum order values.
     */
    private float orderValue = 0.0F;
    /**
     * Sum of unit weight times quantity. refresh resets and recomputes it, and createOrderToSend
     * stores it as the order's total weight.
     */
    private double orderTotalWeight = 0.0;
    private boolean enabledBalanceFlex = false;
    private boolean enabledBalanceFlexByProfitMargin = false;
    /**
     * (value - cost) / cost from refresh, or 0 when no item has a cost. refreshMarkupState shows
     * it against minMarkup.
     */
    private Double orderMarkupValue = null;
    /**
     * ORDER_MINIMUM_VALUE parameter. When it is null, no general minimum is enforced.
     */
    private Double minValue = null;
    /**
     * Projected salesman flex balance after this order, from refresh. Sending is refused when it
     * rounds below zero, and confirmSendOrder saves it to the salesman.
     */
    private double newBalanceFlex = 0.0;
    /**
     * Stays -1 until init finds a user. onResume skips refresh while it is negative, so an aborted
     * init never reaches the views.
     */
    private int userId = -1;
    private boolean computeTaxes = false;
    /**
     * PROFIT_MARGIN_BLOCK_ORDER parameter. It only has an effect together with showProfit.
     */
    boolean shouldBlockOrderByMargin = false;
    /**
     * refresh recomputes it from the overall margin. confirmSendOrder's per-item check only ever
     * sets it to true, and once it is true that check stops looking at further items.
     */
    boolean blockOrder = false;
    boolean showProfit = false;
    boolean showDistributor = false;

    /**
     * Turns off showServerSpinner, a flag inherited from MyActivity.
     */
    public OrderEditActivity() {
        showServerSpinner = false;
    }

    /**
     * Re-reads the DAO for the current serverAlias on every call, so callers that change
     * serverAlias first get the matching database. If a cached DAO's connection source is still
     * open for "OrderHistory", it is closed before the new DAO is fetched. SQL and I/O failures
     * become IllegalStateException.
     */
    private static Dao<OrderHistory, Integer> getOHDao() {
        try {
            if (dao != null && dao.getConnectionSource().isOpen("OrderHistory")) {
                dao.getConnectionSource().close();
            }
            return dao = DatabaseHelper.get(serverAlias).getDao(OrderHistory.class);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pretty printing makes the logged JSON readable. Serializing special floating-point values
     * lets NaN or Infinity in prices or extras be written out instead of making Gson throw.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues().create();

    /**
     * Logs the order id and its item ids under the "order" tag.
     */
    public static void debugOrder(final String msg, final OrderToSend o) {
        Log.d("order", msg + " - " + toString(o));
    }

    /**
     * Builds text such as "Pedido[12] Items[4,7]". A comma is added before an id only when the
     * builder already holds something, so the list has no leading or trailing comma.
     */
    private static String toString(final OrderToSend o) {

        final StringBuilder b = new StringBuilder();
        for (final OrderToSendItem os : o.getItems()) {
            b.append(b.length() != 0 ? "," : "");
            b.append(os.getId());
        }
        return "Pedido[" + o.getOrderId() + "] Items[" + b + "]";

    }

    /**
     * Removes every local trace of an order: its history row, its item rows and its stored send
     * error. Then, unless removeTasks is false, it removes the scheduled send task and moves the
     * visit link from orderId to newOrderId. newOrderId is 0 unless
     * cleanOldLocalSavedOrderAndUpdateIdFromVisit set it. A failed delete becomes
     * IllegalStateException before the other steps run.
     */
    public static void cleanOldLocalSavedOrder(final int orderId) {
        final OrderHistory oh = new OrderHistory();
        oh.setId(orderId);
        try {
            getOHDao().delete(oh);
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        DatabaseHelper.get().deleteItemsByOrderId(orderId);
        preferences().remove("sendOrderError" + orderId);
        // remove task (just in case)
        if (removeTasks) {
            TaskScheduler.get().removeSendOrderTask(orderId);
        }
        // remove task (just in case)
        if (removeTasks) {
            TaskScheduler.get().removeOldOrderIdFormVisitAndSetNew(orderId, newOrderId);
        }
    }

    /**
     * Works as a hidden argument to cleanOldLocalSavedOrder. The two-argument overload sets it for
     * one call and then restores true, so the one-argument form always removes tasks.
     */
    private static boolean removeTasks = true;
    public static void cleanOldLocalSavedOrder(final int orderId, final boolean removeTasks) {
        OrderEditActivity.removeTasks = removeTasks;
        cleanOldLocalSavedOrder(orderId);
        OrderEditActivity.removeTasks = true;
    }

    /**
     * Hidden argument for the visit re-link. It is 0 except during
     * cleanOldLocalSavedOrderAndUpdateIdFromVisit, which sets it and resets it afterwards.
     */
    private static int newOrderId = 0;
    public static void cleanOldLocalSavedOrderAndUpdateIdFromVisit(final int newOrderId, final int orderId, final boolean removeTasks) {
        OrderEditActivity.newOrderId = newOrderId;
        cleanOldLocalSavedOrder(orderId, removeTasks);
        OrderEditActivity.newOrderId = 0;
    }

    private static MyPreferences preferences() {
        return MyPreferences.get();
    }

    /**
     * Opens the editor for a stored order and closes the caller. When no history row exists for
     * the id, nothing happens. FORCE_UPDATE_HISTORY_TAB is set so the history tab reloads on
     * return.
     */
    public static void editOrder(final Activity callerActivity, final int orderId) {
        final Intent intent = generateOrderEditIntent(callerActivity, orderId);
        if (intent == null) return;
        callerActivity.startActivity(intent);
        callerActivity.finish();
        MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
    }

    /**
     * serverAlias is read from preferences first because getOHDao opens the database for that
     * server. A missing row becomes a null history, which the overload turns into a null intent.
     */
    public static Intent generateOrderEditIntent(final Context callerActivity, final int orderId) {
        System.out.println("orderId="+orderId);
        serverAlias = MyPreferences.get().getServerAlias();
        OrderHistory oh = null;
        try {
            oh = getOHDao().queryForId(orderId);
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return generateOrderEditIntent(callerActivity, oh);
    }

    /**
     * Gera a intent para editar um pedido existente a partir do historico de pedidos
     *
     * @param callerActivity contexto/activity
     * @param oh             registro do historico
     */
    public static Intent generateOrderEditIntent(final Context callerActivity, final OrderHistory oh) {
        // A null history yields a null intent. editOrder checks for null and does nothing in that
        // case.
        if (oh == null) return null;
        final int orderId = oh.getId();
        System.out.println("oh=[" + oh.toServerString());

        final DatabaseHelper dbHelper = DatabaseHelper.get();
        // Items and grids are read from the local tables by order id and combined with the history
        // row into an OrderToSend.
        final List<OrderItem> items = dbHelper.getOrderItems(orderId);

        final List<OrderItemGrid> grids = dbHelper.getOrderItemGridsByOrder(orderId);
        final OrderToSend o = OrderToSend.fromOrderHistory(oh, items, grids);

        // Captured before the order is saved as a draft, so it reflects the stored order rather
        // than any edit.
        previousDecorator = getSalesOrderDecorator(o);

        // The quotation flag is looked up before saveClientOrder replaces the client's current
        // draft with this order. Any unsent draft for the same client is overwritten.
        final boolean isQuote = preferences().getIsQuotationOrder(oh.getClientId(), orderId);
        preferences().saveClientOrder(oh.getClientId(), o);

        // The extras mark the order as existing, use the stored id as both local and server id,
        // and carry the quotation flag found above.
        final Intent it = OrderEditActivity_.intent(callerActivity)
                .clientId(oh.getClientId())
                .localOrderId(orderId)
                .orderId(orderId)
                .clientName(oh.getClientName())
                .editingExistentOrder(true)
                .isQuotation(isQuote)
                .get();

        // The credit limit is stored as a Double extra, or null. When it is null, init falls back
        // to the client's own credit limit.
        final Float clientLimit = preferences().getClientFinalCreditLimit(oh.getClientId());
        it.putExtra(OrderEditActivity_.CUSTOMER_CREDIT_LIMIT_EXTRA, clientLimit == null ? null : clientLimit.doubleValue());
        return it;
    }


    /**
     * Sets up the screen in an order that matters: it aborts without a user, reads server
     * parameters, loads the client, restores the draft, and resolves the pricing table and payment
     * ids before saving the draft. Only then does it build the payment spinners, sales order type,
     * items, freight, extras, contacts and GPS, and finally the sales type and pricing table
     * choosers. It reads bound views such as profitMarginPanel, so the views must be bound before
     * it runs.
     */
    public void init() {
        // SETUP USER
        if (MyPreferences.get().getUserId() == null) {
            DialogHelper.showWarnDialog(this, getString(R.string.system_error_msg), getString(R.string.ok), false, button -> {
                ConfigurationActivity.logout(this, true);
                finish();
            });
            return;
        }
        userId = MyPreferences.get().getUserId();

        // LOAD SERVER INFO
        showProfit = (boolean) MyPreferences.param(Parameter.PROFIT_MARGIN_ENABLED);
        profitMarginPanel.setVisibility(showProfit ? VISIBLE : GONE);

        showDistributor = (boolean) MyPreferences.param(Parameter.DISTRIBUTOR_ON_CUSTOMER);
        distributorPanel.setVisibility(showDistributor ? VISIBLE : GONE);

        // Blocking by margin only takes effect when showProfit is also on. refresh and
        // confirmSendOrder both check the pair.
        shouldBlockOrderByMargin = (boolean) MyPreferences.param(Parameter.PROFIT_MARGIN_BLOCK_ORDER);
        confirmDeliveryOrder = (boolean) MyPreferences.param(Parameter.USER_CAN_CONFIRM_DELIVERY_ORDER);
        computeTaxes = (boolean) MyPreferences.param(Parameter.COMPUTE_TAXES);

        allowChoosePricingTable = (boolean) MyPreferences.param(Parameter.ALLOW_USER_TO_CHOOSE_PRICING_TABLE);
        allowChooseItemPricingTable = (boolean) MyPreferences.param(Parameter.ALLOW_USER_TO_CHOOSE_ITEM_PRICING_TABLE);

        // These two flags drive validateFreightInfo, which applies only to orders, not quotations.
        freightTypeRequired = (boolean) MyPreferences.param(Parameter.FREIGHT_TYPE_REQUIRED_ORDER_CREATION);
        freightCarrierRequired = (boolean) MyPreferences.param(Parameter.FREIGHT_CARRIER_REQUIRED_ORDER_CREATION);
        loadCashbackParameters();

        // Per-item pricing tables need both the order-level and the item-level permission.
        // loadPricesFromPricingTable then keeps prices for every table instead of stopping at the
        // selected one.
        itemSelectPricingTableEnabled = allowChoosePricingTable && allowChooseItemPricingTable;
        selectPricingTableEditQuotation = (boolean) MyPreferences.param(Parameter.SELECT_PRICING_TABLE_EDIT_QUOTATION);
        selectPricingTableCloningOrder = (boolean) MyPreferences.param(Parameter.SELECT_PRICING_TABLE_CLONING_QUOTATION);

        serverAlias = MyPreferences.get().getServerAlias();

        // When approval authority is on, validateOrderBeforeSend uses the first non-null of the
        // manager, supervisor and salesman percentages as the item discount ceiling.
        // confirmSendOrder passes all three to the pending-approval check.
        enableApprovalAuthority = (boolean) MyPreferences.param(Parameter.ENABLE_APPROVAL_AUTHORITY);
        percentDiscountManagerAuthority = (Double) MyPreferences.param(Parameter.PERCENT_DISCOUNT_MANAGER_AUTHORITY);
        percentDiscountSupervisorAuthority = (Double) MyPreferences.param(Parameter.PERCENT_DISCOUNT_SUPERVISOR_AUTHORITY);
        percentDiscountSalesmanAuthority = (Double) MyPreferences.param(Parameter.PERCENT_DISCOUNT_SALESMAN_AUTHORITY);
        freightEnabled = (boolean) MyPreferences.param(Parameter.ENABLE_FREIGHT);
        freightManuallyEditable = (boolean) MyPreferences.param(Parameter.ALLOW_FREIGHT_MANUAL_EDITION);
        freightIntegrationEnabled = (boolean) MyPreferences.param(Parameter.FREIGHT_INTEGRATIONS_ENABLED);
        enablePriceIndex = (boolean) MyPreferences.param(Parameter.ENABLE_QUOTATION_X_INDEX_ON_PRODUCT_PRICES);
        blockByCreditLimit = (boolean) MyPreferences.param(Parameter.SHOULD_LIMIT_ORDER_CREDIT_LIMIT);
        enableReverseTaxes = (boolean) MyPreferences.param(Parameter.MOBILE_ENABLE_FINAL_PRICE_DISCOUNT);
        // Commission shows only when a salesman row exists, commission is enabled, and the user is
        // a manager or commission is not hidden. For example, enabled and hidden for a non-manager
        // gives false.
        final boolean commissionEnabled = (boolean) MyPreferences.param(Parameter.COMISSION_ENABLED);
        final boolean hideCommissionFromSalesman = (boolean) MyPreferences.param(Parameter.HIDE_COMISSION_FROM_SALESMAN);
        final Salesman salesman = DatabaseHelper.get().retrieveById(new Salesman(), userId);
        final boolean userIsManager = salesman != null && UserRole.doManagement(salesman.getRoleId());
        showCommission = salesman != null && commissionEnabled && (userIsManager || !hideCommissionFromSalesman);
        enabledBalanceFlex = (boolean) MyPreferences.param(Parameter.BALANCE_FLEX_ENABLED);
        enabledBalanceFlexByProfitMargin = (boolean) MyPreferences.param(Parameter.BALANCE_FLEX_BY_PROFIT_MARGIN);
        final boolean deliveryDateEnabled = (boolean) MyPreferences.param(Parameter.USER_CAN_SET_ORDER_DELIVERY_DATE);
        final boolean futureOrderEnabled = (boolean) MyPreferences.param(Parameter.MOBILE_FUTURE_ORDER_ENABLED);
        enablePayFormsByPayTerms = (boolean) MyPreferences.param(Parameter.ENABLE_PAY_FORMS_TO_PAY_TERMS);
        // Remembers whether the user chose to see the flex balance. The options menu toggles and
        // saves it.
        showBalanceFlex = preferences().getBoolean("displayFlexBalance", false);
        // Hides the cashback title, info text and their container when cashback is off.
        final int cashbackVisibility = cashbackEnabled ? VISIBLE : GONE;
        cashbackTitleLabel.setVisibility(cashbackVisibility);
        cashbackInfoParameters.setVisibility(cashbackVisibility);
        ((LinearLayout)cashbackInfoParameters.getParent()).setVisibility(cashbackVisibility);
        sumIpiInIcmsInterIfCustomerWithoutIE = (boolean) MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE);

        sumIpiInIcmsInterIfCustomerWithoutIE = (boolean) MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE);

        // Sorted by the recommended column, highest first, so recommended types lead the picker.
        // On a query error the list stays unset.
        try {
            salesOrderTypeList = DatabaseHelper.get().getDao(SalesOrderType.class).queryBuilder().orderByRaw("recommended DESC").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // SETUP VIEW
        setupCommissionAndBalanceFlex();

        // Starts hidden and shows only when future orders are enabled. In that case the button
        // text defaults to today.
        futureLayout.setVisibility(GONE);
        if (futureOrderEnabled) {
            futureLayout.setVisibility(VISIBLE);
            futureDate.setText(df.format(new Date()));
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // year, month and day are shared by this picker and the delivery date picker, so each
            // opens on the last date chosen in either. A pick writes the button text and
            // immediately saves the draft, which copies that text.
            futureDate.setOnClickListener(v -> new DatePickerDialog(OrderEditActivity.this, (view, year1, monthOfYear, dayOfMonth) -> {
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year1);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                year = year1;
                month = monthOfYear;
                day = dayOfMonth;

                futureDate.setText(df.format(c.getTime()));
                saveOrder(createOrderToSend());
            }, year, month, day).show());
        }

        // The delivery row has no default text. Until a date is picked, createOrderToSend stores
        // whatever text the label holds.
        deliveryLayout.setVisibility(GONE);
        if (deliveryDateEnabled) {
            deliveryLayout.setVisibility(VISIBLE);
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // Same flow as the future date picker: it reuses the shared date fields, then updates
            // the label and saves the draft.
            deliveryDate.setOnClickListener(v -> new DatePickerDialog(OrderEditActivity.this, (view, year1, monthOfYear, dayOfMonth) -> {
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year1);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                year = year1;
                month = monthOfYear;
                day = dayOfMonth;

                deliveryDate.setText(df.format(c.getTime()));
                saveOrder(createOrderToSend());
            }, year, month, day).show());
        }

        Usage.track("Tela de novo pedido");
        // palletize stays -1 until the checkbox changes, then becomes 1 or 0. createOrderToSend
        // stores that value.
        final Boolean showPalletize = (Boolean) MyPreferences.param(Parameter.SALESMAN_CAN_SET_SHIPMENT_USING_PALLETS);
        palletizePanel.setVisibility(showPalletize ? VISIBLE : GONE);
        palletizeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> palletize = isChecked ? 1 : 0);
        // The client row is read with the static clientId, and the title uses the first non-empty
        // of the intent's client name, the client name and the corporate name.
        client = DatabaseHelper.get().retrieveById(new Client(), clientId);
        clientName = TextUtils.firstNotEmpty(clientName, client.getName(), client.getCorporateName());
        setTitle(clientName);

        // Without a limit from the intent, the client's own credit limit becomes the final limit.
        if (customerCreditLimitFinal == null) {
            customerCreditLimitFinal = (double) client.getCreditLimit();
        }

        // Available credit equals the final limit minus the used amount when the used amount is
        // positive. For example, 10000 with 2500 used leaves 7500. With 0 used, the full limit is
        // available.
        creditLimitAvailable = client.getCreditLimitUsed() > 0 ? customerCreditLimitFinal - client.getCreditLimitUsed() : customerCreditLimitFinal;

        ((LinearLayout) creditLimitUsed.getParent()).setVisibility(VISIBLE);
        // Shows the available credit computed above, formatted as currency.
        creditLimitUsed.setText(Formatters.cf.format(creditLimitAvailable));

        // Recupera o ultimo pedido de um cliente para edicao
        this.order = loadOrder();

        // The draft's notes are restored before the watcher is attached, so restoring them does
        // not trigger a save.
        if (this.order != null) {
            notes.setText(order.getNotes());
        }
        // From here on, every keystroke in the notes saves the draft through notesChangeWatcher.
        notes.addTextChangedListener(notesChangeWatcher());

        // isQuotation is static. A true flag from the intent is kept; otherwise it takes the
        // draft's quotation flag.
        if (order != null && !isQuotation) {
            isQuotation = Boolean.TRUE.equals(order.isQuotation());
        }

        // A pricing table set on the client overrides everything else. pricingTableId resolves as
        // the client's table, else the draft's table when above 0, else its current value. For
        // example, draft 3 and client 5 give 5; draft 3 and no client table give 3.
        clientHasPricingTable = hasValue(client.getPricingTableId());
        Log.d("table", "clientHasPricingTable? " + clientHasPricingTable);

        final boolean orderHasPricingTable = order != null && order.getPricingTableId() > 0;
        pricingTableId = orderHasPricingTable ? order.getPricingTableId() : pricingTableId;
        Log.d("table", "orderHasPricingTable? " + orderHasPricingTable);

        pricingTableId = clientHasPricingTable ? client.getPricingTableId() : pricingTableId;
        Log.d("table", "pricingTableId: " + pricingTableId);

        // Payment ids come from the draft when positive, otherwise from the client's defaults,
        // otherwise -1. updateDefaultPaymentOptions writes those defaults after each send.
        int orderPayTFId = -1;
        int orderPayFFId = -1;
        if (order != null) {
            orderPayTFId = order.getPayTermsId() > 0 ? order.getPayTermsId() : orderPayTFId;
            orderPayFFId = order.getPayFormsId() > 0 ? order.getPayFormsId() : orderPayFFId;
        }

        final Integer defaultPayTermsId = client.getDefaultPaymentTermsId();
        final Integer defaultPayFormsId = client.getDefaultPaymentFormsId();

        // Defaults are used only when the draft gave nothing, i.e. the id is still negative.
        orderPayTFId = orderPayTFId < 0 && defaultPayTermsId != null ? defaultPayTermsId : orderPayTFId;
        orderPayFFId = orderPayFFId < 0 && defaultPayFormsId != null ? defaultPayFormsId : orderPayFFId;

        payTermsId = orderPayTFId;
        payFormsId = orderPayFFId;

        // Merges the resolved ids and the view state into the draft and saves it, so later
        // loadOrder calls see them.
        order = createOrderToSend();
        saveOrder(order);

        // At this point orderValueWithoutOrderDiscount is still 0, so terms and forms with a
        // positive minimum value start out disabled. They are enabled again once refresh computes
        // the real value, because isEnabled reads the field each time.
        loadPaymentInfo();

        // Both existing orders and drafts take a fresh snapshot of the order as just resolved.
        if (editingExistentOrder || editingDraftOrder) {
            previousDecorator = getSalesOrderDecorator(order);
        }

        // The newest price wins because the list is sorted by time, newest first. An empty table
        // leaves no commodity price and an id of -1.
        try {
            final List<CommodityPricing> pricings = DatabaseHelper.get().getDao(CommodityPricing.class).queryForAll();
            Collections.sort(pricings, (o1, o2) -> o2.getTime().compareTo(o1.getTime()));
            goldCommodityPrice = pricings.isEmpty() ? null : pricings.get(0);
            commodityPricingId = goldCommodityPrice != null ? goldCommodityPrice.getId(): -1;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // New orders (negative id) start on type 1, and stored orders keep their own type. Passing
        // false skips the final refresh, but setOrderPaymentForms and setOrderPaymentTerms can
        // still refresh when the type fixes payment options.
        changeSalesOrderType(order == null || order.getOrderId() < 0 ? 1 : order.getSalesOrderTypeId(), false);

        // The flex balance is read only when the salesman row exists; otherwise it stays 0.
        if (salesman != null)
            currentBalanceFlex = PriceUtils.toDouble(salesman.getBalanceFlex());

        // createOrderToSend never returns null, so this block always runs after the draft has been
        // saved.
        if (order != null) {
            // Converts the stored short name back into the freight type field that
            // createOrderToSend writes.
            freightType = FreightType.byShortName(order.getFreightType());

            order.setCommodityPricingId(commodityPricingId);
            // Progressive discounts are recomputed before the item list is rebuilt, so the
            // reordered list carries the new prices.
            updateProgressiveDiscount(order.getItems());
            setupOrderItemsList(order.getItems());
            // Records the salesman discount already on the order for the flex-balance projection.
            oldOrderBalanceFlexSpent = order.getSalesmanDiscountValue();

            // Same decorator setup as refresh. Payment-term discounts are applied and the result
            // is saved as the draft.
            SalesOrderDecorator decorator = getSalesOrderDecorator(order);
            decorator.setUserBalanceByProfitMarginEnabled(enabledBalanceFlexByProfitMargin);
            decorator.setSumIpiInIcmsInterIfCustomerWithoutIE(sumIpiInIcmsInterIfCustomerWithoutIE);
            decorator.setEnableReverseTaxes(enableReverseTaxes);

            decorator.applyDiscounts(decorator.getOrder().getPaymentTerms());
            saveOrder(getOrderFromDecorator(decorator));
        }

        // Prefers the shipping address and falls back to billing. The freight picker gets a null
        // zip when neither address exists.
        final Address address = client.getShippingAddress() != null ? client.getShippingAddress() : client.getBillingAddress();
        // Reacts only when the view reports that freight was cleared. Stored freight fields are
        // wiped and the screen refreshed; a non-null value is handled by the picker listener
        // instead.
        freightView.setListener(f -> {
            if (f != null) return;

            clearFreight();
            refresh();
        });
        // Ignored while disabled; refresh enables the view only when the order has items. The
        // draft is reloaded and orderItems rebuilt so the picker quotes on the current items.
        freightView.setOnClickListener(v -> {
            if (!freightView.isEnabled()) return;

            order = loadOrder();
            setupOrderItemsList(order.getItems());

            final Dialog dialog = new Dialog(this);
            // Passes the current item list so the picker can quote freight for these items.
            final FreightPicker freightPicker = FreightPicker_.build(this, address != null ? address.getZip() : null, orderItems);
            // The chosen freight becomes the activity's freight, is copied onto the draft and
            // saved, and the dialog closes after the refresh.
            freightPicker.setListener(f -> {
                freightView.setValue(f);
                freight = f;
                setFreightValue(order);

                saveOrder(order);

                refresh();
                dialog.dismiss();
            });
            ((Button) freightPicker.findViewById(R.id.cancel_button)).setOnClickListener(v1 -> dialog.dismiss());
            dialog.setContentView(freightPicker);
            dialog.show();
        });

        // Shows the draft's carrier, if it has one, in the carrier field.
        setupCarrierSelector(order.getFreightCarrierId());
        // The client's distributor, not the draft's, is shown initially.
        setupDistributorSelector(client.getDistributorId());

        // When freight is enabled, the type is read by enum name here, while the earlier read used
        // the short name. Picking a type stores it and saves the draft with its short name.
        if (freightEnabled) {
            freightType = order != null && !TextUtils.isEmpty(order.getFreightType()) ? FreightType.valueOf(order.getFreightType()) : null;

            UIHelper.setOptions(freightTypeEditor, Lists.newArrayList(FreightType.values()), freightType, type -> type.shortName, freightType -> {
                this.freightType = freightType;

                saveOrder(createOrderToSend());

                logPaymentInfo("freightTypeSpinner");
            });
        }

        // Extras are validated on send, and every change to them saves the draft.
        extras.setEntity(Entity.SALES_ORDER);
        extras.addValueChangeHandler(m -> {
            saveOrder(createOrderToSend());
            return null;
        });
        if (order != null) {
            // The anonymous subclass keeps the Map<String, Object> type for Gson. With this target
            // type, Gson reads JSON numbers as Double.
            final TypeToken<Map<String, Object>> token = new TypeToken<Map<String, Object>>() {
            };
            extras.setValue(gson.fromJson(order.getExtras(), token.getType()));
        }

        // Preenche os contatos
        final List<Contact> contacts = DatabaseHelper.get().retrieveContactsOfClient(clientId);
        // The first contact is the default; with no contacts the id is -1. contactName takes the
        // first contact's name only if none was set before.
        if (contacts.size() > 0) {
            contactId = contacts.get(0).getId();
        } else {
            contactId = -1;
        }
        contactsSpinner.setPrompt(getString(R.string.new_order_contacts));
        final List<Map<String, String>> contactsData = new ArrayList<>();
        for (final Contact contact : contacts) {
            final Map<String, String> itemData = new HashMap<>();
            itemData.put("name", contact.getName());
            itemData.put("id", contact.getId() + "");
            if (contactName == null) {
                contactName = contact.getName();
            }
            contactsData.add(itemData);
        }
        // Each spinner row shows the "name" entry. The id is kept as a string, and onSelectContact
        // parses it back.
        contactsAdapter = new SimpleAdapter(this, contactsData, R.layout.spinner_configuration_item, new String[]{"name"}, new int[]{R.id.progress_status});
        contactsSpinner.setAdapter(contactsAdapter);
        // The spinner reports its initial selection too, so attaching the adapter also saves the
        // draft through onSelectContact.
        contactsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                onSelectContact(arg2);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        });

        // Existing orders skip this because changePricingTable recomputes every item price from
        // the table.
        if (pricingTableId > 0 && !editingExistentOrder) {
            changePricingTable(pricingTableId);
        }
        Log.d("table", "pricingTableId: " + pricingTableId);


        addProductButton.setOnClickListener(v -> addItem());

        // Both the panel and the discount field open the order value and discount editor. That
        // editor does nothing when reverse taxes are on.
        orderValueAndDiscountPanel.setOnClickListener(v -> showOrderValueAndDiscountEditor());
        discountOverTotal.setOnClickListener(v -> showOrderValueAndDiscountEditor());
        // INVISIBLE rather than GONE keeps the field's space in the layout while hiding it under
        // reverse taxes.
        discountOverTotal.setVisibility(enableReverseTaxes ? INVISIBLE : VISIBLE);

        // The manual freight editor opens only when freight is enabled.
        if (freightEnabled) freightEditor.setOnClickListener(v -> onFreightOrderValueClick());

        labelQuotation.setVisibility(isQuotation ? VISIBLE : GONE);

        sendButton.setOnClickListener(v -> onSendClick());

        // Markup is shown only when markup pricing is on. If reading the minimum fails, minMarkup
        // stays null and refreshMarkupState shows nothing.
        useMarkup = (Boolean) MyPreferences.get().getParameterValue(Parameter.MARKUP_PRICING);
        findViewById(R.id.orderMarkupPanel).setVisibility(useMarkup ? VISIBLE : GONE);
        if (useMarkup) {
            try {
                minMarkup = (Double) MyPreferences.param(Parameter.MARKUP_ORDER_MINIMUM);
                final TextView orderMarkupMinimun = findViewById(R.id.orderMarkupMinimun);
                orderMarkupMinimun.setText(Formatters.pf0.format(minMarkup));
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
        }
        // Both minimums may be null. A null minimum is not enforced.
        minValue = (Double) MyPreferences.param(Parameter.ORDER_MINIMUM_VALUE);
        minValueForIndividual = (Double) MyPreferences.param(Parameter.ORDER_MINIMUM_VALUE_FOR_INDIVIDUAL);

        new UpdateStocksThread(this).start();
        // setChecked fires the checked listener when the state changes, so palletize becomes 1 or
        // 0 from the draft's stored value here.
        palletizeCheckBox.setChecked(order.getPalletize() == 1);

        // A stored value discount is applied again, which clears any percent discount and
        // recomputes taxes, commission and the screen.
        valueDiscount = order.getValueDiscount();

        if (valueDiscount != 0) {
            applyValueDiscountOnOrderTotal(valueDiscount);
        }

        // A null parameter becomes -1. Without both client coordinates non-zero, the distance
        // check is disabled.
        requiredDistanceForOrder = (Integer) MyPreferences.param(Parameter.REQUIRED_DISTANCE_FOR_ORDER);

        if (requiredDistanceForOrder == null)
            requiredDistanceForOrder = -1;
        boolean hasLocation = client.getGpsLatitude() != 0 && client.getGpsLongitude() != 0;

        if (!hasLocation)
            requiredDistanceForOrder = -1;
        // The distance check runs only for a positive requirement.
        checkDistanteFromClient = requiredDistanceForOrder > 0;

        // GPS is needed when visits without GPS are not allowed or when the distance check is on.
        // startGpsMonitor may first ask for permission.
        gpsRequired = !((Boolean) preferences().getParameterValue(Parameter.ALLOW_VISIT_WITH_GPS_DISABLED)) || checkDistanteFromClient;
        if (gpsRequired) {
            startGpsMonitor(client);
        }

        // The average price per kilogram row is shown only when a minimum is configured.
        minAvgWeightPrice = (Double) MyPreferences.param(Parameter.ORDER_MIN_AVG_WEIGHT_PRICE);
        orderAvgWeightPriceLayout.setVisibility(minAvgWeightPrice != null ? VISIBLE : GONE);

        // Adds each item's unit weight times quantity, counting a null weight as 0. For example,
        // 1.5 × 4 plus null × 3 gives 6.0. refresh later recomputes this sum from zero.
        for (final OrderToSendItem os : order.getItems()) {
            final double quantity = os.getQuantity();
            final Double unitWeight = os.getUnitWeight() == null ? 0 : os.getUnitWeight();
            orderTotalWeight += unitWeight * quantity;
        }
        totalWeightTv.setText(Formatters.formatWeight(orderTotalWeight));

        // With more than one server, the user sees which server will receive the order. The sales
        // type chooser waits until the warning is dismissed.
        if(MyPreferences.get().hasMultipleServers()) {
            showMultiServerSelector(this);
            DialogHelper.showWarnDialog(this, getString(R.string.inform_order_multi_server, (serverAlias = MyPreferences.get().getServerAlias())), button -> {
                showSalesOrderTypeChooser(order);
            });
        } else {
            showSalesOrderTypeChooser(order);
        }

        // Toggling the switch records the choice on the draft and refreshes, so the cashback spent
        // and the totals are recomputed.
        if (cashbackEnabled) {
            switchPayWithCashback.setOnCheckedChangeListener((buttonView, isChecked) -> {
                payWithBalance = isChecked;
                order.setPayWithCashbackBalance(payWithBalance);
                saveOrder(order);

                refresh();
            });

            // A null client balance is shown as 0.
            cashbackBalanceAvailable = client.getCashbackBalanceAvailable();

            customerCashbackAvailableLabel.setText(getString(R.string.customer_cashback_available_label, Formatters.cf.format(cashbackBalanceAvailable != null ? cashbackBalanceAvailable : 0.00)));
            customerCashbackPercent = client.getCashbackPercent();
            // The info text is hidden when neither a maximum percent nor a maximum value is set.
            // Otherwise the text depends on which limits exist: percent only, value only, or both.
            cashbackInfoParameters.setVisibility(maxCashbackPercent != null || maxCashbackValue != null ? VISIBLE : GONE);
            if (maxCashbackPercent != null && maxCashbackValue == null)
                cashbackInfoParameters.setText(getString(R.string.cashback_info, Formatters.pf0.format(maxCashbackPercent)));
            else if (maxCashbackPercent == null && maxCashbackValue != null)
                cashbackInfoParameters.setText(getString(R.string.cashback_info_only_max_value, Formatters.cf.format(maxCashbackValue)));
            else if (maxCashbackPercent != null)
                cashbackInfoParameters.setText(getString(R.string.cashback_info_with_max_value, Formatters.pf0.format(maxCashbackPercent), Formatters.cf.format(maxCashbackValue)));
        }
    }

    /**
     * Fills the carrier autocomplete. Carriers are listed by name, and the first carrier seen for
     * each name is the one selected when that name is picked. An existing carrier id shows the
     * corporate name when present, otherwise the name. A query failure becomes
     * IllegalStateException.
     */
    private void setupCarrierSelector(Integer carrierId) {
        try {
            List<Carrier> carriers = DatabaseHelper.get().getDao(Carrier.class).queryForAll();


            // Later carriers with the same name are skipped, so picking a repeated name always
            // selects the first one stored.
            Map<String, Carrier> carriersMap = Maps.newHashMap();

            for (Carrier c : carriers) {
                if (carriersMap.containsKey(c.getName())) continue;

                carriersMap.put(c.getName(), c);
            }

            // The list is sorted after the map is built, so sorting does not change which
            // duplicate the map holds.
            carriers.sort(Comparator.comparing(com.galdevex.ajili.model.Carrier::getName));

            Carrier carrierForId = carrierId != null ? DatabaseHelper.get().queryForId(Carrier.class, carrierId) : null;

            ArrayAdapter<String> carriersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, carriers.stream().map(com.galdevex.ajili.model.Carrier::getName).collect(Collectors.toList()));
            freightCarrier.setAdapter(carriersAdapter);
            // Picking an entry resolves the name to a carrier, copies it onto the draft through
            // setCarrier, and closes the dropdown.
            freightCarrier.setOnItemClickListener((parent, view, position, id) -> {
                String name = carriersAdapter.getItem(position);
                setCarrier(carriersMap.get(name));
                freightCarrier.dismissDropDown();
            });
            // Focus opens the suggestions. Leaving the field runs the view's validation.
            freightCarrier.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus) {
                    freightCarrier.showDropDown();
                } else {
                    freightCarrier.performValidation();
                }
            });

            freightCarrier.setOnClickListener(v -> freightCarrier.showDropDown());

            if (carrierForId != null)
                freightCarrier.setText(TextUtils.firstNotEmpty(carrierForId.getCorporateName(), carrierForId.getName()));
        } catch (SQLException e) {
            throw new IllegalStateException("Falha ao carregar transportadoras.", e);
        }
    }

    /**
     * Fills the distributor autocomplete. The name map is kept in a field because
     * createOrderToSend resolves the typed name through it. Names repeat the carrier rule: the
     * first distributor stored under a name wins.
     */
    public void setupDistributorSelector(Integer distributorId) {
        try {
            List<Distributor> distributors = DatabaseHelper.get().getDao(Distributor.class).queryForAll();

            distributorsMap = Maps.newHashMap();

            for (Distributor c : distributors) {
                if (distributorsMap.containsKey(c.getName())) continue;

                distributorsMap.put(c.getName(), c);
            }

            distributors.sort(Comparator.comparing(Distributor::getName));

            // The distributor row for the given id is looked up so its name can be shown; a null
            // id skips the lookup.
            Distributor distributorForId = distributorId != null ? DatabaseHelper.get().queryForId(Distributor.class, distributorId) : null;

            ArrayAdapter<String> distributorsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, distributors.stream().map(Distributor::getName).collect(Collectors.toList()));
            distributor.setAdapter(distributorsAdapter);
            distributor.setOnItemClickListener((parent, view, position, id) -> {
                String name = distributorsAdapter.getItem(position);
                setDistributor(distributorsMap.get(name));
                distributor.dismissDropDown();
            });
            distributor.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus) {
                    distributor.showDropDown();
                } else {
                    distributor.performValidation();
                }
            });

            distributor.setOnClickListener(v -> distributor.showDropDown());

            // Passing false to setText shows the name without filtering or opening the dropdown.
            if (distributorForId != null)
                distributor.setText(distributorForId.getName(), false);
        } catch (SQLException e) {
            throw new IllegalStateException("Falha ao carregar distribuidoras.", e);
        }
    }

    /**
     * A null client balance counts as 0. When paying with cashback, the label shows the balance
     * minus the order value, floored at zero: 50 against an 80 order shows 0, and 100 against 80
     * shows 20.
     */
    public void computeCashbackAvailable() {
        cashbackBalanceAvailable = client.getCashbackBalanceAvailable() == null ? 0D : client.getCashbackBalanceAvailable();
        if (switchPayWithCashback.isChecked()) {
            double balanceFinal = cashbackBalanceAvailable - order.getValue();

            customerCashbackAvailableLabel.setText(getString(R.string.customer_cashback_available_label, Formatters.cf.format(balanceFinal < 0 ? 0 : balanceFinal)));
        } else {
            customerCashbackAvailableLabel.setText(getString(R.string.customer_cashback_available_label, Formatters.cf.format(cashbackBalanceAvailable)));
        }
    }

    /**
     * Static, so it can be called without an instance. init calls it before reading
     * cashbackEnabled. The enable and do-not-generate flags are unboxed; the percentages and
     * maximum value may be null.
     */
    public static void loadCashbackParameters() {
        cashbackEnabled = (boolean) MyPreferences.param(Parameter.CASHBACK_ENABLE);
        cashbackGeneralPercent = (Double) MyPreferences.param(Parameter.CASHBACK_GENERAL_PERCENT);
        maxCashbackValue = (Double) MyPreferences.param(Parameter.CASHBACK_MAX_VALUE_USE_ON_ORDER);
        maxCashbackPercent = (Double) MyPreferences.param(Parameter.CASHBACK_MAX_PERCENT_USE_ON_ORDER);
        blockCashbackGeneratorWithBalance = (boolean) MyPreferences.param(Parameter.CASHBACK_DO_NOT_GENERATE_BALANCE);
    }

    /**
     * Builds a map from pricing table id to a product-id-to-price map, skipping hidden prices.
     * When item-level tables are off and an order table is selected, the loop stops at that table.
     * For example, with tables 1, 2 and 3 and table 2 selected, tables 1 and 2 are kept.
     */
    private void loadPricesFromPricingTable() {
        pricesByPricingTableAndProductId = Maps.newHashMap();
        for (final com.galdevex.android.ajili.database.PricingTable pt : DatabaseHelper.get().retrieveAll(new com.galdevex.android.ajili.database.PricingTable())) {
            final List<Pricing> prices = DatabaseHelper.get().retrievePricesFromPricingTable(pt.getId());
            final SparseArray<Object> priceByProductId = new SparseArray<>();
            for (final Pricing p : prices) {
                if (p.getHidden()) continue;
                priceByProductId.put(p.getProductId(), p.getValue());
            }
            // Every table is kept when item-level selection is on or no table is selected;
            // otherwise the selected table ends the loop.
            if (itemSelectPricingTableEnabled || pricingTableId <= 0 || pt.getId() != pricingTableId) {
                pricesByPricingTableAndProductId.put(pt.getId(), priceByProductId);
            } else {
                pricesByPricingTableAndProductId.put(pricingTableId, priceByProductId);
                break;
            }
        }
    }

    /**
     * A null carrier is ignored. The draft is reloaded before it is changed so this write does not
     * undo changes saved since `order` was last set.
     */
    private void setCarrier(Carrier carrier) {
        if (carrier == null) return;

        order = loadOrder();
        order.setFreightCarrierId(carrier.getId());
        order.setFreightCarrierFederalId(carrier.getFederalId());
        order.setFreightCarrierName(carrier.getName());
        order.setFreightCarrierPhone(carrier.getPhones());

        saveOrder(order);
    }

    /**
     * Same pattern as setCarrier: a null distributor is ignored, and the draft is reloaded before
     * the id is written.
     */
    private void setDistributor(Distributor distributor) {
        if (distributor == null) return;

        order = loadOrder();
        order.setDistributorId(distributor.getId());

        saveOrder(order);
    }



    /**
     * Static, so decorators and helpers can save without an instance. The target is always the
     * draft of the current static clientId.
     */
    public static void saveOrder(final OrderToSend order) {
        preferences().saveClientOrder(clientId, order);
    }

    /**
     * Returns null when the client has no draft. createOrderToSend treats that as a new empty
     * order.
     */
    public static OrderToSend loadOrder() {
        return preferences().loadClientOrder(clientId);
    }

    /**
     * Runs the checks in order and stops at the first that fails: an empty item list,
     * validateOrderBeforeSend, then validateFreightInfo. Orders, but not quotations, may ask about
     * delivery before the final confirmation.
     */
    private void onSendClick() {
        order = createOrderToSend();

        // orderItems is the detail list from the last setupOrderItemsList call, not the draft just
        // built.
        if (orderItems.isEmpty()) {
            DialogHelper.showWarnDialog(this, getString(isQuotation ? R.string.new_quote_no_product_added : R.string.new_order_no_product_added), null);
            Usage.track("Novoo.setpedido(order.getpedido()); produto adicionado ao pedido!");
            return;
        }

        // Each validator returns true after showing its warning, meaning the send must stop.
        if (validateOrderBeforeSend(this, order)) return;
        if (validateFreightInfo(this, order)) return;

        // The answer is saved on the order and echoed in the confirmation message.
        if (confirmDeliveryOrder && !isQuotation) {
            DialogHelper.showConfirmDialog(this, getString(R.string.ask_order_delivery, getString(R.string.order)), null, button -> {
                order.setDelivered(button == DialogHelper.DialogButton.YES);
                saveOrder(order);

                callConfirmSubmission(order.isDelivered());
            });
        } else
            callConfirmSubmission();
    }

    /**
     * Quotations skip these checks. The freight type is checked before the carrier, and each
     * warning opens the missing field when dismissed.
     */
    private boolean validateFreightInfo(OrderEditActivity activity, OrderToSend order) {
        if (isQuotation) return false;

        if (freightTypeRequired && TextUtils.isEmpty(order.getFreightType())) {

            DialogHelper.showWarnDialog(this, getString(R.string.request_fill_the_field, getString(R.string.order_freight_type)), button -> {
                freightTypeEditor.callOnClick();
            });
            return true;
        }

        if (freightCarrierRequired && TextUtils.isEmpty(order.getFreightCarrierName())) {

            DialogHelper.showWarnDialog(this, getString(R.string.request_fill_the_field, getString(R.string.order_freight_carrier)), button -> {
                freightCarrier.callOnClick();
            });
            return true;

        }

        return false;
    }

    private void callConfirmSubmission() {
        callConfirmSubmission(null);
    }

    /**
     * A null delivery flag gives a confirmation without the delivery line. Only YES continues to
     * confirmSendOrder.
     */
    private void callConfirmSubmission(final Boolean orderDelivered) {
        DialogHelper.showConfirmDialog(this,
                orderDelivered == null ? null : getString(R.string.confirm_order_delivery, getString(orderDelivered ? R.string.confirmed_delivered_msg_yes : R.string.confirmed_delivered_msg_no)),
                getString(isQuotation ? R.string.new_quote_confirm_submission : R.string.new_order_confirm_submission),
                button -> {
                    if (button == DialogHelper.DialogButton.YES) {
                        confirmSendOrder();
                    }
                });
    }

    /**
     * The flex balance shows when flex is enabled and either the user toggled it on or flex is
     * driven by profit margin. Without commission, the balance block moves to the left edge; this
     * cast assumes its parent is a RelativeLayout.
     */
    private void setupCommissionAndBalanceFlex() {
        balanceFlexLayout.setVisibility(enabledBalanceFlex && (showBalanceFlex || enabledBalanceFlexByProfitMargin) ? VISIBLE : GONE);
        if (showCommission) {
            commissionLayout.setVisibility(VISIBLE);
        } else {
            commissionLayout.setVisibility(GONE);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) balanceFlexLayout.getLayoutParams();

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT);

            balanceFlexLayout.setLayoutParams(layoutParams);
            balanceFlexLayout.setGravity(Gravity.START);
        }
    }

    /**
     * Checks run in this order and stop at the first failure: payment form, payment term, order
     * credit limit, credit consumption, freight integration, extras, flex balance, minimum value,
     * total discount, then per-item discount. Each failure shows a warning and returns true.
     */
    private boolean validateOrderBeforeSend(final OrderEditActivity ctx, final OrderToSend order) {
        // The payment ids are read from the field order, which onSendClick has just rebuilt.
        // Dismissing the warning opens the matching spinner.
        if (this.order.getPayFormsId() <= 0) {
            DialogHelper.showWarnDialog(this, getString(R.string.order_unknown_payment_form), button -> paymentFormsSpinner.callOnClick());
            return true;
        }

        if (this.order.getPayTermsId() <= 0) {
            DialogHelper.showWarnDialog(this, getString(R.string.order_unknown_payment_terms), button -> paymentTermsSpinner.callOnClick());
            return true;
        }

        // check order credit limit
        SalesOrderDecorator decorator = getSalesOrderDecorator(order);
        // The payment terms and forms come from the decorator's order, not the spinners.
        PaymentTerms payTerms = decorator.getOrder().getPaymentTerms();
        PaymentForms payForms = decorator.getOrder().getPaymentForms();

        boolean enableOrderCreditLimit = Boolean.TRUE.equals(payForms.getEnableOrderCreditLimit());

        // Boolean.TRUE.equals treats null as not true. This credit-limit block applies only when
        // both the form's and the term's flags are true.
        if (!this.checkFinalValueOrder(order.getValue()) && enableOrderCreditLimit &&
                Boolean.TRUE.equals(payTerms.getEnableOrderCreditLimit())) {
            DialogHelper.showWarnDialog(ctx, getString(isQuotation ?
                    R.string.new_quote_credit_limit_error :
                    R.string.new_order_credit_limit_error,
                    Formatters.cf.format(creditLimitAvailable)), null);
            return true;
        }

        // Credit consumption blocks the order when both form flags are true and nothing is left
        // after this order's net value. For example, 500 available against 600 net gives -100, and
        // an exact 500 gives 0; both are blocked.
        if (enableOrderCreditLimit && Boolean.TRUE.equals(payForms.getConsumeCreditLimit()) && (creditLimitAvailable - decorator.getTotalNetValue()) <= 0) {
            DialogHelper.showWarnDialog(this, getString(R.string.client_blocks_order_creation_without_credit_limit, getString(isQuotation ? R.string.a_quote : R.string.an_order), payFormsName), button -> {
            });
            return true;
        }
        // With freight integration on, a quoted freight must have been chosen. Dismissing the
        // warning opens the picker.
        if(freightIntegrationEnabled && freight == null) {
            DialogHelper.showWarnDialog(this, getString(isQuotation ? R.string.no_quotation_freight_value_selected : R.string.no_order_freight_value_selected), button -> {
                freightView.callOnClick();
            });
            Usage.track("Novo pedido: é obrigatório selecionar o frete!");
            return true;
        }
        // Extras validation failures open the extras panel after the warning.
        if (!extras.isValid()) {
            DialogHelper.showWarnDialog(this, extras.getError(), button -> extras.callOnClick());
            return true;
        }


        // Rounding lets small deficits pass: -0.4 rounds to 0 and is allowed, while -0.6 rounds to
        // -1 and is blocked.
        if ((enabledBalanceFlex || enabledBalanceFlexByProfitMargin) && (Math.round(newBalanceFlex) < 0)) {
            DialogHelper.showWarnDialog(this, getString(R.string.balance_flex_negative));

            return true;
        }

        // TIPO PESSOA
        final boolean isCpf = Validators.checkCPF(client.getCnpj());
        // VALOR MINIMO POR TIPO DE PESSOA
        final boolean usingMinValueForIndividual = isCpf && minValueForIndividual != null;

        // SE FOR MENOR K MINIMO
        if (!usingMinValueForIndividual && minValue != null && orderValue < minValue) {
            // Reached only when the individual minimum does not apply. For example, a CPF client
            // with an individual minimum of 100 and a general minimum of 300 passes at 150, while
            // a company client at 150 is blocked here.
            DialogHelper.showWarnDialog(this, getString(R.string.new_order_min_value_error, Formatters.cf.format(minValue)), null);
            Usage.track("Novoo.setpedido(order.getpedido()); é menor que o valor mínimo!");
            return true;
        }

        // SE FOR PESSOA FISICA E O VALOR DO PEDIDO FOR MENOR QUE O VALOR MINIMO PARA ESSE TIPO DE CLIENTE
        if (usingMinValueForIndividual && orderValue < minValueForIndividual) {
            // An individual customer with its own minimum is checked only against that minimum.
            DialogHelper.showWarnDialog(this, getString(R.string.new_order_min_value_error, Formatters.cf.format(minValueForIndividual)), null);
            Usage.track("Novoo.setpedido(order.getpedido()); é menor que o valor mínimo!");
            return true;
        }

        // VALIDAR O DESCONTO TOTAL (SOMA DE TODOS OS ITENS)
        if (exceedsMaxDiscount()) return true;


        // The item ceiling starts as ORDER_ITEM_MAX_PERCENT_DISCOUNT.
        Double maxDiscountAllowed = (Double) MyPreferences.param(Parameter.ORDER_ITEM_MAX_PERCENT_DISCOUNT);

        // Approval authority replaces the ceiling with the first non-null of the manager,
        // supervisor and salesman values, whatever the user's role. For example, manager null and
        // supervisor 0.15 give 0.15.
        if (enableApprovalAuthority) {
            maxDiscountAllowed = percentDiscountManagerAuthority != null ? percentDiscountManagerAuthority :
                    percentDiscountSupervisorAuthority != null ? percentDiscountSupervisorAuthority :
                            percentDiscountSalesmanAuthority != null ? percentDiscountSalesmanAuthority :
                                    maxDiscountAllowed;
        }

        if (maxDiscountAllowed != null) {
            // VALIDAR O DESCONTO DE CADA ITEM
            this.order = loadOrder();
            // The draft is reloaded first so the per-item check reads the saved prices.
            if (validateOrderMaxPercentDiscount(maxDiscountAllowed)) return true;
        }

        return false;
    }

    // Valida o desconto percentual máximo de cada item
    private boolean validateOrderMaxPercentDiscount(final Double maxAllowedDiscountPercent) {
        // Returns true and warns for the first item whose discount is above the ceiling.
        // discountPercent is the value shown in that warning.
        double discountPercent = 0;
        boolean exceedsMaxDiscount = false;
        String itemName = null;

        // Items priced at their base price, and campaign items, are never checked.
        for (final OrderToSendItem item : order.getItems()) {
            // caso o item esteja sem desconto
            if (item.getPrice() - item.getPriceWithoutDiscount() == 0) continue;
            // caso o item esteja com campanha
            if (item.getCampaignId() != null && item.getCampaignId() > 0) continue;

            // discountPercent = 1 - price / base. For example, 90 against 100 gives 0.10. A price
            // above base gives a negative value, which always passes.
            discountPercent = (1 - (item.getPrice() / item.getPriceWithoutDiscount()));

            // VERIFICA SE ITEM TEM DESCONTO PROGRESSIVO APLICADO
            final Double progressiveDiscountValue = item.getProgressiveDiscountValue(); // valor do desconto

            // An item whose whole discount is explained by its progressive discount is skipped.
            // For example, quantity 10, base 20 and price 18 give round(0.1 × 200) = 20, which
            // equals 10 × 2 when the progressive value is 2.
            if (progressiveDiscountValue != null && progressiveDiscountValue != 0) {
                // valor total do desconto progressivo
                final Double totalDiscountWithProgressiveDiscount = item.getQuantity() * item.getProgressiveDiscountValue();
                // total sem o desconto progressivo aplicado

                double totalValueItem = item.getQuantity() * item.getPriceWithoutDiscount();
                // total do desconto já aplicado
                long totalDiscountRound = Math.round(discountPercent * totalValueItem);

                // Compares the rounded long with the boxed Double numerically after unboxing, so
                // both totals must match exactly.
                if (totalDiscountRound == totalDiscountWithProgressiveDiscount) continue;
            }

            // The negated comparison also treats NaN as exceeding the ceiling.
            if (!(discountPercent <= maxAllowedDiscountPercent)) {
                exceedsMaxDiscount = true;
                itemName = item.getName();
                break;
            }

        }

        // Only the first offending item is reported, with its own percent, name and the ceiling.
        if (exceedsMaxDiscount) {
            DialogHelper.showWarnDialog(this, getString(R.string.new_order_item_max_discount_error, Formatters.pf2.format(discountPercent), itemName, Formatters.pf2.format(maxAllowedDiscountPercent)), null);
            Usage.track("Novoo.setpedido(order.getpedido()); ultrapassa limite máximo por item!");
        }

        return exceedsMaxDiscount;
    }

    /**
     * New orders (negative id) pick a sales order type first and then go on to the pricing table.
     * Stored orders keep their type.
     */
    private void showSalesOrderTypeChooser(OrderToSend order) {
        if (order.getOrderId() < 0) {
            showSalesOrderTypePicker(() -> showPricingTableChooser(order));
        } else {
            showPricingTableChooser(order);
        }
    }

    /**
     * Both paths end by rebuilding the payment spinners and refreshing.
     */
    private void showPricingTableChooser(OrderToSend order) {
        // The table picker needs permission to choose and a client without its own table. It then
        // appears when no table is set, when editing a quotation with the edit flag on, when the
        // cloning flag is on, when editing a draft or stored order, or when the order has no
        // items.
        if (allowChoosePricingTable && !clientHasPricingTable && (pricingTableId < 0 || (isQuotation && selectPricingTableEditQuotation) || selectPricingTableCloningOrder || editingDraftOrder || editingExistentOrder || order != null && order.getItems() == null || order.getItems().isEmpty()))
            showPricingTablePicker(() -> {
                loadPaymentInfo();
                refresh();
            });
        else {
            loadPaymentInfo();
            refresh();
        }
    }

    private SalesOrderType salesOrderType;
    private List<SalesOrderType> salesOrderTypeList;

    /**
     * Saves the draft unless the activity is finishing with no items. This keeps a draft deleted
     * by confirmCancelOrder or after a successful send from being recreated empty on the way out.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final OrderToSend orderToSend = createOrderToSend();
        if (!isFinishing() || !orderToSend.getItems().isEmpty()) {
            saveOrder(orderToSend);
        }
    }

    /**
     * The flex balance entry appears only when flex is enabled, and its title offers the opposite
     * of the current state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_order_options, menu);
        final MenuItem flexBalanceItem = menu.findItem(R.id.displayFlexBalance);
        flexBalanceItem.setTitle(showBalanceFlex ? R.string.hide_balance_flex_label : R.string.show_balance_flex_label);
        flexBalanceItem.setVisible(enabledBalanceFlex);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Cancelling asks for confirmation and, on YES, deletes the draft and finishes.
        if (itemId == R.id.cancel) {
            DialogHelper.showConfirmDialog(this, getString(isQuotation ? R.string.new_quote_confirm_cancel : R.string.new_order_confirm_cancel),
                    button -> {
                        if (button == DialogHelper.DialogButton.YES) {
                            confirmCancelOrder();
                        }
                    });
            return true;
        }
        // The toggle is persisted. setupCommissionAndBalanceFlex then sets the final visibility
        // from the flags.
        if (itemId == R.id.displayFlexBalance) {
            showBalanceFlex = !showBalanceFlex;
            preferences().putBoolean("displayFlexBalance", showBalanceFlex);

            balanceFlexLayout.setVisibility(showBalanceFlex ? GONE : VISIBLE);
            setupCommissionAndBalanceFlex();
            return true;
        }
        // The menu send entry follows the same path as the send button.
        if (itemId == R.id.send) {
            onSendClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes each change into the field order and saves it. refresh sets the notes text too, which
     * also triggers a save.
     */
    private TextWatcher notesChangeWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
                final String notes = String.valueOf(arg0);
                order.setNotes(notes);
                saveOrder(order);
            }

            @Override
            public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
            }

            @Override
            public void afterTextChanged(final Editable arg0) {
            }
        };
    }

    /**
     * Request code for product selection. onActivityResult checks for it before reading the picked
     * item.
     */
    static final private int PICK_PRODUCT_REQUEST = 0;

    // GPS
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Five minutes in milliseconds (300000). onLocationChange ignores fixes older than this before
     * monitoring started.
     */
    private static final int locationTimeTolerance = 5 * 60000; // cinco minutos
    /**
     * Request code that onRequestPermissionsResult matches before restarting the monitor.
     */
    private static final int REQUEST_GPS = 999;
    /**
     * Set in init. It decides whether confirmSendOrder requires the GPS provider and whether a
     * granted permission restarts monitoring.
     */
    private boolean gpsRequired = false;
    /**
     * True only when a positive required distance and client coordinates exist.
     */
    private boolean checkDistanteFromClient = false;

    /**
     * Without fine or coarse permission, it requests them, adding background location on Android Q
     * and later, and returns; onRequestPermissionsResult calls it again once access is granted.
     * Otherwise it feeds the last known location and then periodic updates into onLocationChange.
     */
    private void startGpsMonitor(final Client c) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            final String[] permissionsBg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION} : permissions;
            requestPermissions(permissionsBg, REQUEST_GPS);

            return;
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Reference time for discarding stale fixes in onLocationChange.
        final long startTime = System.currentTimeMillis();

        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location == null) return;
            onLocationChange(location, c, startTime);
        });

        final LocationRequest locationRequest = LocationRequest.create();
        // The distance check uses high accuracy every 10 seconds; otherwise balanced power every
        // minute. Updates never come faster than every 5 seconds.
        locationRequest.setPriority(checkDistanteFromClient ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(checkDistanteFromClient ? 10 * 1000 : 60 * 1000); // 10s ao verificar a distância do cliente, senão a cada minuto
        locationRequest.setFastestInterval(5 * 1000); // 5 seconds

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(final LocationResult locationResult) {
                // Updates stop as soon as no distance check is needed or the salesman has reached
                // the customer.
                if (!checkDistanteFromClient || onTheCustomerLocation) {
                    stopLocationUpdates();
                    return;
                }

                for (final Location lastLocation : locationResult.getLocations()) {
                    onLocationChange(lastLocation, c, startTime);
                }
            }
        };
        // A null looper makes the fused client deliver callbacks on the looper of the calling
        // thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
    }

    /**
     * Every fix is sent to UpdatesService, including those then rejected here. For example, with
     * monitoring started at T, a fix at T-6 minutes gives -1 minute against T-5 minutes and is
     * dropped. Accuracy must be within the larger of 200 m and the required distance.
     */
    private void onLocationChange(final Location location, final Client c, final long startTime) {
        if (location == null) return;
        UpdatesService_.intent(this).extra("location", location).start();

        // verifica se é recente
        if (location.getTime() - (startTime - locationTimeTolerance) <= 0) {
            Log.w("locations", "Ignorando localização de " + new Date(location.getTime()));
            return;
        }

        // verifica se a acuracidade é boa
        if (location.getAccuracy() > Math.max(200, requiredDistanceForOrder == null ? -1 : requiredDistanceForOrder)) {
            // With a required distance of 50, fixes less accurate than 200 m are ignored; with
            // 500, the limit becomes 500 m.
            return;
        }

        final float[] results = new float[3];
        // results[0] receives the distance in metres between the client and the fix.
        Location.distanceBetween(c.getGpsLatitude(), c.getGpsLongitude(), location.getLatitude(), location.getLongitude(), results);
        Log.i("locations", "Distancia do cliente: " + Arrays.toString(results));
        // Keeps the smallest distance seen. The first accepted fix replaces the -1 start value.
        closestDistanceFromCustomer = closestDistanceFromCustomer < 0 ? (int) results[0] : Math.min((int) results[0], closestDistanceFromCustomer);
        // Reaching the required distance marks the salesman as at the customer, which lets
        // confirmSendOrder pass the distance gate, and stops updates.
        if (closestDistanceFromCustomer <= requiredDistanceForOrder) {
            Log.i("locations", "Está a menos de " + ClientsTabActivity.formatDistance(requiredDistanceForOrder) + " no cliente!!!");
            onTheCustomerLocation = true;
            stopLocationUpdates();
        }
    }

    /**
     * Safe to call repeatedly. A non-null callback implies the fused client was created, and
     * clearing it stops later calls from removing updates twice.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }

    /**
     * -1 until the first accepted fix. confirmSendOrder adds it to the warning only when it is
     * positive.
     */
    private int closestDistanceFromCustomer = -1;
    /**
     * Once true, it stays true, and the send distance gate passes.
     */
    private boolean onTheCustomerLocation = false;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Restarts monitoring only for this request code, when GPS is still required, monitoring
        // never started, and either location permission is now granted.
        if (requestCode == REQUEST_GPS && gpsRequired && fusedLocationClient == null
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            startGpsMonitor(DatabaseHelper.get().retrieveById(new Client(), clientId));
        }
    }

    /**
     * Saves the draft before opening product selection. The extras carry the client, the draft's
     * pricing table, its percent discount as a float and the quotation flag. The picked item comes
     * back in onActivityResult.
     */
    private void addItem() {
        final OrderToSend orderTmp = createOrderToSend();
        saveOrder(orderTmp);

        final Intent newOrderSelectProductIntent = new Intent(this, NewOrderSelectProductActivity.class);
        newOrderSelectProductIntent.putExtra("clientId", clientId);
        newOrderSelectProductIntent.putExtra("__pricingTableId", orderTmp.getPricingTableId());
        newOrderSelectProductIntent.putExtra(ProductsTabActivity.PERCENT_DISCOUNT_ARG, (float) orderTmp.getPercentDiscount());
        newOrderSelectProductIntent.putExtra("isQuotation", isQuotation);

        startActivityForResult(newOrderSelectProductIntent, PICK_PRODUCT_REQUEST);

        // The cashback label is recomputed from the order as it is now, before any product is
        // added.
        if (cashbackEnabled)
            computeCashbackAvailable();
    }

    /**
     * Does nothing under reverse taxes, and first requires a payment term. The draft's percent
     * discount is set to the decorator's incremental discounts before the editor opens. Applying
     * merges the edited discounts, saves, then recomputes taxes, commission and the screen.
     */
    private void showOrderValueAndDiscountEditor() {
        if (enableReverseTaxes) return;

        final OrderToSend order1 = createOrderToSend();
        if (order1.getPayTermsId() <= 0) {
            DialogHelper.showWarnDialog(this, getString(R.string.select_pay_terms), button -> paymentTermsSpinner.performClick());
            return;
        }


        // The decorator is built from the previously saved draft, since order1 is saved only after
        // this line.
        order1.setPercentDiscount(getSalesOrderDecorator().computeIncrementalDiscounts());
        saveOrder(order1);

        final OrderValueAndDiscountEditor dialogFragment = OrderValueAndDiscountEditor_.builder().order(order1).build();
        dialogFragment.show(getFragmentManager(), "dialog");
        dialogFragment.setCancelable(true);
        dialogFragment.addApplyListener(m -> {
            OrderValueAndDiscountEditor.mergeDiscounts(order1, m);

            saveOrder(order1);

            updateTaxes();
            updateCommission();
            refresh();
        });
    }

    /**
     * Kept as a separate entry point for the freight editor click.
     */
    private void onFreightOrderValueClick() {
        showOrderFreightValueEditor();
    }

    private void showOrderFreightValueEditor() {
        final OrderToSend order = createOrderToSend();
        saveOrder(order);

        // A missing freight value opens the editor at 0.
        final Double freightValue = order.getFreightValue();
        // shows editor
        freightFragment = OrderFreightValueEditor_.builder().orderFreightValue(freightValue == null ? 0 : freightValue).build();
        freightFragment.show(getFragmentManager(), "dialog");
        freightFragment.setCancelable(true);
    }

    OrderFreightValueEditor freightFragment;

    /**
     * Stores the chosen freight value on the draft through applyFreightValueOnOrderTotal.
     */
    protected void onApplyFreightClick(final double value) {
        applyFreightValueOnOrderTotal(value);
    }

    /**
     * A picked product arrives as a serialized item plus its index. The screen is refreshed before
     * the item editor opens for it. Any other request that ends with RESULT_OK only refreshes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == PICK_PRODUCT_REQUEST) {
            if (resultCode == RESULT_OK) {
                OrderToSendItem item = OrderToSendItem.fromString(intent.getStringExtra("item"));
                int itemIndex = intent.getIntExtra("index", 0);

                refresh();
                showItemEditor(itemIndex, item);
            }

        } else if (resultCode == RESULT_OK) {

            refresh();
        }
    }

    /**
     * Edits the item currently at that position in the field order.
     */
    private void showItemEditor(int position) {
        showItemEditor(position, order.getItem(position));
    }

    /**
     * Reuses the click listener so editing from a pick follows the same path as a tap. The null
     * view is never read.
     */
    private void showItemEditor(int position, OrderToSendItem item) {
        new OnItemClickListener(position, item).onClick(null);
    }

    /**
     * The adapter row holds the id as a string, which is parsed back here, and the draft is saved
     * with the new contact.
     */
    private void onSelectContact(int pos) {
        Map<String, String> item = (Map<String, String>) contactsAdapter.getItem(pos);
        contactId = Integer.parseInt(item.get("id"));
        contactName = item.get("name");
        saveOrder(createOrderToSend());
    }

    /**
     * Rebuilds orderItems from the given items. The decorator of the saved draft reorders them by
     * weighable products, and the order writes them back and saves. `order` must be non-null.
     */
    private void setupOrderItemsList(List<OrderToSendItem> items) {
        orderItems = OrderConverter.convertToDetail(items);
        SalesOrderDecorator decorator = getSalesOrderDecorator();
        decorator.reorderItemsByWeighableProducts(orderItems);

        order.setItems(OrderConverter.convertToSendItem(orderItems));
        saveOrder(order);
    }

    /**
     * Freight quoted by the picker, or null. createOrderToSend copies its fields onto the draft
     * only while it is set.
     */
    private Freight freight;

    /**
     * A quantity of 0 removes the item; otherwise the edited item replaces the one at its
     * position. An item table triggers changePricingTable, and progressive discounts are
     * recomputed for the whole list because tiers can depend on the other items. Then item values,
     * taxes (skipped under reverse taxes), commission and the screen are updated.
     */
    void onItemEditResult(int requestCode, int position, OrderToSendItem item) {
        switch (requestCode) {
            case OrderEditActivity.REQUEST_CODE_EDIT_ITEM:
                Log.w("item", "Ok button!");

                if (item.getQuantity() == 0) {
                    Log.w("item", "Qtd is zero!");
                    order.removeItem(position);
                } else {
                    order.getItems().set(position, item);
                }

                List<OrderToSendItem> items = order.getItems();

                Log.w("item", "Saving order!");
                saveOrder(order);

                // Only a positive item table switches the table.
                if (item.getPricingTableId() != null && item.getPricingTableId() > 0) {
                    changePricingTable(item.getPricingTableId());
                }
                updateProgressiveDiscount(items);

                setupOrderItemsList(items);
                saveOrder(order);

                updateAllItemsValues();
                if (!enableReverseTaxes) {
                    updateTaxes();
                }
                updateCommission();

                Log.w("item", "Update screen!");
                refresh();
                break;
        }
    }

    /**
     * Static so other screens can reuse it. The static payTermsId and pricingTable decide index
     * prices and which groups match. Items with an index price, a campaign, a manual discount, or
     * any item under reverse taxes keep their prices. A failure for one item is posted and the
     * loop continues.
     */
    public static void updateProgressiveDiscount(List<OrderToSendItem> items) {
        try {
            // Guava's Lists.transform returns a lazy view, so each item is converted when read.
            List<SalesOrderItem> salesItems = Lists.transform(items, OrderToSendItem::toSalesOrderItem);

            List<ProgressiveDiscount> discountList = Lists.transform(DatabaseHelper.get().getDao(com.galdevex.android.ajili.database.ProgressiveDiscount.class).queryForAll(), com.galdevex.android.ajili.database.ProgressiveDiscount::toDbClass);
            List<ProgressiveDiscountGrouped> grouped = ProgressiveDiscountUtils.group(discountList.stream().collect(Collectors.toList()));
            Dao<Product, Integer> productDao = DatabaseHelper.get().getDao(Product.class);
            // Order-wide attributes, built from all items and the cached product categories, are
            // passed to every tier selection.
            ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes attributes = OrderEditActivity.computeOrderAttributes(salesItems);

            for (OrderToSendItem item : items) {
                try {
                    Product product = productDao.queryForId(item.getProductId());

                    // The index value depends on the static payTermsId, so a changed term can
                    // change which items are skipped.
                    Double indexValue = getIndexValue(product, payTermsId);
                    if (indexValue != null || (item.getCampaignId() != null && item.getCampaignId() > 0) || PriceUtils.hasValue(item.getManualDiscountPct()) || enableReverseTaxes)
                        continue;

                    List<Category> categories = Lists.newArrayList();
                    if (product.getCategoriesIds() != null) {
                        // Wraps each category id in a Category through an anonymous subclass whose
                        // initializer sets the id.
                        categories = Lists.transform(product.formatCategoryIds(product.getCategoriesIds()), id -> new Category() {{
                            setId(id);
                        }});
                    }

                    List<ProgressiveDiscountGrouped> groupedByTable = ProgressiveDiscountUtils.matchGroups(grouped, item.getProductId(), categories, pricingTable);
                    // Items with no matching group, or with neither an edited price nor a base
                    // price, are left unchanged.
                    if (groupedByTable == null || groupedByTable.isEmpty() || (item.getPriceEdited() == 0 && item.getPriceWithoutDiscount() == 0))
                        continue;

                    // The base is the item's undiscounted price, or the edited price when that
                    // base is 0.
                    final double priceWithoutDiscount = item.getPriceWithoutDiscount() == 0 ? item.getPriceEdited() : item.getPriceWithoutDiscount();
                    final double discountValue = OrderEditActivity.selectProgressiveDiscount(groupedByTable, item.getProductId(), categories, item.getQuantity(), item.getUnitWeight(), priceWithoutDiscount, attributes);
                    final double price = PriceUtils.computeUnitValueWithDiscount(priceWithoutDiscount, discountValue);
                    // Nothing changes when the price already matches, or when no tier applies to
                    // an item that already has a price.
                    if (item.getPrice() == price || (discountValue == 0 && item.getPrice() != 0)) {
                        continue;
                    }

                    Log.w("items", "Item[" + product.getName() + "] mudou o desconto para [" + discountValue + "]");
                    item.setPrice(price);
                    // The per-unit progressive value is the base minus the new price; for example,
                    // base 50 and new price 45 store 5.
                    item.setProgressiveDiscountValue(priceWithoutDiscount - item.getPrice());
                } catch (SQLException e) {
                    PostLog.get().post(e);
                }
            }

        } catch (SQLException e) {
            PostLog.get().post(e);
        }

    }

    /**
     * @param i posição do item no pedido
     * @see OnItemLongClickListener
     */
    private void showItemConfirmDelete(final int i) {
        // An item with a campaign id of 0 or more deletes every item of that campaign. Any other
        // item deletes only itself. Each path rebuilds the list, saves and refreshes after the
        // user confirms.
        final OrderToSendItem item = order.getItem(i);
        if (item.getCampaignId() != null && item.getCampaignId() >= 0) {
            final Campaign c = DatabaseHelper.get().queryForId(Campaign.class, item.getCampaignId());
            new AlertDialog.Builder(this).setTitle("Excluir itens da campanha '" + c.getName() + "'?").setPositiveButton("Confirmar", (dialog, which) -> {
                order.removeItemsByCampaignId(c.getId());

                setupOrderItemsList(order.getItems());
                saveOrder(order);
                refresh();
            }).create().show();
        } else {
            new AlertDialog.Builder(this).setTitle("Excluir item '" + item.getName() + "'?").setPositiveButton("Confirmar", (dialog, which) -> {
                order.removeItem(i);

                setupOrderItemsList(order.getItems());

                // The tax total is cleared once no items remain.
                if (order.getItems().isEmpty()) order.setTaxesSumValue(null);

                saveOrder(order);
                refresh();
            }).create().show();
        }
    }

    /**
     * @param position
     * @see OnItemLongClickListener
     */
    private void showItemNotesEditor(final int position) {
        // Edits a fresh copy of the draft. item points into that copy, so saving order1 stores the
        // new notes.
        final OrderToSend order1 = createOrderToSend();
        final OrderToSendItem item = order1.getItem(position);
        final EditText notesEt = new EditText(this);

        notesEt.setText(item.getNotes());

        notesEt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        notesEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // At 256 characters or more, a toast and an error dialog appear, and the dialog
                // button truncates the text to its first 255 characters. The shorter text does not
                // trigger this branch again.
                if (s.length() >= 256) {
                    final String message256 = "A observação não pode ter mais de 256 caracteres.";
                    Toast.makeText(OrderEditActivity.this, message256, Toast.LENGTH_SHORT).show();

                    DialogHelper.showErrorDialog(OrderEditActivity.this, message256, button -> {
                        Usage.track("Novo pedido: " + message256);
                        notesEt.setText(s.subSequence(0, 255));
                    });
                }
            }
        });

        // Notes are saved only through Save; closing the dialog any other way discards them.
        new AlertDialog.Builder(this).setTitle("Observação do item '" + item.getName() + "':").setView(notesEt).setPositiveButton("Salvar", (dialog, which) -> {
            item.setNotes(notesEt.getText().toString());
            saveOrder(order1);
            refresh();
        }).create().show();
    }

    /**
     * A value discount and a percent discount exclude each other: setting the value zeroes the
     * percent on the draft and in the fields. Then taxes, commission and the screen are
     * recomputed.
     */
    private void applyValueDiscountOnOrderTotal(final double value) {
        final OrderToSend order = loadOrder();
        order.setValueDiscount(value);
        order.setPercentDiscount(0d);
        valueDiscount = value;
        percentDiscount = 0;

        saveOrder(order);

        updateTaxes();
        updateCommission();
        refresh();
    }

    /**
     * Uses the decorator of the saved draft.
     */
    private void updateCommission() {
        updateCommission(getSalesOrderDecorator());
    }

    /**
     * getOrderFromDecorator already saves. The second save adds the commission total to the order
     * stored in the field.
     */
    private void updateCommission(SalesOrderDecorator decorator) {

        decorator.applyCommission();

        OrderToSend o = getOrderFromDecorator(decorator);
        order = o;
        order.setComissionValue(decorator.getTotalComission());
        saveOrder(order);
    }

    /**
     * Uses the decorator of the saved draft.
     */
    private void updateTaxes() {
        updateTaxes(getSalesOrderDecorator());
    }

    private void updateTaxes(SalesOrderDecorator decorator) {
        // Does nothing unless taxes are computed. Otherwise the field order takes the decorator's
        // items and the tax total, and is saved.
        if (!computeTaxes) return;

        order = getOrderFromDecorator(decorator);
        order.setTaxesSumValue(decorator.getTotalTaxes());
        Log.i("icms", "Regras aplicadas (order): " + gson.toJson(order.getItems()));
        saveOrder(order);
    }

    /**
     * Uses the current static clientId.
     */
    public static OrderToSend getOrderFromDecorator(SalesOrderDecorator decorator) {
        return getOrderFromDecorator(decorator, clientId.intValue());
    }
    /**
     * Static, with side effects: it sets the static clientId, replaces the items with the
     * decorator's, updates the static isQuotation, and saves the draft. Every caller therefore
     * overwrites the stored draft.
     */
    public static OrderToSend getOrderFromDecorator(SalesOrderDecorator decorator, int clientId) {
        OrderEditActivity.clientId = clientId;
        // The header comes from the decorator's order. The items are then replaced so they match
        // the decorator's items.
        OrderToSend o = OrderToSend.getOrderToSendFromHistory(OrderConverter.convertFromDecorator(decorator.getOrder()));
        o.getItems().clear();
        o.getItems().addAll(OrderConverter.convertToSendItem(decorator.getItems()));

        // A quotation order makes later createOrderToSend calls keep the quotation flag.
        isQuotation = Boolean.TRUE.equals(o.isQuotation());
        saveOrder(o);

        return o;
    }

    /**
     * Stores the manual freight value, then recomputes taxes and the screen. Commission is not
     * recomputed here.
     */
    private void applyFreightValueOnOrderTotal(final double value) {
        final OrderToSend order = loadOrder();
        order.setFreightValue(value);
        saveOrder(order);

        updateTaxes();
        refresh();
    }

    /**
     * Menu for a long press on an item. Campaign items offer only notes and delete. The position
     * is captured when refresh builds the row, and refresh rebuilds every listener after each
     * change.
     */
    class OnItemLongClickListener implements View.OnLongClickListener {
        private final int position;
        private final OrderToSendItem item;

        public OnItemLongClickListener(final int position, final OrderToSendItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public boolean onLongClick(final View v) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OrderEditActivity.this);
            builder.setTitle(R.string.new_order_item_choose_action);
            final String editString = getString(R.string.new_order_item_edit);
            final String notesString = getString(R.string.new_order_item_notes);
            final String deleteString = getString(R.string.new_order_item_delete);

            final CharSequence[] choices;
            if (item.getCampaignId() != null && item.getCampaignId() > 0) {
                choices = new CharSequence[]{notesString, deleteString};
            } else {
                choices = new CharSequence[]{editString, notesString, deleteString};
            }
            final CharSequence[] choices1 = choices;
            builder.setItems(choices, (dialog, which) -> {
                dialog.dismiss();
                // Choices are matched by their label text, so each label must differ.
                if (choices1[which].equals(editString)) {
                    showItemEditor(position);
                } else if (choices1[which].equals(notesString)) {
                    showItemNotesEditor(position);
                } else if (choices1[which].equals(deleteString)) {
                    showItemConfirmDelete(position);
                }
            }).create().show();
            return true;
        }
    }

    /**
     * Tap handler for an item row. Campaign items are not opened in the editor; the list is only
     * rebuilt. Other items are saved with the draft and sent to OrderItemEditor with the order,
     * index, user, table context and commodity price. The result uses REQUEST_CODE_EDIT_ITEM.
     */
    class OnItemClickListener implements View.OnClickListener {
        private final int position;
        private final OrderToSendItem item;

        OnItemClickListener(final int position, final OrderToSendItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            // The draft is rebuilt from the current view state before either path runs.
            order = createOrderToSend();
            if (item.getCampaignId() != null && item.getCampaignId() > 0) {
                setupOrderItemsList(order.getItems());
                return;
            }

            saveOrder(order);

            OrderItemEditor_.intent(OrderEditActivity.this).order(order)
                    .index(position).item(item)
                    .userId(userId)
                    .customerHasPricingTable(clientHasPricingTable)
                    .orderPricingTableId(pricingTableId)
                    .goldCommodityPrice(goldCommodityPrice)
                    .startForResult(OrderEditActivity.REQUEST_CODE_EDIT_ITEM);
        }

    }

    /**
     * Terms are built before forms because choosing a term can preselect a form. Logging before
     * and after shows whether the ids changed.
     */
    private void loadPaymentInfo() {
        logPaymentInfo("onCreate");

        loadPaymentTerms();
        loadPaymentForms();

        logPaymentInfo("onCreate");
    }

    /**
     * A client list such as "3,7" limits forms to ids 3 and 7. With a list, the query gets -1
     * instead of the pricing table id. The first entry is a "select" placeholder with id 0, which
     * is never enabled. When no form is chosen yet, the first allowed form becomes payFormsId.
     */
    private void loadPaymentForms() {
        final String clientPayFormsIds = client.getPayFormsIds();

        final Set<Integer> payFormsIdList = Sets.newHashSet();
        // Every comma-separated part must be an integer, since each one is parsed.
        if (!android.text.TextUtils.isEmpty(clientPayFormsIds)) {
            payFormsIdList.addAll(Lists.transform(Lists.newArrayList(clientPayFormsIds.split(",")), Integer::parseInt));
        }

        final List<PaymentForm> paymentForms = DatabaseHelper.get().retrievePaymentInfoByPricingTableId(new PaymentForm(), payFormsIdList.isEmpty() ? pricingTableId : -1);
        paymentFormsSpinner.setPrompt(getString(R.string.new_order_payment_forms));
        final List<PaymentForm> forms = new ArrayList<>();

        final PaymentForm t = new PaymentForm();
        t.setName(getString(R.string.select));
        t.setId(0);
        t.setMinValue(-1d);
        forms.add(t);

        for (final PaymentForm paymentForm : paymentForms) {
            if (!payFormsIdList.isEmpty() && !payFormsIdList.contains(paymentForm.getId())) continue;

            if (payFormsId <= 0) payFormsId = paymentForm.getId();

            forms.add(paymentForm);
        }
        // Rows below their minimum value are drawn at half opacity and cannot be selected. The
        // dropdown also shows each positive minimum.
        paymentFormsAdapter = new ArrayAdapter<PaymentForm>(this, R.layout.spinner_configuration_item, forms) {
            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.list_item_payment_info, parent, false);
                final PaymentForm formItem = super.getItem(position);

                ((TextView) view.findViewById(R.id.paymentInfoName)).setText(formItem.getName());
                view.setAlpha(isEnabled(position) ? 1 : .5f);

                final boolean hasMinValue = formItem.getMinValue() != null && formItem.getMinValue() > 0;
                final TextView minValueText = view.findViewById(R.id.paymentInfoMinValue);
                minValueText.setVisibility(hasMinValue ? VISIBLE : GONE);
                if (hasMinValue)
                    minValueText.setText(getString(R.string.min_value_payment, Formatters.cf.format(formItem.getMinValue())));
                return view;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final TextView view = (TextView) super.getView(position, convertView, parent);
                final PaymentForm formItem = super.getItem(position);

                view.setAlpha(isEnabled(position) ? 1 : .5f);
                view.setText(formItem.getName());
                return view;
            }

            @Override
            public boolean isEnabled(final int position) {
                final PaymentForm pf = super.getItem(position);
                final boolean hasMinValue = pf.getMinValue() != null && pf.getMinValue() > 0;
                // Enabled when the form has no positive minimum or the order value reaches it, and
                // only for real ids above 0. For example, a minimum of 500 with a value of 300 is
                // disabled.
                return (!hasMinValue || !(orderValueWithoutOrderDiscount < pf.getMinValue())) && pf.getId() > 0;
            }
        };
        // A form fixed by the sales order type cannot be changed.
        paymentFormsSpinner.setEnabled(!salesOrderTypeHasPayForms);
        paymentFormsSpinner.setAdapter(paymentFormsAdapter);
        paymentFormsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                setOrderPaymentForms(forms.get(position));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Below the form's minimum, and unless the sales order type fixes the form, the choice is
     * cleared to -1, saved and reset to the placeholder. Choosing the current form does nothing,
     * which stops loops from setPFSpinnerValue. Otherwise it stores the form, saves and refreshes.
     */
    private void setOrderPaymentForms(final PaymentForm pf) {
        // A null minimum becomes -1, so any order value passes.
        final Double minValue = pf.getMinValue() == null ? -1 : pf.getMinValue();
        if (orderValueWithoutOrderDiscount < minValue && !salesOrderTypeHasPayForms) {
            payFormsId = -1;

            saveOrder(createOrderToSend());
            setPFSpinnerValue(paymentFormsSpinner, -1);
            return;
        }

        final int paymentFormsIdTmp = pf.getId();
        if (paymentFormsIdTmp == payFormsId) return;

        payFormsId = paymentFormsIdTmp;
        payFormsName = pf.getName();

        Log.d("payment-info", "Atualizando pay form para [" + payFormsName + "]");
        saveOrder(createOrderToSend());
        refresh();
        logPaymentInfo("paymentFormsSpinner");
    }


    /**
     * A client list of "0" or an empty list means no restriction. A term is allowed if it is in
     * the client's list or is the sales order type's default term. When no term is chosen yet, the
     * first allowed term whose minimum is within the order value is chosen. For example, with
     * terms A (min 0) and B (min 1000) and a value of 500, A is chosen.
     */
    private void loadPaymentTerms() {
        final String clientPayTermsIds = client.getPayTermsIds();
        final Set<Integer> payTermsIdList = Sets.newHashSet();

        if (!android.text.TextUtils.isEmpty(clientPayTermsIds) && !clientPayTermsIds.equals("0")) {
            payTermsIdList.addAll(Lists.transform(Lists.newArrayList(clientPayTermsIds.split(",")), Integer::parseInt));
        }

        final List<PaymentTerm> paymentTerms = DatabaseHelper.get().retrievePaymentInfoByPricingTableId(new PaymentTerm(), payTermsIdList.isEmpty() ? pricingTableId : -1);
        paymentTermsSpinner.setPrompt(getString(R.string.new_order_payment_terms));
        final List<PaymentTerm> terms = new ArrayList<>();

        final PaymentTerm t = new PaymentTerm(); // PRIMEIRO ITEM
        t.setName(getString(R.string.select));
        t.setId(0);
        t.setMinValue(-1d);
        terms.add(t);

        for (final PaymentTerm pt : paymentTerms) {
            final double minValue = pt.getMinValue() == null ? -1 : pt.getMinValue();
            // The type's default term is read only when salesOrderTypeHasPayTerms is true, which
            // changeSalesOrderType sets only for a loaded type.
            final boolean allowedTerm = payTermsIdList.isEmpty() || payTermsIdList.contains(pt.getId()) || (salesOrderTypeHasPayTerms && salesOrderType.getDefaultPaymentTermsId().intValue() == pt.getId());
            // For a term that is already selected, has a non-zero discount and is within its
            // minimum, the payment-term discount is applied again.
            if (minValue <= orderValueWithoutOrderDiscount && payTermsId <= 0 && allowedTerm) {
                payTermsId = pt.getId();
            } else if (minValue <= orderValueWithoutOrderDiscount && payTermsId == pt.getId() && (pt.getDiscount() != null && pt.getDiscount() != 0)) {
                setOrderPayTermsDiscount(pt);
            }

            // Skips terms outside the client's list unless the term is the sales order type's
            // default.
            if (!payTermsIdList.isEmpty() && !payTermsIdList.contains(pt.getId()) && (!salesOrderTypeHasPayTerms || salesOrderType.getDefaultPaymentTermsId().intValue() != pt.getId()))
                continue;

            terms.add(pt);

            if (minValue <= orderValueWithoutOrderDiscount && payTermsId <= 0) {
                payTermsId = pt.getId();
            } else if (minValue <= orderValueWithoutOrderDiscount && payTermsId == pt.getId() && (pt.getDiscount() != null && pt.getDiscount() != 0)) {
                setOrderPayTermsDiscount(pt);
            }
        }

        paymentTermsAdapter = new ArrayAdapter<PaymentTerm>(this, R.layout.spinner_configuration_item, terms) {
            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final boolean isEnabled = isEnabled(position);
                final View view = inflater.inflate(R.layout.list_item_payment_info, parent, false);
                final PaymentTerm formItem = super.getItem(position);

                final TextView termNameEdit = view.findViewById(R.id.paymentInfoName);
                termNameEdit.setText(formItem.getName());

                view.setAlpha(isEnabled ? 1 : .5f);

                final TextView minValueTextView = view.findViewById(R.id.paymentInfoMinValue);
                final boolean hasMinValue = formItem.getMinValue() != null && formItem.getMinValue() > 0;
                minValueTextView.setVisibility(hasMinValue ? VISIBLE : GONE);
                if (hasMinValue)
                    minValueTextView.setText(getString(R.string.min_value_payment, Formatters.cf.format(formItem.getMinValue())));
                return view;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final TextView view = (TextView) super.getView(position, convertView, parent);
                final PaymentTerm formItem = super.getItem(position);

                view.setAlpha(isEnabled(position) ? 1 : .5f);
                view.setText(formItem.getName());
                return view;
            }

            @Override
            public boolean isEnabled(final int position) {
                final PaymentTerm pt = super.getItem(position);
                final boolean hasMinValue = pt.getMinValue() != null && pt.getMinValue() > 0;
                return (!hasMinValue || !(orderValueWithoutOrderDiscount < pt.getMinValue())) && pt.getId() > 0;
            }
        };
        // A term fixed by the sales order type cannot be changed.
        paymentTermsSpinner.setEnabled(!salesOrderTypeHasPayTerms);
        paymentTermsSpinner.setAdapter(paymentTermsAdapter);
        paymentTermsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                setOrderPaymentTerms(terms.get(position));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The term that was selected before the current change. setOrderPayTermsDiscount uses it to
     * tell whether a balance-flex discount must be cleared.
     */
    private PaymentTerm oldPayTerms;

    /**
     * Reads the order value from the field order first, so `order` must be set. The draft's
     * order-level discounts are reset. The term discount goes to slot 1 when it is a balance-flex
     * discount, otherwise to slot 0, and the other slot is zeroed.
     */
    private void setOrderPayTermsDiscount(final PaymentTerm pt) {
        orderValueWithoutOrderDiscount = order.getValue();
        final OrderToSend orderToSend = loadOrder();
        orderToSend.setValueDiscount(0d);
        orderToSend.setPercentDiscount(0d);

        final Double discount = pt.getDiscount();
        final boolean isBalanceFlexDiscount = pt.getBalanceFlexDiscounts();

        if (!PriceUtils.isNull(discount)) {
            // The balance-flex flag is unboxed, so terms must carry it.
            if (isBalanceFlexDiscount) {
                orderToSend.setPercentDiscount1(discount);
                orderToSend.setPercentDiscount0(0d);
            } else {
                orderToSend.setPercentDiscount0(discount);
                orderToSend.setPercentDiscount1(0d);
            }
        } else {
            // Without a term discount, slot 1 is cleared only when the previous term put a
            // balance-flex discount there. Slot 0 is always cleared.
            if (oldPayTerms != null && oldPayTerms.getBalanceFlexDiscounts()) {
                orderToSend.setPercentDiscount1(0d);
            }
            orderToSend.setPercentDiscount0(0d);
        }

        saveOrder(orderToSend);
    }

    /**
     * Records the previous term, then checks the minimum (unless the type fixes terms) and ignores
     * the current term. It then stores the term, optionally preselects its form, updates item
     * prices, rebuilds discounts in a decorator, saves, and recomputes taxes, commission and the
     * screen.
     */
    private void setOrderPaymentTerms(final PaymentTerm pt) {
        final Double minValue = pt.getMinValue() == null ? -1 : pt.getMinValue();
        final OrderToSend order = createOrderToSend();

        // Pega o valor antigo
        oldPayTerms = getPayTermsById(order.getPayTermsId());

        // A term below its minimum is cleared to -1 and the spinner reset, unless the sales order
        // type fixes the term.
        if (orderValueWithoutOrderDiscount < minValue && !salesOrderTypeHasPayTerms) {
            payTermsId = -1;

            saveOrder(order);
            setPTSpinnerValue(paymentTermsSpinner, -1);
            return;
        }

        final int paymentTermsIdTmp = pt.getId();
        // Re-selecting the current term stops here, which keeps setPTSpinnerValue from looping.
        if (paymentTermsIdTmp == payTermsId) return;

        payTermsId = paymentTermsIdTmp;
        payTermsName = pt.getName();
        // With pay forms tied to terms, the term's form is selected in the forms spinner, which
        // runs setOrderPaymentForms.
        if (enablePayFormsByPayTerms && pt.getPayFormsId() != null && pt.getPayFormsId() > 0 && !salesOrderTypeHasPayTerms) {
            setPFSpinnerValue(paymentFormsSpinner, pt.getPayFormsId());
        }

        Log.d("payment-info", "Atualizando pay term para [" + payTermsName + "]");
        // atualiza valores antes de tudo
        order.getItems().forEach(item -> {
            // Items whose product is missing keep their values. The others are repriced after
            // payTermsId changes, because index prices depend on the term.
            final Product product = DatabaseHelper.get().getProductById(item.getProductId());
            if (product == null) return;

            updateItemValues(item, product);
        });

        // Built before the discount slots change; its order is replaced below with the saved
        // draft.
        final SalesOrderDecorator orderDecorator = getSalesOrderDecorator(order);
        // atualiza o valor do desconto por meio de bal flex ou com base no pay terms
        setOrderPayTermsDiscount(pt);

        // The decorator now works on the draft as saved by setOrderPayTermsDiscount, with the new
        // term set explicitly.
        orderDecorator.setOrder(OrderConverter.convert(loadOrder()));
        orderDecorator.getOrder().setPaymentTerms(pt.asPaymentTerms());
        orderDecorator.setUserBalanceByProfitMarginEnabled(enabledBalanceFlexByProfitMargin);
        orderDecorator.setSumIpiInIcmsInterIfCustomerWithoutIE(sumIpiInIcmsInterIfCustomerWithoutIE);
        orderDecorator.setEnableReverseTaxes(enableReverseTaxes);

        orderDecorator.applyDiscounts(orderDecorator.getOrder().getPaymentTerms());

        // Converting saves the result as the draft, and the same order then becomes the field
        // value.
        OrderToSend o = getOrderFromDecorator(orderDecorator);
        logPaymentInfo("paymentTermsSpinner");

        saveOrder(o);

        this.order = o;

        // The same decorator is used, so taxes and commission reflect the discounts just applied.
        updateTaxes(orderDecorator);
        updateCommission(orderDecorator);

        refresh();
    }

    /**
     * Negative ids have no term and return null.
     */
    private PaymentTerm getPayTermsById(final int id) {
        if (id < 0) return null;

        return DatabaseHelper.get().retrieveById(new PaymentTerm(), id);
    }

    /**
     * Logs the in-memory form and term ids next to the ones stored in the draft, or -1 when there
     * is no draft.
     */
    private void logPaymentInfo(final String msg) {
        final OrderToSend orderCheck = loadOrder();
        final int presentPayTerms = (orderCheck == null) ? -1 : orderCheck.getPayTermsId();
        final int presentPayForms = (orderCheck == null) ? -1 : orderCheck.getPayFormsId();

        Log.i("payment-info", msg + ": form/term [" + payFormsId + "/" + payTermsId + "] stored [" + presentPayForms + "/" + presentPayTerms + "]");
    }

    /**
     * Shows nothing without a minimum markup or with markup pricing off. Markup above the minimum
     * is black; at or below it is red. For example, minimum 0.30 and markup 0.30 show red.
     */
    private void refreshMarkupState() {
        if ((minMarkup == null) || !useMarkup) return;
        orderMarkupView.setText(Formatters.pf0.format(orderMarkupValue));
        orderMarkupView.setTextColor(orderMarkupValue > minMarkup ? Color.BLACK : Color.RED);
    }

    /**
     * With no tables at all, the listener runs at once. A single available table is chosen without
     * asking. Otherwise a dialog that cannot be cancelled lists the distinct, non-empty table
     * names sorted alphabetically. The first table stored under a repeated name is the one used.
     */
    private void showPricingTablePicker(final OnChangeListener listener) {
        Usage.track("Selecao de tabela de precos");
        final boolean noPricingTable = DatabaseHelper.get().count(new com.galdevex.android.ajili.database.PricingTable()) == 0;
        Usage.track("Selecao de tabela de precos");
        if (noPricingTable) {
            listener.onChanged();
            return;
        }

        // The user's own enabled tables, or all enabled tables when the user has none.
        List<com.galdevex.android.ajili.database.PricingTable> pricingTables = selectPricingTables(userId);
        if (pricingTables.size() == 1) {
            changePricingTable(pricingTables.get(0).getId());
            listener.onChanged();
            return;
        }

        final Map<String, com.galdevex.android.ajili.database.PricingTable> pricingTablesMap = new HashMap<>();
        for (final com.galdevex.android.ajili.database.PricingTable pt : pricingTables) {
            final String name = pt.getName();
            if (TextUtils.isEmpty(name)) continue;
            if (pricingTablesMap.containsKey(name)) continue;
            pricingTablesMap.put(pt.getName(), pt);
        }

        final AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OrderEditActivity.this);
        builder.setTitle(getString(R.string.new_order_pricing_table_choose));

        // Sorting only the names keeps the dialog order independent of the database order.
        final List<String> itemsNames = new ArrayList<>(pricingTablesMap.keySet());
        itemsNames.sort(String::compareTo);

        builder.setItems(itemsNames.toArray(new String[itemsNames.size()]), (dialog, which) -> {
            if (which != 0) dialog.dismiss();

            final com.galdevex.android.ajili.database.PricingTable item = pricingTablesMap.get(itemsNames.get(which));

            changePricingTable(item.getId());
            Log.d("table", "pricingTableId selected: " + item.getId());

            listener.onChanged();
        });
        builder.setCancelable(false);

        final android.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Removes inactive types from the shared list itself. A single remaining type is chosen
     * without asking. Otherwise a dialog that cannot be cancelled lists the types in recommended
     * order. The chosen type is stored in salesOrderType before the listener goes on to the
     * pricing table.
     */
    private void showSalesOrderTypePicker(final OnChangeListener listener) {
        Usage.track("Selecao de tipo de pedido");

        order = loadOrder();

        salesOrderTypeList.removeIf(st -> st.getActive() == 0);
        boolean salesOrderTypeListOneItem = salesOrderTypeList.size() == 1;

        Usage.track("Selecao de tipo de pedido");

        if (salesOrderTypeListOneItem) {
            changeSalesOrderType((salesOrderType = salesOrderTypeList.get(0)).getId());
            listener.onChanged();
            return;
        }

        // Collectors.toMap rejects duplicate keys, so type names must be unique here.
        final Map<String, SalesOrderType> salesOrderTypeMap = salesOrderTypeList.stream().collect(Collectors.toMap(SalesOrderType::getName, item -> item));

        final AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OrderEditActivity.this);
        builder.setTitle(getString(R.string.select_sales_order_type));

        final List<String> itemsNames = salesOrderTypeList.stream().map(SalesOrderType::getName).collect(Collectors.toList());

        builder.setItems(itemsNames.toArray(new String[itemsNames.size()]), (dialog, which) -> {
            if (which != 0) dialog.dismiss();

            changeSalesOrderType((salesOrderType = salesOrderTypeMap.get(itemsNames.get(which))).getId());
            Log.d("salesOrderType", "salesOrderTypeId selected: " + salesOrderType.getId());
            listener.onChanged();
        });
        builder.setCancelable(false);

        final android.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Static query of the user's enabled tables, falling back to every enabled table. A null
     * userId builds "user_id = null", which SQL never matches, so it also falls back to all
     * enabled tables.
     */
    public static List<com.galdevex.android.ajili.database.PricingTable> selectPricingTables(final Integer userId) {
        final com.galdevex.android.ajili.database.PricingTable c = new com.galdevex.android.ajili.database.PricingTable();
        final List<com.galdevex.android.ajili.database.PricingTable> pricingTables = DatabaseHelper.get().retrieveByRawQuery(c, "SELECT * FROM " + c.getTableName() + " WHERE user_id = " + userId + " AND enabled = 1");
        return pricingTables.isEmpty() ? DatabaseHelper.get().retrieveAll(new com.galdevex.android.ajili.database.PricingTable(), "enabled = 1", null) : pricingTables;
    }

    /**
     * An unknown id sets the table to -1 and clears pricingTable without a toast. A found table
     * reloads the price map and reprices items. The order is then rebuilt through a decorator, its
     * progressive discounts are recomputed, and it is saved. o is the last version saved.
     */
    private void changePricingTable(final Integer pricingTableIdTmp) {
        final com.galdevex.android.ajili.database.PricingTable pricingTableEntity = DatabaseHelper.get().retrieveById(new com.galdevex.android.ajili.database.PricingTable(), pricingTableIdTmp);
        pricingTableId = pricingTableEntity == null ? -1 : pricingTableEntity.getId();
        if (pricingTableEntity != null) {
            pricingTable = pricingTableEntity.toDbClass();

            loadPricesFromPricingTable();
            updateAllItemsValues();
            Toast.makeText(OrderEditActivity.this,
                    getString(R.string.new_order_pricing_table_in_use, pricingTableEntity.getName()),
                    Toast.LENGTH_SHORT).show();
        } else {
            pricingTable = null;
        }
        Log.d("table", "changing pricingTable: " + pricingTableIdTmp);

        final OrderToSend order = createOrderToSend();

        SalesOrderDecorator decorator;
        // Orders already known to the server are rebuilt through OrderDetailsActivity from their
        // history form; new orders use the local decorator.
        if (order.getOrderId() > 0) {
            decorator = OrderDetailsActivity.getSalesOrderDecorator(order.toOrderHistory());
        } else {
            decorator = getSalesOrderDecorator(order);
        }

        OrderToSend o = OrderToSend.getOrderToSendFromHistory(OrderConverter.convertFromDecorator(decorator.getOrder()));
        o.setItems(OrderConverter.convertToSendItem(decorator.getItems()));

        updateProgressiveDiscount(o.getItems());
        updateAllItemsValues();

        saveOrder(o);
        refresh();
    }

    /**
     * Refreshes after the change.
     */
    private void changeSalesOrderType(final Integer salesOrderTypeIdTmp) {
        changeSalesOrderType(salesOrderTypeIdTmp, true);
    }

    /**
     * Ids of 0 or less fall back to type 1. A missing type leaves everything unchanged. A type
     * with a default form or term applies it through the normal setters, which skip the
     * minimum-value check because the type flags are already set. The refresh argument only
     * controls the last refresh; those setters may refresh on their own.
     */
    private void changeSalesOrderType(final Integer salesOrderTypeIdTmp, boolean refresh) {
        salesOrderType = DatabaseHelper.get().queryForId(SalesOrderType.class, salesOrderTypeIdTmp > 0 ? salesOrderTypeIdTmp : 1);
        if (salesOrderType == null) return;
        salesOrderTypeId = salesOrderType.getId();

        Toast.makeText(OrderEditActivity.this,
                getString(R.string.new_sales_order_type_in_use, salesOrderType.getName()),
                Toast.LENGTH_SHORT).show();

        // This flag also disables the forms spinner the next time loadPaymentForms runs.
        salesOrderTypeHasPayForms = salesOrderType.getDefaultPaymentFormsId() != null && salesOrderType.getDefaultPaymentFormsId() > 0;
        if (salesOrderTypeHasPayForms) {
            final PaymentForm paymentForms = DatabaseHelper.get().retrieveById(new PaymentForm(), salesOrderType.getDefaultPaymentFormsId());
            if (paymentForms != null) setOrderPaymentForms(paymentForms);
        }

        // This flag also disables the terms spinner and allows the type's default term past the
        // client restriction in loadPaymentTerms.
        salesOrderTypeHasPayTerms = salesOrderType.getDefaultPaymentTermsId() != null && salesOrderType.getDefaultPaymentTermsId() > 0;
        if (salesOrderTypeHasPayTerms) {
            final PaymentTerm paymentTerms = DatabaseHelper.get().retrieveById(new PaymentTerm(), salesOrderType.getDefaultPaymentTermsId());
            if (paymentTerms != null) setOrderPaymentTerms(paymentTerms);
        }

        Log.d("type", "changing salesOrderType: " + salesOrderTypeIdTmp);

        salesOrderTypeName.setText(salesOrderType.getName());

        // Saves the new type id through createOrderToSend.
        saveOrder(createOrderToSend());
        if (refresh)
            refresh();
    }

    /**
     * Static wrapper that returns the best matching tier's percentage, or 0 when no tier matches.
     */
    public static double selectProgressiveDiscount(final List<ProgressiveDiscountGrouped> grouped, final Integer productId, final List<Category> categoriesList, final double quantity, final Double unitWeight, final Double priceWithoutDiscount, ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes attributes) {
        ProgressiveDiscount bestDiscount = ProgressiveDiscountUtils.selectBestDiscount(grouped, productId, categoriesList, quantity, unitWeight, priceWithoutDiscount, attributes);
        return bestDiscount == null ? 0 : bestDiscount.getDiscountPercentage();
    }

    /**
     * Name-to-distributor map from setupDistributorSelector. setDistributorValue resolves the
     * typed text through it.
     */
    private Map<String, Distributor> distributorsMap = Maps.newHashMap();

    /**
     * -1 means the checkbox was never changed. Afterwards it is 1 or 0.
     */
    protected int palletize = -1;

    /**
     * Selected payment form id, -1 for none.
     */
    int payFormsId = -1;
    /**
     * Static so updateProgressiveDiscount and the index price lookups can read the selected term
     * without an instance.
     */
    static int payTermsId = -1;
    /**
     * Static and rewritten by getOrderFromDecorator, so it follows the last order converted from a
     * decorator.
     */
    static boolean isQuotation = false;

    String payFormsName;
    String payTermsName;

    FreightType freightType = null;

    /**
     * Id under which the order was stored locally. Negative ids mark orders saved offline, and
     * serverResponse removes them after a send.
     */
    Integer localOrderId = -1;
    Integer orderId = -1;
    Boolean editingDraftOrder = false;
    Boolean editingExistentOrder = false;

    /**
     * Undiscounted items total from refresh. Payment spinners use it for enablement and minimum
     * checks.
     */
    private double orderValueWithoutOrderDiscount = 0.00;
    private boolean useMarkup;
    private Double minMarkup = null;
    private Double minAvgWeightPrice;

    /**
     * Reads the saved draft, not the fields, so callers must save before using it.
     */
    public static SalesOrderDecorator getSalesOrderDecorator() {
        return getSalesOrderDecorator(loadOrder());
    }
    /**
     * Wraps OrderConverter so every decorator here is built the same way.
     */
    public static SalesOrderDecorator getSalesOrderDecorator(OrderToSend order) {
        return OrderConverter.convertToDecorator(order);
    }

    /**
     * Writes the projected flex balance to the salesman row. Any failure, including a missing
     * salesman, is only logged.
     */
    private void updateSalesmanBalanceFlex() {
        try {
            Salesman salesman = DatabaseHelper.get().retrieveById(new Salesman(), userId);

            salesman.setBalanceFlex(newBalanceFlex);

            DatabaseHelper.get().updateSQLable(salesman);
        } catch (Exception e) {
            Log.e("balance-flex", "Falha ao salvar o novo saldo flex do usuário após criação do pedido.");
        }
    }

    /**
     * Deducts the cashback spent on this order from the available balance, then adds the earned
     * cashback to either the available or the pending balance.
     */
    private void updateCustomerCashbackBalance() {
        try {
            // For example, 100 available with 30 spent leaves 70; an approved order earning 10
            // ends at 80, while any other order leaves 70 and adds 10 to pending.
            double balanceCashbackPending = cashbackBalanceAvailable - (orderCashbackSpent == null ? 0 : orderCashbackSpent);

            client.setCashbackBalanceAvailable(balanceCashbackPending);

            final double cashbackEarned = orderCashbackEarned == null ? 0 : orderCashbackEarned;
            // Earned cashback goes straight into the available balance only for an approved
            // order. Otherwise it is added to the pending balance. Any failure, including a
            // missing status, is only logged.
            if (approvalStatus.equals(String.valueOf(SalesOrderFlow.APPROVAL_STATUS_APPROVED_ID))) {
                client.setCashbackBalanceAvailable(balanceCashbackPending + cashbackEarned);
            } else {
                client.setCashbackBalancePending(client.getCashbackBalancePending() + cashbackEarned);
            }

            DatabaseHelper.get().updateSQLable(client);
        } catch (Exception e) {
            Log.e("balance-flex", "Falha ao salvar o novo saldo flex do usuário após criação do pedido.");
        }
    }

    /**
     * Saves the sent order's term and form as the client's defaults. init uses them the next time
     * a draft has none. A failure is logged and does not stop sending.
     */
    private void updateDefaultPaymentOptions(OrderToSend od) {
        try {
            Log.i("payment-info", "Salvando formas de pagamento padrão do cliente.");

            Client client = DatabaseHelper.get().retrieveById(new Client(), od.getClientId());

            client.setDefaultPaymentTermsId(od.getPayTermsId());
            client.setDefaultPaymentFormsId(od.getPayFormsId());

            DatabaseHelper.get().updateSQLable(client);
        } catch (Exception e) {
            Log.e("payment-info", "Falha ao salvar formas de pagamento padrão do cliente.", e);
        }
    }

    /**
     * Gates run in order: GPS provider on when required, pending approval confirmation for
     * non-managers, customer distance, and item profit margin. After that, a draft's local copy is
     * removed, the send time is fixed, the defaults and flex balance are saved, and the order goes
     * to the server. The reply arrives in serverResponse.
     */
    public void confirmSendOrder() {
        if (gpsRequired && !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogHelper.showErrorDialog(this, getString(R.string.new_order_gps_mandatory), button -> {
                Usage.track("Novoo.setpedido(order.getpedido()); barrada por GPS inativo!");
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            });

            return;
        }

        final MyPreferences preferences = MyPreferences.get();
        // Only non-managers see this prompt. YES clears the flag so the repeated call skips the
        // prompt; NO sets it so the next attempt asks again.
        if (validateApprovalAuthority && !preferences.getBoolean(MyPreferences.getIsManagerKey(preferences.getServerAlias()), false)
                && enableApprovalAuthority && getSalesOrderDecorator(order).hasSomeItemWithApprovalAuthorityPending(
                percentDiscountManagerAuthority, percentDiscountSupervisorAuthority, percentDiscountSalesmanAuthority)) {
            DialogHelper.showConfirmDialog(this, "Confirma operação? ", "O desconto em alguns itens dentro deste pedido excederam o limite permitido para esta alçada, assim, estes descontos estão pendente de aprovação da alçada superior. \n\nVocê será notificado(a) quando o status do desconto for atualizado, confirma a operação?", button -> {
                if (button.equals(DialogHelper.DialogButton.YES)) {
                    validateApprovalAuthority = false;

                    confirmSendOrder();
                } else {
                    validateApprovalAuthority = true;
                }
            });

            return;
        }

        // Blocks until a GPS fix within the required distance has been seen. The message adds the
        // closest distance when one has been measured.
        if (checkDistanteFromClient && !onTheCustomerLocation) {
            String message = getString(R.string.required_min_distance_from_customer, ClientsTabActivity.formatDistance(requiredDistanceForOrder));

            if (closestDistanceFromCustomer > 0)
                message += (" " + getString(R.string.current_distance_from_customer, ClientsTabActivity.formatDistance(closestDistanceFromCustomer)));


            DialogHelper.showWarnDialog(this, message, button -> {
                Usage.track("Novoo.setpedido(order.getpedido()); barrada por distancia do cliente!");

            });

            return;
        }

        // Uses the saved draft's decorator and orderItems. Items without a cost are skipped, and
        // the check stops evaluating once any item falls in the poor band. If refresh already set
        // blockOrder, the send is refused without checking items.
        if (shouldBlockOrderByMargin && showProfit) {
            final SalesOrderDecorator decorator = getSalesOrderDecorator();

            orderItems.forEach(item -> {
                Double costValue = item.getUnitCost();
                if (costValue == null || blockOrder) return;

                Double quantity = item.getQuantity();
                Double percentMargin = decorator.getProfitMarginItem(
                        quantity * costValue,
                        quantity * item.getUnitValue());

                blockOrder = ProfitFlow.getProfitMargin(profitMargins, percentMargin)
                        .getMarginType().equals(ProfitFlow.ProfitMarginType.PROFIT_MARGIN_POOR.getId());
            });

            if (blockOrder) {
                DialogHelper.showWarnDialog(this,getString(R.string.block_order) + "", button -> {
                    Usage.track("Novoo.setpedido(order.getpedido()); barrada por margem de lucro ruim!");
                });

                return;
            }
        }

        OrderToSend o = createOrderToSend();
        // A draft that came from local history drops its local copy, and the visit is relinked
        // from that local id to the order's id.
        if (editingDraftOrder) {
            cleanOldLocalSavedOrderAndUpdateIdFromVisit(o.getOrderId(), localOrderId, true);
        }

        // A send time already set is kept, so a retried send keeps its first timestamp.
        final long phoneTime = o.getSendTime() == 0 ? Calendar.getInstance().getTimeInMillis() : o.getSendTime();
        o.setSendTime(phoneTime);
        saveOrder(o);

        // Defaults and the flex balance are saved before the server answers, so they persist even
        // when the send later goes offline.
        updateDefaultPaymentOptions(o);

        updateSalesmanBalanceFlex();

        Log.i("pedido enviado: ", gson.toJson(o));

        // The progress dialog stays up until serverResponse shows its own dialog.
        DialogHelper.showLongContactingServerDialog(this);
        ServerConnection.getInstance().sendOrder(o, this, false);
    }

    /**
     * Uses the balance-flex discount and increase limits when flex is on, falling back to
     * ORDER_MAX_PERCENT_DISCOUNT for the discount. The rate is the salesman discount value over
     * the undiscounted items sum; a negative rate means a price increase. Values that
     * Formatters.pf0 prints the same as the limit are not treated as exceeding.
     */
    private boolean exceedsMaxDiscount() {
        Double maxDiscount = null;
        Double maxIncrease = null;
        if (enabledBalanceFlex) {
            maxDiscount = (Double) MyPreferences.param(Parameter.BALANCE_FLEX_MAX_DISCOUNT);
            maxIncrease = (Double) MyPreferences.param(Parameter.BALANCE_FLEX_MAX_INCREASE);
        }
        if (maxDiscount == null) {
            maxDiscount = (Double) MyPreferences.param(Parameter.ORDER_MAX_PERCENT_DISCOUNT);
        }

        final SalesOrderDecorator decorator = getSalesOrderDecorator();
        // For example, a 30 discount value over a 200 undiscounted sum gives 0.15, and -10 over
        // 200 gives -0.05, an increase.
        final double discount = decorator.getTotalSalesmanDiscountValue() / decorator.getItemsSumWithoutDiscounts();

        final boolean exceedsDiscount = maxDiscount != null && discount > maxDiscount
                && !Formatters.pf0.format(discount).equals(Formatters.pf0.format(maxDiscount));
        // An increase is compared with the limit as a positive number: -0.05 exceeds a 0.03
        // increase limit.
        final boolean exceedsIncrease = maxIncrease != null && discount < -maxIncrease
                && !Formatters.pf0.format(-discount).equals(Formatters.pf0.format(maxIncrease));

        if (!exceedsDiscount && !exceedsIncrease) return false;

        DialogHelper.showWarnDialog(this, getString(discount > 0 ? R.string.new_order_max_discount_error : R.string.new_order_max_increase_error,
                Formatters.pf0.format(discount), Formatters.pf0.format(discount > 0 ? maxDiscount : maxIncrease)), null);
        Usage.track("Novo pedido: desconto ultrapassa limite máximo!");
        return true;
    }

    /**
     * Starts from the saved draft, so items, discounts and freight written elsewhere are kept, and
     * overwrites the header with the current view and field state. It never returns null. Callers
     * that want the result stored must save it themselves.
     */
    public OrderToSend createOrderToSend() {
        OrderToSend orderToSend = loadOrder();
        if (orderToSend == null) {
            orderToSend = new OrderToSend();
        }

        orderToSend.setOrderId(orderId);
        orderToSend.setContactId(contactId);
        orderToSend.setClientId(clientId);
        orderToSend.setPayTermsId(payTermsId);
        orderToSend.setPayFormsId(payFormsId);
        orderToSend.setPricingTableId(pricingTableId);
        // Notes are trimmed here, but the watcher saves them untrimmed on each keystroke.
        orderToSend.setNotes(notes.getText().toString().trim());
        orderToSend.setCreationTime(futureDate == null ? null : futureDate.getText().toString());
        orderToSend.setPalletize(palletize);
        orderToSend.setTotalWeight(orderTotalWeight);
        orderToSend.setIsQuotation(isQuotation);
        orderToSend.setDeliveryDate(deliveryDate == null ? null : deliveryDate.getText().toString());
        orderToSend.setFreightType(freightType != null ? freightType.shortName : null);

        // Quoted freight overwrites the freight fields only while one is chosen; a manual freight
        // value stays otherwise.
        if (freight != null) {
            setFreightValue(orderToSend);
        }

        // Extras are stored as JSON, which init reads back as a map.
        orderToSend.setExtras(gson.toJson(extras.getValue()));
        orderToSend.setCommodityPricingId(commodityPricingId);
        orderToSend.setSalesOrderTypeId(salesOrderTypeId);
        orderToSend.setPayWithCashbackBalance(payWithBalance);

        // The distributor is resolved only when its panel is shown.
        if (showDistributor) {
            setDistributorValue(orderToSend);
        }

        return orderToSend;
    }

    /**
     * An unmatched typed name leaves the order's distributor id unchanged.
     */
    private void setDistributorValue(OrderToSend orderToSend) {
        final Distributor selectedDistributor = distributorsMap.get(distributor.getText().toString());
        if (selectedDistributor != null) {
            orderToSend.setDistributorId(selectedDistributor.getId());
        }
    }

    /**
     * Copies the quoted value, carrier data and ETA. Pickup freight is marked FOB and delivered
     * freight CIF.
     */
    private void setFreightValue(OrderToSend orderToSend) {
        if (freight == null) return;

        orderToSend.setFreightValue(freight.getFreightValue());
        orderToSend.setFreightCarrierId(freight.getCarrierId());
        orderToSend.setFreightCarrierPhone(freight.getCarrierPhone());
        orderToSend.setFreightCarrierName(freight.getCarrierName());
        orderToSend.setFreightCarrierFederalId(freight.getCarrierFederalId());
        orderToSend.setFreightEta(freight.getFreightEta());
        orderToSend.setFreightType((freight.getPickup() ? FreightType.FOB : FreightType.CIF).shortName);
    }

    /**
     * Runs when the server cannot be reached. The order is stored locally, and a send task is
     * queued that waits for any client or contact that is not yet created. Stored orders keep
     * their id; new ones get a local invalid id. Items are rewritten with new local ids, the draft
     * is deleted, and the activity finishes with result 3.
     */
    private void proceedOffline() {
        final OrderToSend o = createOrderToSend();
        debugOrder("proceedOffline", o);

        final Boolean hasActiveConnection = AjiliAndroid.hasAnActiveConnection();
        final boolean internetAvailable = AjiliAndroid.isInternetAvailable();

        Usage.track("Offline: novo pedido");

        // pedidos offline recebem um id local invalido
        final int localId = editingExistentOrder ? orderId : getInvalidId();
        o.setOrderId(localId);

        // The history row title shows pending submission when there is no internet, otherwise a
        // slow-connection notice.
        final OrderHistory history = o.toOrderHistory();
        final OrderHistory storedHistory;
        try {
            storedHistory = getOHDao().queryForId(localId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        if (editingExistentOrder && storedHistory != null) {
            updateHistory(history);
        } else {
            history.setOrderNumber(getString(!internetAvailable ? R.string.new_order_pending_submission : R.string.new_order_slow_internet));
            insertHistory(history);
        }

        final SendOrderInternetTask task = new SendOrderInternetTask(this, o, history, serverAlias);
        final TaskScheduler scheduler = TaskScheduler.get();

        // Negative contact or client ids mean those records are still queued. The send task
        // subscribes to their id updates so it can use the real ids once they exist.
        if (o.getContactId() < 0) {
            final AddContactInternetTask addContactTask = scheduler.getAddContactTask(o.getContactId());
            if (addContactTask != null) {
                addContactTask.addIDListener(task);
            }
        }

        if (o.getClientId() < 0) {
            final AddClientInternetTask addClientTask = scheduler.getAddClientTask(o.getClientId());
            if (addClientTask != null) {
                addClientTask.addIDListener(task);
            }
        }

        scheduler.addTask(task);

        // Existing local items for this id are removed first, so a repeated offline save does not
        // duplicate them.
        DatabaseHelper.get().deleteItemsByOrderId(localId);
        for (final OrderToSendItem item : o.getItems()) {
            final OrderItem orderItem = item.toOrderItem();
            final int newItemId = getInvalidId();
            orderItem.setId(newItemId);
            orderItem.setOrderId(localId);
            try {
                DatabaseHelper.get().insert(orderItem);
            } catch (Exception e) {
                // A failed insert is rethrown with every stored item id to show which id collided.
                final List<OrderItem> allOrderItems = DatabaseHelper.get().getAllOrderItems();
                final StringBuilder ids = new StringBuilder();
                for (final OrderItem existingItem : allOrderItems) {
                    ids.append(existingItem.getId());
                    ids.append(",");
                }
                throw new RuntimeException("FALHA NO INSERT. newItemId=" + newItemId + " item=[" + orderItem
                        + "] TODOS IDs DE ITEMS=[" + ids + "] excecao=" + e);
            }
            // The task keeps each local item so their ids can be updated after the send.
            task.addOrderItemToUpdate(orderItem);

            // Each grid row is linked to the new local item id.
            for (final OrderToSendItemGrid grid : item.getGrids()) {
                final OrderItemGrid orderItemGrid = grid.toOrderItemGrid();
                orderItemGrid.setSalesOrderId(localId);
                orderItemGrid.setSalesOrderItemId(newItemId);
                DatabaseHelper.get().insert(orderItemGrid);
            }
        }

        // The draft is deleted only after the history and items are stored.
        preferences().deleteOrderByClientId(clientId);
        saveAsClientLastOrder(history.getTotalValue());
        saveOrderQuotation();

        // With neither check passing, the no-internet dialog is shown; otherwise the
        // slow-connection dialog. Both finish with result 3.
        if (!internetAvailable && !hasActiveConnection) {
            DialogHelper.showNoInternetDialog(this, button -> {
                setResult(3);
                finish();
            });
            return;
        }

        DialogHelper.showInternetDialog(this, getString(R.string.slow_internet_message), button -> {
            setResult(3);
            finish();
        });
    }

    /**
     * Only new orders are recorded as the client's most recent order.
     */
    private void saveAsClientLastOrder(float totalValue) {
        if (!editingExistentOrder) {
            preferences().saveClientRecentOrder(clientId, orderId, System.currentTimeMillis(), totalValue);
        }
    }

    /**
     * Stored under orderId. generateOrderEditIntent reads it back with getIsQuotationOrder.
     */
    private void saveOrderQuotation() {
        preferences().saveIsQuotationOrder(clientId, orderId, isQuotation);
    }

    /**
     * createIfNotExists leaves an existing row with the same id as it is. The history tab is
     * forced to reload.
     */
    private void insertHistory(OrderHistory history) {
        try {
            getOHDao().createIfNotExists(history);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
    }

    /**
     * Also takes the stored id back into orderId.
     */
    private void updateHistory(OrderHistory history) {
        try {
            getOHDao().update(history);
            orderId = history.getId();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
    }

    /**
     * Scroll positions for the product and campaign lists are forgotten after any reply. The
     * prefixes are checked from most to least specific, because "Erro invalidState " also starts
     * with "Erro ".
     */
    @Override
    public void serverResponse(String response) {
        MyPreferences.get().remove("lastVisiblePositionProducts_" + clientId);
        MyPreferences.get().remove("lastVisiblePositionCampaign_" + clientId);

        // A connection error first removes any offline-saved copy, whose id is negative, then
        // stores the order offline again.
        if (response.startsWith("connErro ")) {
            if (localOrderId < 0) {
                cleanOldLocalSavedOrder(localOrderId);
            }
            proceedOffline();
            return;
        }

        if (response.startsWith("Erro invalidState ")) {
            final String message = getString(R.string.order_invalid_status_change, clientName);
            // The prefix "Erro invalidState " is 18 characters long, so the payload starts right
            // after it. The order is still recorded before the warning.
            serverResponsePayload(response.substring(18));
            DialogHelper.showWarnDialog(this, message, button -> {
                setResult(3);
                finish();
            });
            return;
        }

        // Other errors go to the shared handler, and the draft stays in place.
        if (response.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, response);
            return;
        }

        // On success the first three characters are dropped before parsing.
        serverResponsePayload(response.substring(3));
        saveOrderQuotation();

        String message = getString(!editingExistentOrder ? R.string.new_order_submission_success : R.string.edit_order_submission_success);
        if (isQuotation) {
            message = getString(!editingExistentOrder ? R.string.new_quote_submission_success : R.string.edit_quote_submission_success);
        }

        Log.i("edit", "Before finish:" + message);
        DialogHelper.showWarnDialog(this, message, button -> {
            setResult(3);
            finish();
        });
    }

    /**
     * For an offline-saved order, the local copy and its notification are removed first. The
     * payload fields are then parsed, the history row is written with the server id and statuses,
     * items and grids are stored under the returned item ids, and credit, cashback and stock are
     * updated.
     */
    private void serverResponsePayload(String payload) {
        if (localOrderId < 0) {
            cleanOldLocalSavedOrder(localOrderId);
            NotificationManagerCompat.from(this).cancel(localOrderId);
        }

        // id|numero|aprovacao|entrega|faturamento|ids dos itens...
        final String[] fields = payload.split("\\|");
        // Item ids follow the five fixed fields, one per item in order. For example, the sixth and
        // seventh fields hold the first and second item ids.
        orderId = Integer.parseInt(fields[0]);
        final String orderNumber = fields[1];
        approvalStatus = fields[2];
        shippingStatus = fields[3];
        billingStatus = fields[4];

        // Old item rows for the server id are removed before the new ones are inserted.
        DatabaseHelper.get().deleteItemsByOrderId(orderId);

        // Manual prices are keyed by product id. A product that appears twice keeps the first
        // manual price found.
        final Map<Integer, Double> manualPriceByProductId = orderItems.stream()
                .filter(detail -> detail.getManualUnitValueEdited() != null)
                .collect(Collectors.toMap(SalesOrderItem::getProductId, detail -> detail.getManualUnitValueEdited(),
                        (first, second) -> first == null ? second : first));

        final OrderToSend o = loadOrder();
        final OrderHistory history = o.toOrderHistory();
        history.setId(orderId);
        history.setOrderNumber(orderNumber);
        history.setApprovalStatus(approvalStatus);
        history.setShippingStatus(shippingStatus);
        history.setBillingStatus(billingStatus);

        // Credit use is recomputed before the history row is written.
        updateCustomerCreditLimitUsed();

        if (!editingExistentOrder) {
            insertHistory(history);
        } else {
            updateHistory(history);
        }

        // The draft is deleted, so onPause finds nothing to save.
        preferences().deleteOrderByClientId(clientId);

        if (!editingExistentOrder) {
            saveAsClientLastOrder((float) o.getValue());
        }

        // Cashback balances change only when cashback is enabled.
        if (cashbackEnabled) {
            updateCustomerCashbackBalance();
        }

        final boolean isQuotationOrder = approvalStatus.equals(SalesOrderFlow.SalesOrderApprovalStatus.QUOTATION.get().name());
        Log.i("Pedido servidor", gson.toJson(o));

        // Each item takes the next id from the payload, so the reply must list one id per item.
        int fieldIndex = 5;
        for (final OrderToSendItem item : o.getItems()) {
            final OrderItem orderItem = item.toOrderItem();
            final int itemId = Integer.parseInt(fields[fieldIndex++]);
            orderItem.setId(itemId);
            orderItem.setOrderId(orderId);

            final Double manualPrice = manualPriceByProductId.get(orderItem.getProductId());
            if (manualPrice != null) {
                orderItem.setManualPriceEdited(manualPrice);
            }

            DatabaseHelper.get().insert(orderItem);

            final List<OrderToSendItemGrid> grids = item.getGrids();
            for (final OrderToSendItemGrid grid : grids) {
                final OrderItemGrid orderItemGrid = grid.toOrderItemGrid();
                orderItemGrid.setSalesOrderId(orderId);
                orderItemGrid.setSalesOrderItemId(itemId);
                DatabaseHelper.get().insert(orderItemGrid);
            }

            // Stock changes only for non-quotations whose type is 1 or whose type has the stock
            // update flag set to 1.
            updateProductStock(item, grids, isQuotationOrder,
                    salesOrderType.getId().equals(1) || salesOrderType.getUpdateProductStock() != null
                            && salesOrderType.getUpdateProductStock() == 1);
        }

        if (isQuotationOrder && orderId == null) {
            saveOrder(o);
        }
    }

    /**
     * A null result leaves the client's used credit unchanged.
     */
    private void updateCustomerCreditLimitUsed() {
        final Double customerCreditLimitUsed = getCustomerCreditLimitUsed();
        if (customerCreditLimitUsed == null) return;

        client.setCreditLimitUsed(customerCreditLimitUsed);
        DatabaseHelper.get().updateSQLable(client);
    }

    /**
     * Both decorators first take the billing status returned by the server. When editing, the
     * previous order and its forms are passed in as well; the call passes 3 when editing and 2
     * otherwise.
     */
    private Double getCustomerCreditLimitUsed() {
        final Boolean consumeCreditLimitByPayForms = (Boolean) MyPreferences.param(Parameter.ENABLE_COSUME_CREDIT_LIMIT_BY_PAY_FORMS);
        final SalesOrderDecorator decorator = fixBillingStatus(getSalesOrderDecorator());

        if (previousDecorator != null) {
            previousDecorator = fixBillingStatus(previousDecorator);
        }

        return decorator.recomputeCustomerCreditUsed(
                client.getCreditLimitUsed() == null ? 0.0 : client.getCreditLimitUsed().doubleValue(),
                editingExistentOrder ? previousDecorator.getOrder() : null,
                editingExistentOrder ? previousDecorator.getOrder().getPaymentForms() : null,
                editingExistentOrder ? 3 : 2, false, consumeCreditLimitByPayForms);
    }

    /**
     * An unknown status name sets a null billing status.
     */
    private SalesOrderDecorator fixBillingStatus(SalesOrderDecorator decorator) {
        final SalesOrderFlow.SalesOrderBillingStatus status = SalesOrderFlow.SalesOrderBillingStatus.statusByName(billingStatus);
        decorator.getOrder().setBillingStatus(status != null ? status.get().id() : null);
        return decorator;
    }

    /**
     * Static. Does nothing for a missing product, a quotation, or a type that does not update
     * stock. Otherwise it reduces the product stock by the quantity and each matching grid stock
     * by the grid quantity.
     */
    public static void updateProductStock(OrderToSendItem item, List<OrderToSendItemGrid> grids, boolean isQuotationOrder, boolean updateStock) {
        final Product product = retrieveProduct(item.getProductId());
        if (product == null) return;
        if (isQuotationOrder) return;
        if (!updateStock) return;

        product.setStock(product.getStock() - item.getQuantity());
        try {
            DatabaseHelper.get().getDao(Product.class).update(product);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        final List<Stock> stocksByProduct = DatabaseHelper.get().getStocksByProduct(item.getProductId());
        if (grids != null) {
            for (final OrderToSendItemGrid grid : grids) {
                for (final Stock stock : stocksByProduct) {
                    // A grid matches when the first values are equal and the second values are
                    // equal or both negative. For example, grid (5, -1) matches stock (5, -1) and
                    // also stock (5, -3).
                    if (grid.grid1ValueId == stock.getGrid1ValueId() && (grid.grid2ValueId < 0
                            && stock.getGrid2ValueId() < 0 || grid.grid2ValueId == stock.getGrid2ValueId())) {
                        stock.setQuantity(stock.getQuantity() - grid.quantity);
                        DatabaseHelper.get().updateStock(stock);
                    }
                }
            }
        }
    }

    /**
     * Closing the result dialog finishes the activity.
     */
    @Override
    public void didDismissDialog(DialogHelper.DialogButton button) {
        finish();
    }

    /**
     * Deletes the draft before finishing, so onPause sees an empty order and does not save it
     * again.
     */
    public void confirmCancelOrder() {
        Usage.track("Cancelando pedido");
        preferences().deleteOrderByClientId(clientId);
        finish();
    }

    /**
     * Date shared by the future date and delivery date pickers.
     */
    int day;
    int month;
    int year;
    /**
     * Detail form of the items, rebuilt by setupOrderItemsList. Sending, the freight picker, the
     * margin check and the manual price lookup all read it.
     */
    private List<SalesOrderItemDetail> orderItems = Lists.newArrayList();
    /**
     * Loaded in init from the static clientId. Credit, cashback and payment lists read it
     * afterwards.
     */
    private Client client;

    /**
     * When false, checkFinalValueOrder always passes.
     */
    private Boolean blockByCreditLimit;
    Double customerCreditLimit;
    /**
     * Final credit limit from the intent, or the client's own limit.
     */
    Double customerCreditLimitFinal;

    /**
     * Client credit limit reloaded on every refresh.
     */
    private static Float limit;
    private Boolean freightEnabled = false;
    private Boolean freightManuallyEditable = false;
    private Boolean freightIntegrationEnabled = false;
    /**
     * Available credit from init. A value of 0 disables the credit limit check in
     * checkFinalValueOrder.
     */
    private double creditLimitAvailable;
    private int salesOrderTypeId = -1;
    /**
     * Computed in refresh when cashback is on; null until then, which counts as 0 when balances
     * are updated.
     */
    private Double orderCashbackSpent;
    private Double orderCashbackEarned;

    /**
     * ENABLE_PAY_FORMS_TO_PAY_TERMS parameter, read in setOrderPaymentTerms.
     */
    private boolean enablePayFormsByPayTerms = false;
    private boolean salesOrderTypeHasPayTerms = false;
    private boolean salesOrderTypeHasPayForms = false;

    static {
        // Caps index output at three fraction digits.
        indexFormatter.setMaximumFractionDigits(3);
    }

    private boolean enableApprovalAuthority = false;
    /**
     * Lets the approval prompt in confirmSendOrder be skipped once the user has confirmed it.
     */
    private boolean validateApprovalAuthority = true;
    private Double percentDiscountManagerAuthority;
    private Double percentDiscountSupervisorAuthority;
    private Double percentDiscountSalesmanAuthority;
    private boolean freightTypeRequired = false;
    private boolean freightCarrierRequired = false;

    /**
     * Returns the product's own index when it has one. Otherwise it takes the first category index
     * that is not null for the given term. A zero result becomes null. For example, with
     * categories 4 and 9 where 4 gives null and 9 gives 1.2, the result is 1.2. A query failure is
     * logged, and the value found so far is kept.
     */
    public static Double getIndexValue(final Product product, final Integer paymentTermsId) {
        Double value = product == null ? null : product.getPriceIndexValue();

        if (product == null) return null;

        if (!product.hasPriceIndex()) value = null;

        try {
            for (final Integer categoryId : product.formatCategoryIds(product.getCategoriesIds())) {
                // Stops consulting categories once any value, even 0, has been found.
                if (value != null) continue;

                value = DatabaseHelper.get().getIndexValue(paymentTermsId, categoryId);
            }
        } catch (final SQLException e) {
            Log.d("Valor do índice.", e.getMessage());
        }

        return value == null || value == 0 ? null : value;
    }

    /**
     * Newest commodity price. It is static so static helpers and the item editor share it, and the
     * two-argument getItemIndexFinalValue replaces it.
     */
    private static CommodityPricing goldCommodityPrice;

    /**
     * Index times the commodity value, e.g. 1.5 × 300 gives 450. It returns null when either one
     * is missing.
     */
    public static Double getItemIndexFinalValue(final Double indexValue) {
        if (indexValue == null || goldCommodityPrice == null) return null;

        return indexValue * goldCommodityPrice.getValue();
    }

    /**
     * Replaces the shared commodity price before computing, which changes later one-argument calls
     * too.
     */
    public static Double getItemIndexFinalValue(final Double indexValue, final CommodityPricing commodityPricing) {
        goldCommodityPrice = commodityPricing;
        return getItemIndexFinalValue(indexValue);
    }

    /**
     * Keeps the stored index only when the live index is non-null and different, the product has
     * an index, and a table is selected; otherwise the live value is used. For example, stored
     * 1.2, live 1.3 and table 5 give 1.2, while no table gives 1.3. Zero becomes null.
     */
    public static Double getIndexValue(Double indexPriceInDb, Product product, Integer payTermsId, int pricingTableId) {
        Double indexValue = getIndexValue(product, payTermsId);
        if (indexValue == null || indexValue.equals(indexPriceInDb) || !product.hasPriceIndex() || pricingTableId <= 0)
            indexPriceInDb = indexValue;
        return indexPriceInDb == null || indexPriceInDb == 0 ? null : indexPriceInDb;
    }

    private static boolean enablePriceIndex = false;
    private Double cashbackBalanceAvailable;

    /**
     * Returns the unit price for a product, rounded to two decimals. An index price, when present,
     * wins over table and list prices.
     */
    public double getProductPrice(final Product product, final Double indexPrice, final Integer pricingTableId, double vFinal) {
        // The item's own table wins when positive; otherwise the order's table is used.
        final int selectedPricingTableId = pricingTableId != null && pricingTableId > 0 ? pricingTableId : this.pricingTableId;
        final com.galdevex.android.ajili.database.PricingTable pricingTable = DatabaseHelper.get().retrieveById(new com.galdevex.android.ajili.database.PricingTable(), selectedPricingTableId);
        // Table discount as a fraction, 0 when there is no table or no discount.
        final double discountPercent = pricingTable == null || pricingTable.getDiscount() == null ? 0 : pricingTable.getDiscount();

        final SparseArray<Object> pricesByProductId = pricesByPricingTableAndProductId == null || pricingTable == null ? null : pricesByPricingTableAndProductId.get(pricingTable.getId());

        // Without table prices, the promotional price is used when at least 0.01, else the list
        // price. With table prices, a product missing from the table gets list price × (1 -
        // discount): 100 with 0.05 gives 95. The stored value is cast to double, so it must be a
        // Double.
        double price = pricesByProductId == null ? product.getPromotionalPrice() >= 0.01 ? product.getPromotionalPrice() : product.getPrice() : (double) pricesByProductId.get(product.getId(), product.getPrice() * (1 - discountPercent));

        // A zero price falls back to vFinal, which lets callers keep the item's current price.
        if (price == 0 && vFinal != 0) price = vFinal;

        // With price indexes enabled and no index for this item, the product's in-memory price is
        // overwritten with the resolved price.
        if (indexPrice == null && enablePriceIndex)
            product.setPrice(price);

        return PriceUtils.round(indexPrice == null ? price : getItemIndexFinalValue(indexPrice), 2);
    }

    /**
     * Minimum order value for individual customers, or null.
     */
    private Double minValueForIndividual;

    /**
     * Static so other screens can render items the same way. A position within the current child
     * count inserts the row there; otherwise it is appended. The profit margin is computed only
     * when shown and the product has a unit cost.
     */
    public static void appendItem(LinearLayout layout, OrderToSend order, OrderToSendItem item, Product product, int position, boolean showProfit, double incrementalDiscount2Value, OnItemClickListener listener, OnItemLongClickListener onItemLongClickListener) {
        OrderItemView view = OrderItemView_.build(layout.getContext(), null);
        if (position < layout.getChildCount()) {
            layout.addView(view, position);
        } else {
            layout.addView(view);
        }

        Double profitMarginPercent = null;
        if (showProfit && PriceUtils.hasValue(product.getUnitCost())) {
            double costValue = item.getQuantity() * product.getUnitCost();
            double unitValue = item.getQuantity() * item.getPrice();

            SalesOrderDecorator salesOrderDecorator = OrderEditActivity.getSalesOrderDecorator(order);
            profitMarginPercent = salesOrderDecorator.getProfitMarginItem(costValue, unitValue);
        }

        view.setValue(item, product, incrementalDiscount2Value, profitMarginPercent, profitMargins, enableReverseTaxes);
        if (listener != null) view.setOnClickListener(listener);
        if (onItemLongClickListener != null) view.setOnLongClickListener(onItemLongClickListener);
    }

    /**
     * Grid products are checked per grid row, and every shortfall shows an error with the grid
     * names and any positive available quantity. Products without grids have their quantity capped
     * to stock, or are removed when stock is 0. These changes are made on the item objects in
     * memory.
     */
    private void verifyStock(final OrderToSendItem item, final Product product) {
        if (product == null || item == null) return;

        final Double stock = product.getStock();
        if (product.hasGrid() && item.getGrids() != null) {
            final List<Stock> stocksByProduct = DatabaseHelper.get().getStocksByProduct(product.getId());
            for (final OrderToSendItemGrid grid : item.getGrids()) {
                StockGridValue grid2Value = null;
                Stock gridStock = null;
                // The last stock row matching both grid values is used.
                for (final Stock candidate : stocksByProduct) {
                    if (candidate.getGrid1ValueId() == grid.grid1ValueId
                            && candidate.getGrid2ValueId() == grid.grid2ValueId) {
                        gridStock = candidate;
                    }
                }

                // Enough stock skips the error for that grid row.
                if (gridStock != null && !(gridStock.getQuantity() < grid.quantity)) continue;

                final StockGridValue grid1Value = DatabaseHelper.get().retrieveById(new StockGridValue(), Integer.valueOf(grid.grid1ValueId));
                if (grid.grid2ValueId >= 0) {
                    grid2Value = DatabaseHelper.get().retrieveById(new StockGridValue(), Integer.valueOf(grid.grid2ValueId));
                }

                final String gridName = grid1Value.getValue() + (grid2Value == null ? "" : " / " + grid2Value.getValue());
                final String message = getString(R.string.new_order_item_no_stock_on_grid, product.getName(), gridName);
                String availableStock = "";
                if (gridStock != null && !(gridStock.getQuantity() <= 0.0)) {
                    availableStock = " " + getString(R.string.new_order_item_available_stock, Formatters.qtdf.format(gridStock.getQuantity()));
                }
                DialogHelper.showErrorDialog(this, message + availableStock);
            }
        } else if (stock < item.getQuantity()) {
            // No stock removes the item. Some stock lowers the quantity to what is available:
            // asking 10 with 4 in stock leaves 4.
            if (stock == 0) {
                order.getItems().remove(item);
                DialogHelper.showErrorDialog(this, getString(R.string.new_order_no_product_unit_in_stock, product.getName()));
            } else {
                item.setQuantity(stock);
                DialogHelper.showErrorDialog(this, getString(R.string.new_order_product_quantity_available_in_stock, Formatters.qtdf.format(stock), product.getName()));
            }
        }
    }

    /**
     * A product that is not found is queried again on the next call, because a stored null reads
     * back as null.
     */
    private static Product retrieveProduct(int productId) {
        if (productCache == null) {
            productCache = new SparseArray<>();
        }

        Product product = productCache.get(productId);
        if (product == null) {
            product = DatabaseHelper.get().queryForId(Product.class, productId);
            productCache.put(productId, product);
        }
        return product;
    }

    /**
     * Central recompute, skipped while finishing. It saves the draft, applies discounts and
     * cashback in a decorator and stores the result. It then recomputes freight, margin, totals,
     * order discount, item rows, markup, weight, tax labels, flex balance and spinner selections,
     * and finally shows any discount-limit warning.
     */
    public void refresh() {
        if (isFinishing()) return;

        order = createOrderToSend();
        if (order == null) return;

        saveOrder(order);

        // Same flag setup as init and setOrderPaymentTerms, so discounts and taxes are computed
        // the same way everywhere.
        final SalesOrderDecorator decorator = getSalesOrderDecorator(order);
        decorator.setUserBalanceByProfitMarginEnabled(enabledBalanceFlexByProfitMargin);
        decorator.setSumIpiInIcmsInterIfCustomerWithoutIE(sumIpiInIcmsInterIfCustomerWithoutIE);
        decorator.setEnableReverseTaxes(enableReverseTaxes);
        decorator.applyDiscounts(decorator.getOrder().getPaymentTerms());

        if (cashbackEnabled) {
            // Earned cashback comes from the client's or the general percentage. Spent cashback is
            // limited by the balance and the maximum percent or value. Earned cashback is then
            // recomputed after spending. This order matters because spending needs the first
            // earned value.
            orderCashbackEarned = decorator.computeOrderCashbackEarned(customerCashbackPercent, cashbackGeneralPercent);
            orderCashbackSpent = decorator.computeOrderCashbackSpent(cashbackBalanceAvailable, maxCashbackPercent, maxCashbackValue, orderCashbackEarned, payWithBalance);
            orderCashbackEarned = decorator.recomputeCashbackEarnedAfterSpent(order.getValue(), orderCashbackEarned, orderCashbackSpent,
                    blockCashbackGeneratorWithBalance, (Boolean) MyPreferences.param(Parameter.CASHBACK_DO_NOT_ACCUMULATE));
            computeCashbackAvailable();
        }

        // The earned-cashback panel shows only a positive amount.
        final boolean hasCashbackEarned = orderCashbackEarned != null && orderCashbackEarned > 0;
        orderCashbackPanel.setVisibility(hasCashbackEarned ? VISIBLE : GONE);
        if (hasCashbackEarned) {
            cashbackOrderValueLabel.setText(getString(R.string.order_cashback_label, Formatters.cf.format(orderCashbackEarned)));
        }

        // Converting saves the decorated order as the draft and makes it the field order.
        order = getOrderFromDecorator(decorator);
        saveOrder(order);
        logPaymentInfo("updateScreenData");

        // Stock is checked only when the stored preference is exactly "true".
        checkStock = "true".equals(preferences().getString("shouldCheckStock"));
        // The table id is taken back from the saved order, so changes made through decorators show
        // up here.
        pricingTableId = order.getPricingTableId();
        Log.d("table", "pricingTableId updateScreenData: " + pricingTableId);

        final List<OrderToSendItem> items = order.getItems();
        productLabel.setText(getString(R.string.order_items_product_label, items.size()));

        freightTypePanel.setVisibility(GONE);
        freightView.setVisibility(GONE);
        // With freight integration, the freight view is enabled only when there are items. The
        // quoted freight sets the type (FOB for pickup, CIF otherwise), the ETA and the value;
        // without a quote all three are cleared.
        if (freightIntegrationEnabled) {
            freightView.setVisibility(VISIBLE);
            freightView.setEnabled(!items.isEmpty());

            final Double freightValue;
            if (freight != null) {
                freightValue = freight.getFreightValue();
                order.setFreightType((freight.getPickup() ? FreightType.FOB : FreightType.CIF).shortName);
                order.setFreightEta(freight.getFreightEta());
            } else {
                order.setFreightType(null);
                order.setFreightEta(null);
                freightValue = null;
            }
            order.setFreightValue(freightValue);
            saveOrder(order);
        } else if (freightEnabled) {
            freightTypePanel.setVisibility(VISIBLE);
        }

        if (showProfit) {
            try {
                // Margin bands are reloaded on every refresh. The overall margin picks a band,
                // which sets the text color, and a poor band sets blockOrder when blocking is
                // enabled.
                profitMargins = Lists.transform(DatabaseHelper.get().getDao(ProfitMargins.class).queryForAll(), ProfitMargins::asProfitMargin);
                final double overallProfitMargin = decorator.getOverallProfitMargin();
                final ProfitFlow.ProfitMarginType marginType = ProfitFlow.ProfitMarginType.profitMarginById(
                        ProfitFlow.getProfitMargin(profitMargins, overallProfitMargin).getMarginType());
                profitMarginView.setText(Formatters.pf2.format(overallProfitMargin));
                blockOrder = marginType.equals(ProfitFlow.ProfitMarginType.PROFIT_MARGIN_POOR) && shouldBlockOrderByMargin;

                final int marginColor;
                switch (marginType) {
                    case PROFIT_MARGIN_EXCELLENT:
                        marginColor = R.color.success;
                        break;
                    case PROFIT_MARGIN_IDEAL:
                        marginColor = R.color.marginBlue;
                        break;
                    case PROFIT_MARGIN_REGULAR:
                        marginColor = R.color.marginOrange;
                        break;
                    case PROFIT_MARGIN_POOR:
                        marginColor = R.color.red;
                        break;
                    default:
                        marginColor = R.color.secondaryTextColor;
                        break;
                }
                profitMarginView.setTextColor(getResources().getColor(marginColor));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // For example, item A with quantity 2, price 10 and weight 0.5, and item B with quantity
        // 3, price 5 and no weight, give weight 1.0, items value 35 and weighable value 20.
        orderTotalWeight = 0;
        double weighableItemsValue = 0;
        double totalCost = 0;
        float itemsValue = 0;
        int quantitySum = 0;
        float itemsValueWithoutDiscount = 0;
        for (final OrderToSendItem item : items) {
            final double quantity = item.getQuantity();
            final Double unitWeight = item.getUnitWeight() == null ? 0.0 : item.getUnitWeight();
            orderTotalWeight += unitWeight * quantity;
            // Each addition is truncated to int: quantities 1.5 and 1.5 give 1, then 2.
            quantitySum = (int) (quantitySum + item.getQuantity());

            final Product product = DatabaseHelper.get().getProductById(item.getProductId());
            // Index-priced items use the commodity-based price.
            final Double indexValue = getIndexValue(item.getPriceIndexValue(), product, payTermsId, pricingTableId);

            // Reverse taxes replace the unit price with the price including taxes.
            double unitPrice = indexValue == null ? item.getPrice() : getItemIndexFinalValue(indexValue);
            if (enableReverseTaxes) {
                unitPrice = item.getPriceWithTaxes();
            }

            final double itemValue = unitPrice * quantity;
            weighableItemsValue += unitWeight != 0 ? itemValue : 0;
            itemsValue = (float) (itemsValue + itemValue);

            // The undiscounted total uses the edited price under reverse taxes, otherwise the base
            // price. Index items add their charged value instead.
            final double itemValueWithoutDiscount = (enableReverseTaxes ? item.getPriceEdited() : item.getPriceWithoutDiscount()) * quantity;
            itemsValueWithoutDiscount = (float) (itemsValueWithoutDiscount + (indexValue == null ? itemValueWithoutDiscount : itemValue));

            // Only positive unit costs count toward total cost.
            totalCost += item.getUnitCost() > 0 ? item.getQuantity() * item.getUnitCost() : 0;
        }

        percentDiscount = order.getPercentDiscount();
        valueDiscount = order.getValueDiscount();

        final double valueBeforeOrderDiscount = itemsValue;
        double discountRate;
        // The displayed rate is the percent discount, or else the value discount divided by the
        // items total, or 0 when the total is 0. For example, items 200 with percent 0.1 charge
        // 180 at rate 0.1, while a value discount of 30 charges 170 at rate 0.15.
        if (valueBeforeOrderDiscount == 0) {
            discountRate = 0;
        } else {
            discountRate = percentDiscount;
            if (discountRate == 0) {
                discountRate = valueDiscount / valueBeforeOrderDiscount;
            }
        }

        if (percentDiscount != 0) {
            itemsValue = (float) (valueBeforeOrderDiscount - percentDiscount * valueBeforeOrderDiscount);
        } else if (valueDiscount != 0) {
            itemsValue = (float) (valueBeforeOrderDiscount - valueDiscount);
        }

        discountOverTotal.setText(discountRate != 0 ? Formatters.pf0.format(discountRate) : "");

        // The incremental discount line shows only when slot 0 holds a discount.
        final boolean hasIncrementalDiscounts = hasValue(order.getPercentDiscount0());
        incrementalDiscounts.setVisibility(hasIncrementalDiscounts ? VISIBLE : GONE);
        if (hasIncrementalDiscounts) {
            incrementalDiscounts.setText(formatIncrementalDiscounts(order));
        }

        // The panel is cleared first, so appendItem adds rows in item order. Null items and items
        // whose product is missing are skipped.
        itemsPanel.removeAllViews();
        for (int position = 0; position < items.size(); position++) {
            final OrderToSendItem item = items.get(position);
            if (item == null) continue;

            final Product product = DatabaseHelper.get().getProductById(item.getProductId());
            if (product == null) continue;

            if (checkStock) {
                verifyStock(item, product);
            }
            // The rate is passed to each row, and each row gets listeners bound to its position.
            appendItem(itemsPanel, order, item, product, position, showProfit, discountRate,
                    new OnItemClickListener(position, item), new OnItemLongClickListener(position, item));
        }

        orderValue = itemsValue;
        orderValueWithoutOrderDiscount = itemsValueWithoutDiscount;
        // For example, value 150 against cost 100 gives 0.5.
        orderMarkupValue = totalCost == 0 ? 0.0 : (itemsValue - totalCost) / totalCost;
        refreshMarkupState();

        qtdLabel.setText(getString(R.string.order_items_quantity_label, quantitySum));

        // Weights are compared as formatted text, so only changes visible in the formatted weight
        // clear the quoted freight.
        final String previousWeight = totalWeightTv.getText().toString();
        final String currentWeight = Formatters.formatWeight(orderTotalWeight);
        totalWeightTv.setText(currentWeight);
        // o frete depende do peso, entao e descartado quando o peso muda
        if (freightIntegrationEnabled && !previousWeight.equals(currentWeight)) {
            clearFreight();
        }

        if (minAvgWeightPrice != null) {
            // Weighable value divided by total weight, rounded to two decimals: 20 over 1.0 gives
            // 20.00. Red below the minimum, green otherwise.
            final double avgWeightPrice = PriceUtils.roundWithTwoDigits(weighableItemsValue / orderTotalWeight);
            pricePerKg.setText(Formatters.formatAvgWeightPrice(avgWeightPrice));
            pricePerKg.setTextColor(avgWeightPrice < minAvgWeightPrice ? Color.RED : Color.GREEN);
        }

        // The labels switch to subtotal and total-with-notes wording when taxes exist or are
        // computed.
        final boolean hasTaxes = decorator.getTotalTaxes() > 0;
        valueWithoutTaxesLabel.setText(!hasTaxes && !computeTaxes ? R.string.order_order_value_without_taxes : R.string.order_subtotal_value);
        totalValueLabel.setText(!hasTaxes && !computeTaxes ? R.string.order_total_value : R.string.order_total_value_with_notes);

        finalDiscount = itemsValueWithoutDiscount == 0 ? 0 : (itemsValueWithoutDiscount - itemsValue) / itemsValueWithoutDiscount;

        // The profit-margin flex factors are read only when flex is driven by profit margin;
        // otherwise null is passed.
        final Double balanceFlexDecreaseProfitMargin = enabledBalanceFlexByProfitMargin
                ? (Double) MyPreferences.param(Parameter.BALANCE_FLEX_DECREASE_PROFIT_MARGIN) : null;
        final Double balanceFlexIncreaseProfitMargin = enabledBalanceFlexByProfitMargin
                ? (Double) MyPreferences.param(Parameter.BALANCE_FLEX_INCREASE_PROFIT_MARGIN) : null;
        oldOrderBalanceFlexSpent = order.getSalesmanDiscountValue();

        // Under reverse taxes, the subtotal is the undiscounted total from the items loop;
        // otherwise it is the decorator's sum.
        tvOrderSubtotal.setText(Formatters.cf.format(enableReverseTaxes ? orderValueWithoutOrderDiscount : decorator.getItemsSumWithoutDiscounts()));
        tvOrderTotalWithTaxes.setText(Formatters.cf.format(decorator.getTotalWithFreight()));
        tvOrderTotalWithCashback.setText(Formatters.cf.format(decorator.getTotalWithCashbackSpent()));

        // The total after cashback shows only when it differs from the total with freight.
        final int totalWithCashbackVisibility = decorator.getTotalWithCashbackSpent() != decorator.getTotalWithFreight() ? VISIBLE : GONE;
        tvOrderTotalWithCashback.setVisibility(totalWithCashbackVisibility);
        totalValueWithCashbackLabel.setVisibility(totalWithCashbackVisibility);

        priceLabel.setText(getString(R.string.order_items_value_label, Formatters.cf.format(orderValue)));
        orderDiscount.setText(Formatters.pf2.format(finalDiscount));
        orderDiscountValue.setText("(" + Formatters.cf.format(itemsValueWithoutDiscount - itemsValue) + ")");

        // Manual freight shows its value, and the type when one is set.
        if (freightEnabled && freightManuallyEditable) {
            freightEditor.setText(order.getFreightValue() == null ? "" : Formatters.cf.format(order.getFreightValue()));
            if (freightType != null) {
                freightTypeEditor.setText(freightType.shortName);
            }
        }

        tvCommission.setText(Formatters.cf.format(decorator.getTotalComission()));

        logPaymentInfo("update2");
        // These call the payment setters, which return early when the id is unchanged and
        // otherwise save and refresh again.
        setPTSpinnerValue(paymentTermsSpinner, order.getPayTermsId());
        setPFSpinnerValue(paymentFormsSpinner, order.getPayFormsId());

        // Setting the text triggers the notes watcher, which saves the draft again.
        notes.setText(order.getNotes());

        // The contact is matched by its id kept as a string in the adapter rows.
        final String orderContactId = "" + order.getContactId();
        if (contactsAdapter != null) {
            for (int i = 0; i < contactsAdapter.getCount(); i++) {
                if (((String) ((Map) contactsAdapter.getItem(i)).get("id")).equals(orderContactId)) {
                    contactsSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Refreshes the static credit limit of the current client.
        limit = preferences().getClientFinalCreditLimit(clientId);

        // The projection receives whether the order is new (negative id), its approval status, and
        // whether its type updates the salesman balance (no type, type 1, or the flag set to 1).
        newBalanceFlex = decorator.getNewBalanceFlex(oldOrderBalanceFlexSpent, currentBalanceFlex,
                balanceFlexDecreaseProfitMargin, balanceFlexIncreaseProfitMargin, enabledBalanceFlexByProfitMargin,
                order.getOrderId() < 0, order.toOrderHistory().getApprovalStatusId(),
                salesOrderType == null || salesOrderType.getId().equals(1)
                        || salesOrderType.getUpdateSalesmanBalanceFlex() != null
                        && salesOrderType.getUpdateSalesmanBalanceFlex() == 1);

        if (enabledBalanceFlex || enabledBalanceFlexByProfitMargin) {
            tvBalanceFlex.setText(Formatters.cf.format(newBalanceFlex));
        }

        // These checks only show warnings here. A total discount warning skips the per-item check.
        if (exceedsMaxDiscount()) return;

        final Double maxItemDiscount = (Double) MyPreferences.param(Parameter.ORDER_ITEM_MAX_PERCENT_DISCOUNT);
        if (maxItemDiscount != null) {
            validateOrderMaxPercentDiscount(maxItemDiscount);
        }
    }

    /**
     * Joins the non-zero discount slots with " | ". For example, 0.05 in slot 0 and 0.02 in slot 1
     * give both values formatted by pf0, separated by a bar. Slot 1 gets a separator only when
     * slot 0 is set.
     */
    public static String formatIncrementalDiscounts(OrderToSend order) {
        Double percentDiscount0 = order.getPercentDiscount0();
        Double percentDiscount1 = order.getPercentDiscount1();
        Double percentDiscount2 = order.getPercentDiscount2();
        Double percentDiscount3 = order.getPercentDiscount3();
        Double percentDiscount4 = order.getPercentDiscount4();

        String label = hasValue(percentDiscount0) ? "" + Formatters.pf0.format(percentDiscount0) : "";
        if (hasValue(percentDiscount1))
            label += ((hasValue(percentDiscount0) ? " | " : "") + Formatters.pf0.format(percentDiscount1));

        if (hasValue(percentDiscount2))
            label += (" | " + Formatters.pf0.format(percentDiscount2));

        if (hasValue(percentDiscount3))
            label += (" | " + Formatters.pf0.format(percentDiscount3));

        if (hasValue(percentDiscount4))
            label += (" | " + Formatters.pf0.format(percentDiscount4));

        return label;
    }

    /**
     * Null and zero both count as no value.
     */
    public static boolean hasValue(Number value) {
        return value != null && value.doubleValue() != 0;
    }

    /**
     * Does nothing for an empty order. Otherwise it reprices every item from its product and
     * saves.
     */
    private void updateAllItemsValues() {
        OrderToSend orderToSend = createOrderToSend();
        List<OrderToSendItem> items = orderToSend.getItems();
        if (items.isEmpty()) return;

        for (OrderToSendItem item : items) {
            updateItemValues(item, DatabaseHelper.get().getProductById(item.getProductId()));
        }

        saveOrder(orderToSend);
    }

    /**
     * Recomputes an item's unit price and base price from the table, the index price and its
     * manual discount. Campaign prices and manual discounts above 1 keep the item's price.
     */
    private void updateItemValues(final OrderToSendItem item, final Product product) {
        OrderToSendItem targetItem = item;
        // Base and edited prices as stored on the item before repricing.
        double vWithoutDiscount = item.getPriceWithoutDiscount(); // Valor Sem Desconto do banco
        Double vEdited = item.getPriceEdited(); // Valor Editado do banco

        boolean hasCampaign = item.getCampaignId() != null && item.getCampaignId() > 0;
        // preço de campanha ou com desconto manual acima de 100% é mantido
        boolean keepItemPrice = true;
        // A non-null index switches the base price to the resolved price at the end.
        Double indexPrice = getIndexValue(product, payTermsId);
        Integer selectedItemPricingTableId = item.getPricingTableId();
        // A missing manual discount counts as 0.
        double discountPercent = item.getManualDiscountPct() == null ? 0 : item.getManualDiscountPct();

        // The current table price for the item. The price passed as vFinal is 0, so a zero table
        // price stays 0.
        double tablePrice = getProductPrice(product, indexPrice, selectedItemPricingTableId, 0.0);
        double price = item.getPrice();

        // Items without a campaign and with a discount of at most 1 are repriced from the table,
        // unless they carry an edited price, and are marked as not kept.
        if (!hasCampaign && !(discountPercent > 1)) {
            if (!PriceUtils.hasValue(vEdited))
                price = getProductPrice(product, indexPrice, selectedItemPricingTableId, price);
            keepItemPrice = false;
        }

        // A positive item table makes the resolved price the base.
        if (selectedItemPricingTableId != null && selectedItemPricingTableId > 0) vWithoutDiscount = price;

        double vEdit;
        // A manual discount within 0 to 1 is applied to the table price, or to the base under
        // reverse taxes: table 80 with 0.25 gives 60. Otherwise the resolved price stands.
        if (discountPercent != 0 && discountPercent <= 1 && (vWithoutDiscount != 0 || tablePrice != 0)) {
            vEdit = (enableReverseTaxes ? vWithoutDiscount : tablePrice) * (1 - discountPercent);
        } else {
            vEdit = price;
        }

        // An edited price wins unless a progressive discount is recorded.
        item.setPrice(PriceUtils.hasValue(vEdited) && item.getProgressiveDiscountValue() == null ? vEdited : vEdit);

        // A discount above 1 is replaced by the fraction implied by the prices: 60 against a base
        // of 80 gives 0.25. A zero base gives 0.
        if (discountPercent > 1) {
            item.setManualDiscountPct(vWithoutDiscount != 0 ? 1 - (vEdit / vWithoutDiscount) : 0);
        }

        // Under reverse taxes, the base price is written to the item converted from the
        // reverse-tax result.
        if (enableReverseTaxes) {
            SalesOrderItemDetail o = getSalesOrderDecorator(order).computeReverseTaxes(OrderConverter.icmsStProvider, sumIpiInIcmsInterIfCustomerWithoutIE, OrderConverter.convert(item), item.getPrice());

            targetItem = OrderConverter.convert(o);
        }

        // Without an index, the table price becomes the base for repriced items when a table is
        // set; otherwise the stored base is kept. With an index, the resolved price is the base.
        if (indexPrice == null) {
            if (pricingTable != null && !hasCampaign && !keepItemPrice) {
                targetItem.setPriceWithoutDiscount(tablePrice);
            } else {
                targetItem.setPriceWithoutDiscount(vWithoutDiscount);
            }
        } else {
            targetItem.setPriceWithoutDiscount(price);
        }
    }

    /**
     * Always clears the view. Stored freight is kept only when it is a pickup and equals the value
     * the view held. Otherwise the freight, value, type, ETA and carrier id are cleared and the
     * draft saved.
     */
    private void clearFreight() {
        final Freight currentValue = freightView.getValue();
        freightView.setValue(null);

        if (freight != null && freight.equals(currentValue) && freight.getPickup()) return;

        freight = null;
        order.setFreightValue(null);
        order.setFreightType(null);
        order.setFreightEta(null);
        order.setFreightCarrierId(null);
        saveOrder(order);
    }

    /**
     * An empty adapter does nothing. A negative id resets to the placeholder and sets payFormsId
     * to -1. A known id is selected and applied through setOrderPaymentForms. An unknown id leaves
     * the selection as it is.
     */
    private void setPFSpinnerValue(Spinner spinner, int paymentFormId) {
        if (paymentFormsAdapter.getCount() == 0) return;

        if (paymentFormId < 0) {
            Log.d("pay", "Colocando o valor padrão do spinner, pq o valor é menor que 0.");
            payFormsId = -1;
            spinner.setSelection(0);
            spinner.setSelected(false);
            return;
        }

        for (int i = 0; i < paymentFormsAdapter.getCount(); i++) {
            final PaymentForm form = paymentFormsAdapter.getItem(i);
            if (form.getId() == paymentFormId) {
                spinner.setSelection(i, true);
                setOrderPaymentForms(form);
                return;
            }
        }
    }

    /**
     * Same as setPFSpinnerValue, with an extra null check because refresh can run before the terms
     * adapter exists.
     */
    private void setPTSpinnerValue(Spinner spinner, int paymentTermId) {
        if (paymentTermsAdapter == null || paymentTermsAdapter.getCount() == 0) return;

        if (paymentTermId < 0) {
            Log.d("pay", "Colocando o valor padrão do spinner, pq o valor é menor que 0.");
            payTermsId = -1;
            spinner.setSelected(false);
            spinner.setSelection(0);
            return;
        }

        for (int i = 0; i < paymentTermsAdapter.getCount(); i++) {
            final PaymentTerm term = paymentTermsAdapter.getItem(i);
            if (term.getId() == paymentTermId) {
                spinner.setSelection(i, true);
                setOrderPaymentTerms(term);
                return;
            }
        }
    }

    /**
     * Passes when blocking is off, when no credit is available (0), or when the value fits. For
     * example, 1200 against 1000 available fails.
     */
    private boolean checkFinalValueOrder(Double value) {
        return !blockByCreditLimit || creditLimitAvailable == 0 || value <= creditLimitAvailable;
    }

    /**
     * Before init has found a user, onResume does not refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userId < 0) return;

        refresh();
    }

    /**
     * Stops any location updates still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
    }

    /**
     * Model of the selected order table, or null. It is static because updateProgressiveDiscount
     * matches tiers against it.
     */
    private static PricingTable pricingTable;
    /**
     * True only when both table permissions are granted.
     */
    private boolean itemSelectPricingTableEnabled;
    /**
     * Table id to product id to price, filled by loadPricesFromPricingTable and read by
     * getProductPrice.
     */
    private static Map<Integer, SparseArray<Object>> pricesByPricingTableAndProductId;
    /**
     * Reverse-tax mode. It is static so appendItem and updateProgressiveDiscount can read it.
     */
    public static boolean enableReverseTaxes;
    public static Double cashbackGeneralPercent;
    public static Double customerCashbackPercent;
    public static Double maxCashbackValue;
    public static Double maxCashbackPercent;
    private static boolean blockCashbackGeneratorWithBalance;
    /**
     * Built once per process. It is reset to null after a failed load so the next call retries.
     */
    private static Multimap<Integer, Category> productsVsCategories;

    /**
     * Builds a product-to-category multimap from the ProductCategory table, sharing one Category
     * object per category id. The result is cached and never rebuilt once loaded. It returns null
     * after a query failure, which is posted to the log.
     */
    public static Multimap<Integer, Category> loadProductsCategoriesInfo() {
        if (productsVsCategories != null) return productsVsCategories;

        final SparseArray<Category> categories = new SparseArray<>();
        productsVsCategories = ArrayListMultimap.create();
        try {
            // Walks the DAO's iterator one row at a time instead of loading every row first.
            Iterators.forEachRemaining(
                    DatabaseHelper.get().getDao(ProductCategory.class).iterator(),
                    (ProductCategory pc) -> {
                        Category category = categories.get(pc.getCategoryId());
                        if (category == null) {
                            category = new Category() {{
                                setId(pc.getCategoryId());
                            }};

                            categories.put(pc.getCategoryId(), category);
                        }

                        productsVsCategories.put(pc.getProductId(), category);
                    }
            );
        } catch (SQLException e) {
            productsVsCategories = null;
            PostLog.get().post(e);
        }

        return productsVsCategories;
    }

    /**
     * Wraps the items and the cached categories as the order-wide inputs for progressive discount
     * selection.
     */
    public static ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes computeOrderAttributes(final List<? extends SalesOrderItem> o) {
        return new ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes(o, loadProductsCategoriesInfo());
    }
}
