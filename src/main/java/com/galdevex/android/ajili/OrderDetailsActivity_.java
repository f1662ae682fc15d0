/*
 * Connects the order details screen to the AndroidAnnotations runtime. It reads the order id and
 * client name from the launching intent, inflates the order_details layout, binds every view field
 * and then calls init(). During onCreate the activity makes its own OnViewChangedNotifier the
 * current one, registers itself there and injects extras before the superclass runs. Each
 * setContentView overload fires that notifier, which leads to onViewChanged doing the view
 * lookups. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads, and
 * starts the screen from a context or from either kind of fragment.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galdevex.android.ajili.view.ExtrasPanel;
import com.galdevex.android.ajili.view.FreightItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailsActivity_
    extends OrderDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_. An intent built by hand must use
     * these exact strings, or the fields keep their defaults.
     */
    public final static String CLIENT_NAME_EXTRA = "clientName";
    public final static String ORDER_ID_EXTRA = "id";
    /**
     * Receives this activity's registration in init_ and is fired by every setContentView
     * overload, which in turn calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for getBean and putBean. There is one entry per class, so a second
     * putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration done in init_ lands
        // on it. The notifier it replaces is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that orderId and clientName are already set when the
        // superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so listeners registered later by other components do
        // not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires the notifier, so views are bound and init() runs only once the
        // layout exists.
        setContentView(R.layout.order_details);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails only where the caller assigns it,
        // and an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content view in any way rebinds all view fields
        // and calls init() again.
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
     * Static entry points: chain orderId and clientName on the returned builder, then start it.
     */
    public static OrderDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new OrderDetailsActivity_ .IntentBuilder_(context);
    }

    public static OrderDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new OrderDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static OrderDetailsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new OrderDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view. An id absent from the layout
        // leaves the field null, and a view of a different class throws ClassCastException here.
        tvOrderNumber = ((TextView) hasViews.internalFindViewById(R.id.tvOrderNumber));
        tvOrderDate = ((TextView) hasViews.internalFindViewById(R.id.tvOrderDate));
        tvOrderValue = ((TextView) hasViews.internalFindViewById(R.id.tvOrderValue));
        tvOrderValueWithoutDiscount = ((TextView) hasViews.internalFindViewById(R.id.tvOrderValueWithoutDiscount));
        tvOrderValueTaxes = ((TextView) hasViews.internalFindViewById(R.id.tvOrderValueTaxes));
        tvOrderValueTaxesWithoutDiscount = ((TextView) hasViews.internalFindViewById(R.id.tvOrderValueTaxesWithoutDiscount));
        tvFreightValue = ((TextView) hasViews.internalFindViewById(R.id.tvFreightValue));
        tvFreightType = ((TextView) hasViews.internalFindViewById(R.id.tvFreightType));
        tvFinalOrderValue = ((TextView) hasViews.internalFindViewById(R.id.tvFinalOrderValue));
        tvOrderDiscount = ((TextView) hasViews.internalFindViewById(R.id.tvOrderDiscount));
        tvOrderStatus = ((TextView) hasViews.internalFindViewById(R.id.tvOrderStatus));
        tvOrderPayCond = ((TextView) hasViews.internalFindViewById(R.id.tvOrderPayCond));
        tvOrderPayForm = ((TextView) hasViews.internalFindViewById(R.id.tvOrderPayForm));
        tvOrderCode = ((TextView) hasViews.internalFindViewById(R.id.tvOrderCode));
        tvOrderErpId = ((TextView) hasViews.internalFindViewById(R.id.tvOrderErpId));
        tvOrderObs = ((TextView) hasViews.internalFindViewById(R.id.tvOrderObs));
        tvContact = ((TextView) hasViews.internalFindViewById(R.id.tvContact));
        tvOrderShippmentStatus = ((TextView) hasViews.internalFindViewById(R.id.tvOrderShippmentStatus));
        tvOrderBillingStatus = ((TextView) hasViews.internalFindViewById(R.id.tvOrderBillingStatus));
        tvWarningText = ((TextView) hasViews.internalFindViewById(R.id.tvWarningText));
        tvClientName = ((TextView) hasViews.internalFindViewById(R.id.tvClientName));
        orderDeliveryDate = ((TextView) hasViews.internalFindViewById(R.id.orderDeliveryDate));
        tvOrderNotesErp = ((TextView) hasViews.internalFindViewById(R.id.tvOrderNotesErp));
        tvFreightCarrier = ((TextView) hasViews.internalFindViewById(R.id.tvFreightCarrier));
        labelQuotation = ((TextView) hasViews.internalFindViewById(R.id.labelQuotation));
        tvOrderIncrementalDiscount = ((TextView) hasViews.internalFindViewById(R.id.tvOrderIncrementalDiscount));
        orderTotalValueLabel = ((TextView) hasViews.internalFindViewById(R.id.orderTotalValueLabel));
        tvMarginValue = ((TextView) hasViews.internalFindViewById(R.id.tvMarginValue));
        salesOrderTypeLabel = ((TextView) hasViews.internalFindViewById(R.id.salesOrderTypeLabel));
        cashbackOrderValueLabel = ((TextView) hasViews.internalFindViewById(R.id.cashbackOrderValueLabel));
        editButton = hasViews.internalFindViewById(R.id.editButton);
        cancelButton = hasViews.internalFindViewById(R.id.cancelButton);
        warningLayout = hasViews.internalFindViewById(R.id.warningLayout);
        llFrete = hasViews.internalFindViewById(R.id.llFrete);
        llFreightType = hasViews.internalFindViewById(R.id.llFreightType);
        llFreightCarrier = hasViews.internalFindViewById(R.id.llFreightCarrier);
        llDeliveryDate = hasViews.internalFindViewById(R.id.llDeliveryDate);
        orderInvoicesPanel = hasViews.internalFindViewById(R.id.orderInvoicesPanel);
        orderInvoicesButton = hasViews.internalFindViewById(R.id.orderInvoicesButton);
        orderTaxesPanel = hasViews.internalFindViewById(R.id.orderTaxesPanel);
        llMargem = hasViews.internalFindViewById(R.id.llMargem);
        taxesNotesPanel = hasViews.internalFindViewById(R.id.taxesNotesPanel);
        orderCashbackPanel = hasViews.internalFindViewById(R.id.orderCashbackPanel);
        itemsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.itemsLayout));
        orderFreightValueItem = ((FreightItem) hasViews.internalFindViewById(R.id.orderFreightValueItem));
        extras = ((ExtrasPanel) hasViews.internalFindViewById(R.id.extras));
        spOrderStatus = ((Spinner) hasViews.internalFindViewById(R.id.spOrderStatus));
        // Called last so init() sees every field already bound. It runs again after each later
        // setContentView.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A null bundle changes nothing. Otherwise only keys that are present overwrite a field,
        // and an absent key keeps the field's current value.
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                // Reads the literal "id", which equals ORDER_ID_EXTRA and is the key the builder's
                // orderId writes as an int.
                orderId = extras_.getInt("id");
            }
            if (extras_.containsKey(CLIENT_NAME_EXTRA)) {
                clientName = extras_.getString(CLIENT_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps orderId and clientName in step with the new intent. This does
        // not rebind views or call init().
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderDetailsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so that
            // startForResult can launch through it.
            super(fragment.getActivity(), OrderDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OrderDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context.
            // The result returns to whichever of these launched the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter wraps the same context that launched the screen.
            return new PostActivityStarter(context);
        }

        public OrderDetailsActivity_ .IntentBuilder_ orderId(int orderId) {
            // Stored as a primitive int under "id", matching the getInt read in injectExtras_.
            return super.extra("id", orderId);
        }

        public OrderDetailsActivity_ .IntentBuilder_ clientName(String clientName) {
            return super.extra(CLIENT_NAME_EXTRA, clientName);
        }

    }

}
