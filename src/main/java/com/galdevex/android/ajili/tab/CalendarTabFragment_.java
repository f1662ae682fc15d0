/*
 * Generated subclass that binds the view and adapter for CalendarTabFragment. onCreate registers
 * this fragment with its own notifier and creates the adapter. onCreateView inflates the layout
 * unless super already supplied a view. onViewCreated fires the notifier, which calls
 * onViewChanged to look up the list and run init, so init runs only after the view exists. The
 * bean map just stores and returns objects by class.
 */
package com.galdevex.android.ajili.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.lists.CalendarAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarTabFragment_ extends CalendarTabFragment
		implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes the registration in init_ land on this fragment's notifier; the previous
		// one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view is created and after onDestroyView.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.calendar_fragment, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// The list is dropped with the view, but the adapter survives and is rebound by
		// onViewChanged when a new view is created.
		list = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// The adapter is created once per fragment creation, before any view exists.
		adapter = CalendarAdapter_.getInstance_(getActivity(), this);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> clazz) {
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// init uses list at once, so the layout must contain R.id.list.
		list = (RecyclerView) hasViews.internalFindViewById(R.id.list);
		init();
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, CalendarTabFragment> {

		@Override
		public CalendarTabFragment build() {
			CalendarTabFragment_ fragment_ = new CalendarTabFragment_();
			// Passes on the arguments gathered by the builder to the new fragment.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
