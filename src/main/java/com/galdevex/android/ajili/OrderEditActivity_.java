/*
 * Connects the order editing screen to the AndroidAnnotations runtime in the same way as the
 * details screen. onCreate installs this activity's OnViewChangedNotifier, registers the activity
 * and injects intent extras before the superclass runs. Inflating order_edit_screen then fires
 * onViewChanged, which binds every view field and calls init(). The extras carry local and remote
 * order ids, client id and name, a quotation flag, two editing flags and two credit limits, and
 * the nested IntentBuilder_ writes them under the same keys. A result for request code 1 is
 * unpacked into an item index and an OrderToSendItem and handed to onItemEditResult.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;

import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.view.ExtrasPanel;
import com.galdevex.android.ajili.view.FreightView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderEditActivity_
    extends OrderEditActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_ and written by the builder methods of the same name. Hand-built
     * intents must use these strings and the value types the reads expect.
     */
    public final static String LOCAL_ORDER_ID_EXTRA = "localOrderId";
    /**
     * ITEM_EXTRA and INDEX_EXTRA are not launch extras: onActivityResult reads them from the
     * result data of request code 1.
     */
    public final static String ITEM_EXTRA = "item";
    public final static String INDEX_EXTRA = "index";
    public final static String CLIENT_ID_EXTRA = "clientId";
    public final static String ORDER_ID_EXTRA = "orderId";
    public final static String CLIENT_NAME_EXTRA = "clientName";
    public final static String IS_QUOTATION_EXTRA = "isQuotation";
    public final static String EDITING_DRAFT_ORDER_EXTRA = "editingDraftOrder";
    public final static String EDITING_EXISTENT_ORDER_EXTRA = "editingExistentOrder";
    public final static String CUSTOMER_CREDIT_LIMIT_EXTRA = "customerCreditLimit";
    public final static String CUSTOMER_CREDIT_LIMIT_FINAL_EXTRA = "customerCreditLimitFinal";
    /**
     * Receives this activity's registration in init_ and is fired by each setContentView overload,
     * which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for getBean and putBean. A second putBean for the same class replaces
     * the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it. The
        // replaced notifier is kept and restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so ids, flags and credit limits are set when
        // the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so views are bound and init() runs only
        // after this point.
        setContentView(R.layout.order_edit_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A mismatched view type fails where the result is assigned, and an id
        // missing from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any replacement of the content view rebinds all fields and
        // calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static entry points. Chain the extra setters on the returned builder, then start it, using
     * request codes as the caller needs.
     */
    public static OrderEditActivity_ .IntentBuilder_ intent(Context context) {
        return new OrderEditActivity_ .IntentBuilder_(context);
    }

    public static OrderEditActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new OrderEditActivity_ .IntentBuilder_(fragment);
    }

    public static OrderEditActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new OrderEditActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean has been put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the current content view. A missing id leaves the field
        // null, and a view whose class differs from the cast throws ClassCastException.
        discountOverTotal = ((EditText) hasViews.internalFindViewById(R.id.discount_over_total));
        notes = ((EditText) hasViews.internalFindViewById(R.id.notes));
        freightEditor = ((EditText) hasViews.internalFindViewById(R.id.freightEditor));
        paymentTermsSpinner = ((Spinner) hasViews.internalFindViewById(R.id.paymentTermsSpinner));
        paymentFormsSpinner = ((Spinner) hasViews.internalFindViewById(R.id.paymentFormsSpinner));
        contactsSpinner = ((Spinner) hasViews.internalFindViewById(R.id.contactsSpinner));
        freightCarrier = ((AppCompatAutoCompleteTextView) hasViews.internalFindViewById(R.id.freightCarrier));
        distributor = ((AppCompatAutoCompleteTextView) hasViews.internalFindViewById(R.id.distributor));
        // Field names and ids need not match: deliveryDate reads order_delivery_date, and
        // addProductButton and sendButton further down read button1 and button2.
        deliveryDate = ((TextView) hasViews.internalFindViewById(R.id.order_delivery_date));
        balanceFlexLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.new_order_balance_flex_layout));
        commissionLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.new_order_comission_layout));
        freightTypePanel = ((LinearLayout) hasViews.internalFindViewById(R.id.freightTypePanel));
        itemsPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.itemsPanel));
        freightTypeEditor = ((EditText) hasViews.internalFindViewById(R.id.freightTypeEditor));
        freightView = ((FreightView) hasViews.internalFindViewById(R.id.freightView));
        futureDate = ((Button) hasViews.internalFindViewById(R.id.futureOrderDate));
        orderMarkupView = ((TextView) hasViews.internalFindViewById(R.id.orderMarkup));
        labelQuotation = ((TextView) hasViews.internalFindViewById(R.id.label_quotation));
        palletizePanel = ((LinearLayout) hasViews.internalFindViewById(R.id.palletizePanel));
        palletizeCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.palletizeCheckBox));
        addProductButton = ((Button) hasViews.internalFindViewById(R.id.button1));
        sendButton = ((Button) hasViews.internalFindViewById(R.id.button2));
        orderValueAndDiscountPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.orderValueAndDiscountPanel));
        orderCashbackPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.orderCashbackPanel));
        tvBalanceFlex = ((TextView) hasViews.internalFindViewById(R.id.tvBalanceFlex));
        priceLabel = ((TextView) hasViews.internalFindViewById(R.id.priceLabel));
        tvOrderSubtotal = ((TextView) hasViews.internalFindViewById(R.id.tvOrderSubtotal));
        totalValueLabel = ((TextView) hasViews.internalFindViewById(R.id.totalValueLabel));
        tvOrderTotalWithTaxes = ((TextView) hasViews.internalFindViewById(R.id.tvOrderTotalWithTaxes));
        totalValueWithCashbackLabel = ((TextView) hasViews.internalFindViewById(R.id.totalValueWithCashbackLabel));
        tvOrderTotalWithCashback = ((TextView) hasViews.internalFindViewById(R.id.tvOrderTotalWithCashback));
        tvCommission = ((TextView) hasViews.internalFindViewById(R.id.tvCommission));
        productLabel = ((TextView) hasViews.internalFindViewById(R.id.productLabel));
        qtdLabel = ((TextView) hasViews.internalFindViewById(R.id.qtdLabel));
        salesOrderTypeName = ((TextView) hasViews.internalFindViewById(R.id.salesOrderTypeName));
        cashbackTitleLabel = ((TextView) hasViews.internalFindViewById(R.id.cashbackTitleLabel));
        cashbackInfoParameters = ((TextView) hasViews.internalFindViewById(R.id.cashbackInfoParameters));
        customerCashbackAvailableLabel = ((TextView) hasViews.internalFindViewById(R.id.customerCashbackAvailableLabel));
        cashbackOrderValueLabel = ((TextView) hasViews.internalFindViewById(R.id.cashbackOrderValueLabel));
        creditLimitUsed = ((TextView) hasViews.internalFindViewById(R.id.creditLimitUsed));
        totalWeightTv = ((TextView) hasViews.internalFindViewById(R.id.new_order_total_weight_tv));
        pricePerKg = ((TextView) hasViews.internalFindViewById(R.id.new_order_avg_weight_price_tv));
        orderDiscount = ((TextView) hasViews.internalFindViewById(R.id.order_discount));
        orderDiscountValue = ((TextView) hasViews.internalFindViewById(R.id.order_discount_value));
        futureLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.new_order_future_order_layout));
        deliveryLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.deliveryDateArea));
        orderAvgWeightPriceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.new_order_avg_weight_price_layout));
        extras = ((ExtrasPanel) hasViews.internalFindViewById(R.id.extras));
        incrementalDiscounts = ((TextView) hasViews.internalFindViewById(R.id.incrementalDiscounts));
        valueWithoutTaxesLabel = ((TextView) hasViews.internalFindViewById(R.id.valueWithoutTaxesLabel));
        profitMarginView = ((TextView) hasViews.internalFindViewById(R.id.profitMarginView));
        marginView = ((TextView) hasViews.internalFindViewById(R.id.marginView));
        profitMarginPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.profitMarginPanel));
        distributorPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.distributorPanel));
        switchPayWithCashback = ((Switch) hasViews.internalFindViewById(R.id.switchPayWithCashback));
        // Runs after all fields are assigned. Because it follows every setContentView, init() can
        // run more than once per activity.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A null bundle leaves every field untouched. Otherwise each field changes only when its
        // key is present.
        if (extras_!= null) {
            if (extras_.containsKey(LOCAL_ORDER_ID_EXTRA)) {
                // Read with getSerializable and cast, so a key present with a null value sets the
                // field to null. A value of another type, such as a Long, throws
                // ClassCastException.
                localOrderId = ((Integer) extras_.getSerializable(LOCAL_ORDER_ID_EXTRA));
            }
            if (extras_.containsKey(CLIENT_ID_EXTRA)) {
                clientId = ((Integer) extras_.getSerializable(CLIENT_ID_EXTRA));
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                orderId = ((Integer) extras_.getSerializable(ORDER_ID_EXTRA));
            }
            if (extras_.containsKey(CLIENT_NAME_EXTRA)) {
                clientName = extras_.getString(CLIENT_NAME_EXTRA);
            }
            if (extras_.containsKey(IS_QUOTATION_EXTRA)) {
                // Read as a primitive. If the stored value is not a boolean, getBoolean returns
                // false instead of throwing.
                isQuotation = extras_.getBoolean(IS_QUOTATION_EXTRA);
            }
            if (extras_.containsKey(EDITING_DRAFT_ORDER_EXTRA)) {
                // Like the id fields, these Boolean and Double fields can be set to null when the
                // key is present but holds null.
                editingDraftOrder = ((Boolean) extras_.getSerializable(EDITING_DRAFT_ORDER_EXTRA));
            }
            if (extras_.containsKey(EDITING_EXISTENT_ORDER_EXTRA)) {
                editingExistentOrder = ((Boolean) extras_.getSerializable(EDITING_EXISTENT_ORDER_EXTRA));
            }
            if (extras_.containsKey(CUSTOMER_CREDIT_LIMIT_EXTRA)) {
                customerCreditLimit = ((Double) extras_.getSerializable(CUSTOMER_CREDIT_LIMIT_EXTRA));
            }
            if (extras_.containsKey(CUSTOMER_CREDIT_LIMIT_FINAL_EXTRA)) {
                customerCreditLimitFinal = ((Double) extras_.getSerializable(CUSTOMER_CREDIT_LIMIT_FINAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting makes the fields follow the new intent. Views are not rebound and init() is
        // not called again.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // The superclass sees every result first. Only request code 1 gets extra handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1 :
                Bundle extras_ = new Bundle();
                // An empty Bundle stands in when no data or no extras arrive. In that case getInt
                // returns 0 for the index and getSerializable returns null for the item.
                if ((data!= null)&&(data.getExtras()!= null)) {
                    extras_ = data.getExtras();
                }
                // For example, a cancelled edit returning no data reaches onItemEditResult as
                // (resultCode, 0, null), so the handler must cope with a null item.
                this.onItemEditResult(resultCode, extras_.getInt(INDEX_EXTRA), ((OrderToSendItem) extras_.getSerializable(ITEM_EXTRA)));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the launch intent for this screen. Each setter stores one extra under the key
     * injectExtras_ reads and returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderEditActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment so that
            // startForResult launches through it.
            super(fragment.getActivity(), OrderEditActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OrderEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context.
            // Whichever launches the screen receives the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is nowhere to deliver a result, so the request
                        // code is ignored and the screen is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Integer, Boolean and Double setters store boxed values, matching the getSerializable
         * casts in injectExtras_. Passing null stores a null that the activity then reads back as
         * null.
         */
        public OrderEditActivity_ .IntentBuilder_ localOrderId(Integer localOrderId) {
            return super.extra(LOCAL_ORDER_ID_EXTRA, localOrderId);
        }

        public OrderEditActivity_ .IntentBuilder_ clientId(Integer clientId) {
            return super.extra(CLIENT_ID_EXTRA, clientId);
        }

        public OrderEditActivity_ .IntentBuilder_ orderId(Integer orderId) {
            return super.extra(ORDER_ID_EXTRA, orderId);
        }

        public OrderEditActivity_ .IntentBuilder_ clientName(String clientName) {
            return super.extra(CLIENT_NAME_EXTRA, clientName);
        }

        /**
         * Stored as a primitive boolean, matching the getBoolean read on the activity side.
         */
        public OrderEditActivity_ .IntentBuilder_ isQuotation(boolean isQuotation) {
            return super.extra(IS_QUOTATION_EXTRA, isQuotation);
        }

        public OrderEditActivity_ .IntentBuilder_ editingDraftOrder(Boolean editingDraftOrder) {
            return super.extra(EDITING_DRAFT_ORDER_EXTRA, editingDraftOrder);
        }

        public OrderEditActivity_ .IntentBuilder_ editingExistentOrder(Boolean editingExistentOrder) {
            return super.extra(EDITING_EXISTENT_ORDER_EXTRA, editingExistentOrder);
        }

        /**
         * Both credit limits travel as Double. A missing key leaves the activity's field at
         * whatever value it already holds.
         */
        public OrderEditActivity_ .IntentBuilder_ customerCreditLimit(Double customerCreditLimit) {
            return super.extra(CUSTOMER_CREDIT_LIMIT_EXTRA, customerCreditLimit);
        }

        public OrderEditActivity_ .IntentBuilder_ customerCreditLimitFinal(Double customerCreditLimitFinal) {
            return super.extra(CUSTOMER_CREDIT_LIMIT_FINAL_EXTRA, customerCreditLimitFinal);
        }

    }

}
