/*
 * Creates HistoryQuotationAdapter instances from a context. It stores the context in the inherited
 * field and then runs init, which reads parameters and loads the first cursor. rebind repeats this
 * with a new context, so it also builds a new cursor adapter.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class HistoryQuotationAdapter_
		extends HistoryQuotationAdapter
{

	private Context context_;
	private Object rootFragment_;

	private HistoryQuotationAdapter_(Context context) {
		context_ = context;
		init_();
	}

	private HistoryQuotationAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static HistoryQuotationAdapter_ getInstance_(Context context) {
		return new HistoryQuotationAdapter_(context);
	}

	public static HistoryQuotationAdapter_ getInstance_(Context context, Object rootFragment) {
		return new HistoryQuotationAdapter_(context, rootFragment);
	}

	private void init_() {
		// The context must be set before init, because init builds the cursor adapter with it.
		context = context_;
		init();
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}



}
