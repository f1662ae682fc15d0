/*
 * Activity subclass that gives OrderItemEditor its intent extras, its layout and its widgets.
 * onCreate registers this activity with its own notifier, copies the extras into the fields, runs
 * the parent onCreate and then sets the order item layout. Each setContentView call notifies, and
 * onViewChanged binds every widget, hooks the OK button to onOkClick and calls edit(). In that
 * flow edit() runs after the extras are read and the views are found. The nested IntentBuilder_
 * writes the same extras and starts the activity, for a result when asked.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galdevex.android.ajili.database.CommodityPricing;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.util.NumberPicker;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderItemEditor_
    extends OrderItemEditor
    implements BeanHolder, HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Extra keys; the IntentBuilder_ methods use the same literal strings, so a renamed constant
     * must be renamed there too.
     */
    public final static String ORDER_EXTRA = "order";
    public final static String INDEX_EXTRA = "index";
    public final static String ITEM_EXTRA = "item";
    public final static String ORDER_PRICING_TABLE_ID_EXTRA = "orderPricingTableId";
    public final static String USER_ID_EXTRA = "userId";
    public final static String GOLD_COMMODITY_PRICE_EXTRA = "goldCommodityPrice";
    public final static String CUSTOMER_HAS_PRICING_TABLE_EXTRA = "customerHasPricingTable";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own one so that init_
        // registers there; it is restored before setContentView, whose notification uses the
        // instance notifier directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the parent's onCreate finishes before any widget is bound
        // or edit() is called.
        setContentView(R.layout.order_item_editor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content view rebinds all widgets and calls
        // edit() again.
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
     * Entry points for building the launch intent from a Context, a framework Fragment or a
     * support Fragment; the fragment forms send a later result to that fragment.
     */
    public static OrderItemEditor_.IntentBuilder_ intent(Context context) {
        return new OrderItemEditor_.IntentBuilder_(context);
    }

    public static OrderItemEditor_.IntentBuilder_ intent(Fragment fragment) {
        return new OrderItemEditor_.IntentBuilder_(fragment);
    }

    public static OrderItemEditor_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new OrderItemEditor_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each widget is looked up by id in the current content view; an id missing from the
        // layout leaves its field null.
        unitValueOriginal = ((TextView) hasViews.internalFindViewById(R.id.unitValueOriginal));
        unitValueWithDiscounts = ((TextView) hasViews.internalFindViewById(R.id.unitValueWithDiscounts));
        unitValueWithTaxes = ((TextView) hasViews.internalFindViewById(R.id.unitValueWithTaxes));
        totalValueWithDiscounts = ((TextView) hasViews.internalFindViewById(R.id.totalValueWithDiscounts));
        totalValueWithTaxes = ((TextView) hasViews.internalFindViewById(R.id.totalValueWithTaxes));
        orderDiscounts = ((TextView) hasViews.internalFindViewById(R.id.orderDiscounts));
        finalItemDiscount = ((TextView) hasViews.internalFindViewById(R.id.finalItemDiscount));
        orderPrice = ((TextView) hasViews.internalFindViewById(R.id.orderPrice));
        quantityView = ((TextView) hasViews.internalFindViewById(R.id.quantityView));
        progressiveDiscountValue = ((TextView) hasViews.internalFindViewById(R.id.progressiveDiscountValue));
        productSalesNote = ((TextView) hasViews.internalFindViewById(R.id.productSalesNote));
        productSalesMultiple = ((TextView) hasViews.internalFindViewById(R.id.productSalesMultiple));
        quantityPicker = ((NumberPicker) hasViews.internalFindViewById(R.id.quantityPicker));
        discountPicker = ((NumberPicker) hasViews.internalFindViewById(R.id.discountPicker));
        valuePicker = ((NumberPicker) hasViews.internalFindViewById(R.id.valuePicker));
        unitValueWithTaxesPanel = hasViews.internalFindViewById(R.id.unitValueWithTaxesPanel);
        totalValueWithTaxesPanel = hasViews.internalFindViewById(R.id.totalValueWithTaxesPanel);
        progressiveDiscountPanel = hasViews.internalFindViewById(R.id.progressiveDiscountPanel);
        gridsOuterPanel = hasViews.internalFindViewById(R.id.gridsOuterPanel);
        productSalesMultiplePanel = hasViews.internalFindViewById(R.id.productSalesMultiplePanel);
        gridsPanel = ((ScrollView) hasViews.internalFindViewById(R.id.gridsPanel));
        imagesView = ((ProductImagesScroll) hasViews.internalFindViewById(R.id.imagesView));
        okButton = ((Button) hasViews.internalFindViewById(R.id.okButton));
        pricingTableSelector = ((Spinner) hasViews.internalFindViewById(R.id.pricingTableSelector));
        // A layout without an OK button is tolerated here; the other widgets are assigned without
        // null checks.
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onOkClick();
                }

            });
        }
        // edit() is called last, once every widget field above has been assigned.
        edit();
    }

    private void injectExtras_() {
        // Only keys that are present are copied, so a missing extra leaves its field at the
        // current value; with setIntent, extras absent from the new intent keep the old values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ORDER_EXTRA)) {
                order = ((OrderToSend) extras_.getSerializable(ORDER_EXTRA));
            }
            if (extras_.containsKey(INDEX_EXTRA)) {
                index = extras_.getInt(INDEX_EXTRA);
            }
            if (extras_.containsKey(ITEM_EXTRA)) {
                item = ((OrderToSendItem) extras_.getSerializable(ITEM_EXTRA));
            }
            if (extras_.containsKey(ORDER_PRICING_TABLE_ID_EXTRA)) {
                // These two are stored as Serializable Integer, so they may be null, while index
                // and the boolean use primitive getters.
                orderPricingTableId = ((Integer) extras_.getSerializable(ORDER_PRICING_TABLE_ID_EXTRA));
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = ((Integer) extras_.getSerializable(USER_ID_EXTRA));
            }
            if (extras_.containsKey(GOLD_COMMODITY_PRICE_EXTRA)) {
                goldCommodityPrice = ((CommodityPricing) extras_.getSerializable(GOLD_COMMODITY_PRICE_EXTRA));
            }
            if (extras_.containsKey(CUSTOMER_HAS_PRICING_TABLE_EXTRA)) {
                customerHasPricingTable = extras_.getBoolean(CUSTOMER_HAS_PRICING_TABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a new intent update the fields, but no view is rebound and edit()
        // is not called again here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderItemEditor_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor was used; startForResult uses it
         * to deliver the result to that fragment.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderItemEditor_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity, read when the builder is made, so the
            // fragment must be attached to an activity at that point.
            super(fragment.getActivity(), OrderItemEditor_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OrderItemEditor_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context; a
            // plain Context cannot receive a result, so it falls back to startActivity and the
            // request code is ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public OrderItemEditor_.IntentBuilder_ order(OrderToSend value) {
            return super.extra("order", value);
        }

        public OrderItemEditor_.IntentBuilder_ index(int value) {
            // Example: intent(ctx).index(2).startForResult(req) stores "index" = 2 as an int,
            // which injectExtras_ reads back with getInt.
            return super.extra("index", value);
        }

        public OrderItemEditor_.IntentBuilder_ item(OrderToSendItem value) {
            return super.extra("item", value);
        }

        public OrderItemEditor_.IntentBuilder_ orderPricingTableId(Integer value) {
            return super.extra("orderPricingTableId", value);
        }

        public OrderItemEditor_.IntentBuilder_ userId(Integer value) {
            return super.extra("userId", value);
        }

        public OrderItemEditor_.IntentBuilder_ goldCommodityPrice(CommodityPricing value) {
            return super.extra("goldCommodityPrice", value);
        }

        public OrderItemEditor_.IntentBuilder_ customerHasPricingTable(boolean value) {
            return super.extra("customerHasPricingTable", value);
        }

    }

}
