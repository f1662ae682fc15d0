/*
 * Subclass that inflates the stage layout into itself, binds the name and bar fields, runs init,
 * and sends each refresh to the UI thread. The constructor registers this view with its own
 * notifier. The first onFinishInflate inflates the layout and notifies, which triggers
 * onViewChanged. Because setStage calls refresh, it also goes through the override here.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.PipelineStage;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PipelineStageView_
        extends PipelineStageView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PipelineStageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PipelineStageView build(Context context, AttributeSet attrs) {
        PipelineStageView_ instance = new PipelineStageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen on the first call only.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pipeline_stage_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pipelineStageName = ((TextView) hasViews.internalFindViewById(R.id.pipelineStageName));
        pipelineProbabilityBar = ((ProgressBar) hasViews.internalFindViewById(R.id.pipelineProbabilityBar));
        // init runs only after both fields are bound, because it sets the bar's maximum.
        init();
    }

    @Override
    public void refresh(final PipelineStage stage) {
        // The base refresh is queued on UiThreadExecutor with no delay, so callers on other
        // threads can update the views. The stage is captured as final for the task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PipelineStageView_.super.refresh(stage);
            }

        }, 0L);
    }

}
