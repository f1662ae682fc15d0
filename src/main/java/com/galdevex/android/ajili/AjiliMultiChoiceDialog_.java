/*
 * Subclass of AjiliMultiChoiceDialog that builds its view and binds its widgets through the
 * AndroidAnnotations OnViewChangedNotifier. onCreate registers this fragment on its own notifier,
 * onCreateView keeps the root view in contentView_, and onViewCreated fires the notifier so
 * onViewChanged can look up the list and call init(). Lookups go through internalFindViewById
 * against contentView_, so they return null before onCreateView or after onDestroyView. The nested
 * item view follows the same pattern for a single row: it inflates its layout once and binds its
 * name label.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AjiliMultiChoiceDialog_ extends AjiliMultiChoiceDialog implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Private notifier, so listeners registered during onCreate land here and not on whichever
     * notifier is globally current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ makes the static registerOnViewChangedListener
        // call attach this fragment to its own notifier. The previous notifier is restored
        // afterwards, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it was cleared in onDestroyView, so a lookup
        // made then yields null instead of throwing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the selector layout only when the superclass supplied no view. The root is not
        // attached to container because the framework adds the fragment view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.salesman_selector_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the list reference stops stale views from being used between view
        // destruction and the next onCreateView.
        contentView_ = null;
        list = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so contentView_ is already set. This triggers
        // onViewChanged, which binds list and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the view with this id is a RecyclerView. init() runs only after list is
        // assigned.
        list = (RecyclerView) hasViews.internalFindViewById(R.id.salesmanSelectorSalesmanList);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AjiliMultiChoiceDialog> {

        @Override
        public AjiliMultiChoiceDialog build() {
            // Creates this subclass rather than the base class so the view wiring above applies,
            // and hands over the arguments the builder accumulated.
            AjiliMultiChoiceDialog_ fragment_ = new AjiliMultiChoiceDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static final class AjiliMultiChoiceDialogItemView_ extends AjiliMultiChoiceDialog.AjiliMultiChoiceDialogItemView implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Guards against inflating the row layout twice, because build calls onFinishInflate
         * directly and the framework may call it again.
         */
        private boolean alreadyInflated_ = false;

        public AjiliMultiChoiceDialogItemView_(Context context) {
            super(context);
            init_();
        }

        public static AjiliMultiChoiceDialog.AjiliMultiChoiceDialogItemView build(Context context) {
            AjiliMultiChoiceDialogItemView_ instance = new AjiliMultiChoiceDialogItemView_(context);
            // Instances made in code are not inflated from XML, so onFinishInflate is invoked here
            // to add the row layout and bind itemName.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.salesman_selector_item_view, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap, register and restore sequence as the fragment, so this view's listener
            // goes on its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Bound right after the row layout is inflated into this view, so findViewById can
            // reach the label.
            itemName = (TextView) hasViews.internalFindViewById(R.id.salesmanSelectorItemName);
        }
    }
}
