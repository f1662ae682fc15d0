/*
 * Subclass that ties OrderValueAndDiscountEditor to the fragment lifecycle. In onCreate it reads
 * the serialized order argument, in onCreateView it inflates the layout, and in onViewChanged it
 * binds each view field by id, attaches the Apply click and finally calls init. FragmentBuilder_
 * creates instances with the order stored in the argument bundle, and onDestroyView drops every
 * view reference.
 */
package com.galdevex.android.ajili;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.galdevex.android.ajili.database.OrderToSend;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderValueAndDiscountEditor_
    extends OrderValueAndDiscountEditor
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String ORDER_ARG = "order";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the listener with it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the dialog layout only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.order_value_and_discount_editor, container, false);
        }
        return contentView_;
    }

    /**
     * Clears the view references so the fragment does not hold destroyed views; they are bound
     * again on the next onViewChanged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        originalValue = null;
        valueWithDiscounts = null;
        valueWithTaxes = null;
        valueDiscount = null;
        percentDiscount = null;
        policiesDiscountPair = null;
        pair1 = null;
        pair2 = null;
        pair3 = null;
        pair4 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderValueAndDiscountEditor_.FragmentBuilder_ builder() {
        return new OrderValueAndDiscountEditor_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the fields first and calls init last, because init reads them; with no apply button in
     * the layout, no click handler is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        originalValue = ((TextInputEditText) hasViews.internalFindViewById(R.id.originalValue));
        valueWithDiscounts = ((TextInputEditText) hasViews.internalFindViewById(R.id.valueWithDiscounts));
        valueWithTaxes = ((TextInputEditText) hasViews.internalFindViewById(R.id.valueWithTaxes));
        valueDiscount = ((TextInputEditText) hasViews.internalFindViewById(R.id.valueDiscount));
        percentDiscount = ((TextInputEditText) hasViews.internalFindViewById(R.id.percentDiscount));
        policiesDiscountPair = ((OrderIncrementalDiscountEditor) hasViews.internalFindViewById(R.id.policiesDiscountPair));
        pair1 = ((OrderIncrementalDiscountEditor) hasViews.internalFindViewById(R.id.pair1));
        pair2 = ((OrderIncrementalDiscountEditor) hasViews.internalFindViewById(R.id.pair2));
        pair3 = ((OrderIncrementalDiscountEditor) hasViews.internalFindViewById(R.id.pair3));
        pair4 = ((OrderIncrementalDiscountEditor) hasViews.internalFindViewById(R.id.pair4));
        {
            View view = hasViews.internalFindViewById(R.id.applyButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OrderValueAndDiscountEditor_.this.onOkClick();
                    }

                }
                );
            }
        }
        init();
    }

    /**
     * The order is left unset when there are no arguments or no order key.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ORDER_ARG)) {
                order = ((OrderToSend) args_.getSerializable(ORDER_ARG));
            }
        }
    }

    /**
     * Builds the subclass, not the base class, so lifecycle binding takes place, and passes the
     * collected arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<OrderValueAndDiscountEditor_.FragmentBuilder_, OrderValueAndDiscountEditor>
    {


        @Override
        public OrderValueAndDiscountEditor build() {
            OrderValueAndDiscountEditor_ fragment_ = new OrderValueAndDiscountEditor_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the order under the same key that injectFragmentArguments_ reads.
         */
        public OrderValueAndDiscountEditor_.FragmentBuilder_ order(OrderToSend order) {
            args.putSerializable("order", order);
            return this;
        }

    }

}
