/*
 * Fragment subclass that ties OrderFreightValueEditor to its layout and arguments through the
 * AndroidAnnotations view-notifier API. onCreate registers this instance as view listener and
 * copies the orderFreightValue argument into the field. Once the view exists, onViewCreated
 * triggers onViewChanged. onViewChanged finds the text field, hooks the apply button to onOkClick
 * and then calls init(). The nested builder creates instances with that argument already set.
 */
package com.galdevex.android.ajili;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderFreightValueEditor_
    extends OrderFreightValueEditor
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String ORDER_FREIGHT_VALUE_ARG = "orderFreightValue";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own one so that init_
        // registers the listener there, then restored after super.onCreate so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made then return null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the editor layout when the parent creates no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.order_freight_value_editor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view so the fragment holds no detached widget; onViewChanged assigns it
        // again for the next view.
        etFreightValue = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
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
        etFreightValue = ((EditText) hasViews.internalFindViewById(R.id.orderFreightValue));
        View view_applyFreightButton = hasViews.internalFindViewById(R.id.applyFreightButton);
        if (view_applyFreightButton!= null) {
            view_applyFreightButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onOkClick();
                }

            });
        }
        // init() runs last, after the text field is bound, because it writes to that field and
        // attaches the watcher to it.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ORDER_FREIGHT_VALUE_ARG)) {
                // Stored as a Serializable Double, so a missing key leaves the field untouched and
                // a null value stays null, which updateViews shows as zero.
                orderFreightValue = ((Double) args_.getSerializable(ORDER_FREIGHT_VALUE_ARG));
            }

        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OrderFreightValueEditor>
    {


        @Override
        public OrderFreightValueEditor build() {
            OrderFreightValueEditor_ fragment_ = new OrderFreightValueEditor_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Usage: builder().orderFreightValue(12.5).build() returns a fragment whose arguments
         * carry 12.5 under ORDER_FREIGHT_VALUE_ARG.
         */
        public FragmentBuilder_ orderFreightValue(Double orderFreightValue) {
            args.putSerializable(ORDER_FREIGHT_VALUE_ARG, ((Double) orderFreightValue));
            return this;
        }
    }

}
