/*
 * Subclass of PipelineStageEditor that supplies its arguments, view and view bindings. onCreate
 * registers this fragment on its own notifier and copies the stageId argument into the field.
 * onCreateView inflates pipeline_stage_editor when the superclass gives no view, and onViewCreated
 * fires the notifier. onViewChanged then binds the four widgets, attaches the button and seek-bar
 * listeners and finally calls init. onDestroyView drops every view reference, and FragmentBuilder_
 * builds instances with an argument bundle.
 */
package com.galdevex.android.ajili;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PipelineStageEditor_ extends PipelineStageEditor implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Same key string as EXTRA_PIPELINE_STAGE_ID, so bundles made by newInstance are read here.
     */
    public final static String STAGE_ID_ARG = "stageId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Scopes listener registration in init_ to this fragment's notifier; the previous notifier
        // is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null both before onCreateView and after onDestroyView, so lookups then return null
        // rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is kept when it gives one; otherwise the dialog's own layout is
        // inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.pipeline_stage_editor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the widget fields so no view is held after the view is destroyed;
        // a recreated view is bound again in onViewChanged.
        contentView_ = null;
        this.pipelineStageName = null;
        this.pipelineStageBar = null;
        this.pipelineStageProgressBar = null;
        this.updatePipelineStageButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read during onCreate, long before the view exists; stageId stays null when
        // the key is absent.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view is attached, so the lookups in onViewChanged resolve against
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
            "unchecked",
            "optional.ifPresent"
    })
    @Override
    public<T>  T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T>  void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pipelineStageName = hasViews.internalFindViewById(R.id.pipelineStageName);
        pipelineStageBar = hasViews.internalFindViewById(R.id.pipelineStageBar);
        pipelineStageProgressBar = hasViews.internalFindViewById(R.id.pipelineStageProgressBar);
        updatePipelineStageButton = hasViews.internalFindViewById(R.id.updatePipelineStageButton);
        // Each listener is attached only if the layout contains that widget.
        if (updatePipelineStageButton!= null) {
            updatePipelineStageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PipelineStageEditor_.this.onConfirmClick();
                }
            });
        }
        if (pipelineStageBar!= null) {
            pipelineStageBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Passes fromUser through so the base class can ignore progress changes made
                    // by code.
                    PipelineStageEditor_.this.onProgressChangeOnSeekBar(seekBar, progress, fromUser);
                }
            });
        }
        // init runs last because it reads the bound widgets. Its setProgress calls reach the
        // listener set above with fromUser false and are ignored.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(STAGE_ID_ARG)) {
                // Works for both putInt from newInstance and putSerializable from the builder,
                // since each stores an Integer.
                stageId = (Integer) args.getSerializable(STAGE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PipelineStageEditor_.FragmentBuilder_, PipelineStageEditor> {


        @Override
        public PipelineStageEditor build() {
            PipelineStageEditor_ fragment_ = new PipelineStageEditor_();
            // The builder's accumulated bundle becomes the fragment's arguments, read later in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so further argument setters can be chained before build.
         */
        public FragmentBuilder_ stageId(Integer stageId) {
            args.putSerializable(STAGE_ID_ARG, stageId);
            return this;
        }

    }

}
