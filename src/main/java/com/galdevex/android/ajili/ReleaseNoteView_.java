/*
 * Subclass of ReleaseNoteView that inflates its own row layout and assigns the two text fields.
 * The constructor registers the view with its own notifier; build, or a framework onFinishInflate
 * call, then inflates the layout once and notifies, and onViewChanged looks up releaseName and
 * releaseNotes.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleaseNoteView_
    extends ReleaseNoteView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReleaseNoteView_(Context context) {
        super(context);
        init_();
    }

    public static ReleaseNoteView build(Context context) {
        ReleaseNoteView_ instance = new ReleaseNoteView_(context);
        // A view made in code gets no onFinishInflate from inflation, so this call is what fills
        // the fields; without it bind would throw on the null releaseName.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.release_notes_item, this);
            onViewChangedNotifier_
                .notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        releaseName = ((TextView) hasViews.internalFindViewById(R.id.releaseName));
        releaseNotes = ((TextView) hasViews.internalFindViewById(R.id.releaseNotes));
    }

}
