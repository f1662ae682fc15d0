/*
 * Wires the visit history tab fragment to the AndroidAnnotations view notifier and adds a builder.
 * onCreate registers this object with its own notifier and fetches the HistoryVisitAdapter_
 * instance. The view comes from the superclass or from history_tab, and onViewCreated triggers
 * onViewChanged, which looks up the list and three buttons and then calls init(). onDestroyView
 * drops those references so none of them outlives the view.
 */
package com.galdevex.android.ajili.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.lists.HistoryVisitAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryVisitTabFragment_ extends HistoryVisitTabFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    /**
     * Storage for getBean and putBean, keyed by class, with one value per key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier first makes init_'s registration target
        // onViewChangedNotifier_. The earlier notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Called before super.onCreate so the adapter exists before any view, ready for init() to
        // attach.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null whenever no content view is held, which is the case before onCreateView and
        // after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates history_tab only when the superclass returns no view. The result is not
        // attached to container.
        if ((contentView_ = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView_ = inflater.inflate(R.layout.history_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are cleared together and rebound on the next onViewCreated.
        contentView_ = null;
        list = null;
        managerQuoteBtn = null;
        salesmanFilterBtn = null;
        approvalStatusFilterBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = HistoryVisitAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view hierarchy is available for lookup.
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
        // init() must come after the lookups above, because it uses all four view fields.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HistoryVisitTabFragment> {

        @Override
        public HistoryVisitTabFragment build() {
            HistoryVisitTabFragment_ fragment_ = new HistoryVisitTabFragment_();
            // The builder's collected arguments become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
