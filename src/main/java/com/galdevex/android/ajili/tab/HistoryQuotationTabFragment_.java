/*
 * Extends the quotation history tab fragment with view lookup, lifecycle wiring and a builder,
 * using the AndroidAnnotations notifier classes. onCreate registers this object with a private
 * notifier and fetches the list adapter. onCreateView supplies the content view, and onViewCreated
 * fires the notifier, which calls onViewChanged to look up the list and three buttons before
 * init() runs. onDestroyView clears those references, so they are non-null only between
 * onViewCreated and onDestroyView.
 */
package com.galdevex.android.ajili.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.lists.HistoryQuotationAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryQuotationTabFragment_ extends HistoryQuotationTabFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    /**
     * Backs getBean and putBean: one object per class key, and a later putBean for the same class
     * replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own one, so the registration inside
        // init_ lands on onViewChangedNotifier_. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the adapter field is already set when onViewChanged later
        // calls init().
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // then.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. Only when it returns null is history_tab
        // inflated, without attaching it to container.
        if ((contentView_ = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView_ = inflater.inflate(R.layout.history_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding views after its view is gone.
        // They are filled again on the next onViewCreated.
        contentView_ = null;
        list = null;
        managerQuoteBtn = null;
        salesmanFilterBtn = null;
        approvalStatusFilterBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = HistoryQuotationAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This step needs the view to exist, so onViewChanged can find its children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        managerQuoteBtn = ((Button) hasViews.internalFindViewById(R.id.managerQuoteBtn));
        salesmanFilterBtn = ((Button) hasViews.internalFindViewById(R.id.salesmanFilterBtn));
        approvalStatusFilterBtn = ((Button) hasViews.internalFindViewById(R.id.approvalStatusFilterBtn));
        // init() runs last, once all four view fields have been looked up.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 triggers backFromDetails. Every result still reaches the superclass
        // first.
        if (requestCode == 1) backFromDetails();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HistoryQuotationTabFragment> {

        @Override
        public HistoryQuotationTabFragment build() {
            HistoryQuotationTabFragment_ fragment_ = new HistoryQuotationTabFragment_();
            // Arguments collected on the builder are attached before the fragment is handed back.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
