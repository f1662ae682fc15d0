/*
 * Shows a pipeline stage's name, with its probability as a progress bar. init scales the bar once
 * from every stage stored in the database. refresh fills in the name and progress for one stage,
 * or shows an undefined label when the stage is null.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.PipelineStage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@EViewGroup(R.layout.pipeline_stage_view)
public class PipelineStageView extends RelativeLayout
{
    @ViewById
    TextView pipelineStageName;

    @ViewById
    ProgressBar pipelineProbabilityBar;
    private PipelineStage stage;

    public PipelineStageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        // In the layout editor the database is skipped and the scale stays at 100.
        List<PipelineStage> all;
        if(isInEditMode()){
            all = new ArrayList<>();
        }else{
            all = DatabaseHelper.get().retrieveAll(new PipelineStage());
        }
        int max = 100;
        if(!all.isEmpty()){
            // Sorting by probability in ascending order puts the highest last. The bar's maximum
            // is that probability but never below 100, so stages at 20 and 150 give 150.
            Collections.sort(all, (s1,s2)->
                            Double.compare(s1==null?-1.0:s1.getProbability().doubleValue(), s2!=null?s2.getProbability().doubleValue():-1.0)
            );
            max = Math.max(100, all.get(all.size()-1).getProbability().intValue());
        }

        pipelineProbabilityBar.setMax(max);
    }

    public void setStage(PipelineStage stage)
    {
        this.stage = stage;
        refresh(stage);
    }

    public void refresh(PipelineStage stage)
    {
        // A null stage hides the bar instead of showing zero.
        if (stage != null) {
            pipelineStageName.setText(stage.getName());
            pipelineProbabilityBar.setProgress(stage.getProbability().intValue());
            pipelineProbabilityBar.setVisibility(View.VISIBLE);
            pipelineProbabilityBar.requestLayout();
        }else{
            pipelineStageName.setText(getContext().getString(R.string.undefined));
            pipelineProbabilityBar.setVisibility(View.GONE);
        }
    }

}
