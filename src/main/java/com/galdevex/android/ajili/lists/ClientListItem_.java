/*
 * Connects `ClientListItem` to its layout through the AndroidAnnotations view API. `build` creates
 * an instance and calls `onFinishInflate`. That call inflates `clients_list_item` into the row
 * once and then notifies the listener, so `onViewChanged` copies each child view into the parent's
 * fields. The constructor registers the row as a listener on its own notifier, so the lookup only
 * affects this row. Instances should come from `build`, because without `onFinishInflate` the
 * fields stay null.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevex.android.ajili.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientListItem_
        extends ClientListItem
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps a second `onFinishInflate` call from adding another copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    public ClientListItem_(Context context) {
        super(context);
        init_();
    }

    public static ClientListItem build(Context context) {
        ClientListItem_ instance = new ClientListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.clients_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static `replaceNotifier` swaps in this row's notifier so that registration attaches
        // to it. The previous notifier is then restored so other objects being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets listeners find views through `HasViews`; `T` is inferred from the caller's cast or
     * assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, because `findViewById` returns null
        // for it.
        groupTitle = ((TextView) hasViews.internalFindViewById(R.id.groupTitle));
        clientName = ((TextView) hasViews.internalFindViewById(R.id.clientName));
        clientCorporateName = ((TextView) hasViews.internalFindViewById(R.id.clientCorporateName));
        clientAddress = ((TextView) hasViews.internalFindViewById(R.id.clientAddress));
        clientCode = ((TextView) hasViews.internalFindViewById(R.id.clientCode));
        clientDistance = ((TextView) hasViews.internalFindViewById(R.id.clientDistance));
        clientDaysWithoutVisit = ((TextView) hasViews.internalFindViewById(R.id.clientDaysWithoutVisit));
        pipelineStageName = ((TextView) hasViews.internalFindViewById(R.id.pipelineStageName));
        clientAlert = ((ImageView) hasViews.internalFindViewById(R.id.clientAlert));
        card = hasViews.internalFindViewById(R.id.card);
        clientPanel = hasViews.internalFindViewById(R.id.clientPanel);
    }

}
