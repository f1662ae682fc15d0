/*
 * Adds argument injection, view lookup and a builder to IndicatorsFragment using the
 * AndroidAnnotations notifier. onCreate registers this object with its own notifier and reads the
 * "index" argument. onViewCreated then fires onViewChanged, which finds the RecyclerView and calls
 * init(), so index is already set when the indicators are loaded. The builder's index method
 * stores that argument.
 */
package com.galdevex.android.ajili.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndicatorsFragment_ extends IndicatorsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key for the period index. The builder and injectFragmentArguments_ use the same "index"
     * literal.
     */
    public static final String INDEX_ARG = "index";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced so registration in init_ goes to this fragment's
        // notifier, then restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Reads the arguments in onCreate, well before onViewChanged calls init() and uses index.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // indicators_fragment is inflated only when the superclass supplies no view.
        if ((contentView_ = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView_ = inflater.inflate(R.layout.indicators_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only list refers to a view here, so it is the single field cleared along with
        // contentView_.
        contentView_ = null;
        list = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs from here, with this fragment as the source for view lookups.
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
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no "index" key, index keeps its default of 0.
        if (args_!= null) {
            if (args_.containsKey("index")) {
                index = args_.getInt("index");
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IndicatorsFragment> {

        @Override
        public IndicatorsFragment build() {
            IndicatorsFragment_ fragment_ = new IndicatorsFragment_();
            // Arguments set through index(int) travel to the fragment here.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ index(int index) {
            // Stored as an int under "index", which is what injectFragmentArguments_ reads back.
            args.putInt("index", index);
            return this;
        }
    }
}
