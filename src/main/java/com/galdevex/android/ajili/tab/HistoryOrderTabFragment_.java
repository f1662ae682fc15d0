/*
 * Wires HistoryOrderTabFragment to its layout and lifecycle. onCreate installs the shared list
 * adapter, and onCreateView inflates history_tab. Once the view exists, the notifier calls
 * onViewChanged, which binds the list and buttons and then runs init. The view fields are cleared
 * in onDestroyView and bound again for the next view, so init runs once per created view. A result
 * with request code 1 from the details screen triggers backFromDetails.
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
import com.galdevex.android.ajili.lists.HistoryOrderAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryOrderTabFragment_
    extends HistoryOrderTabFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so init_ registers the listener on it, then restores
        // the previous notifier so others keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Fragment returns null here unless it was given a layout, so history_tab is inflated
        // instead, without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.history_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list = null;
        managerQuoteBtn = null;
        salesmanFilterBtn = null;
        approvalStatusFilterBtn = null;
        salesNotSendFilterBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Writes the static adapter of the base class, replacing whatever adapter an earlier
        // instance left there.
        adapter = HistoryOrderAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the fields are bound and init runs only once a view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        managerQuoteBtn = ((Button) hasViews.internalFindViewById(R.id.managerQuoteBtn));
        salesmanFilterBtn = ((Button) hasViews.internalFindViewById(R.id.salesmanFilterBtn));
        approvalStatusFilterBtn = ((Button) hasViews.internalFindViewById(R.id.approvalStatusFilterBtn));
        salesNotSendFilterBtn = ((Button) hasViews.internalFindViewById(R.id.salesNotSendFilterBtn));
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches ORDER_DETAILS_REQUEST_CODE; the list refreshes whatever result code the
            // details screen returns.
            case 1:
                backFromDetails();
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HistoryOrderTabFragment>
    {


        @Override
        public HistoryOrderTabFragment build() {
            // Builds the wired subclass, so the fragment gets its adapter and bound views.
            HistoryOrderTabFragment_ fragment_ = new HistoryOrderTabFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
