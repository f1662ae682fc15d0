/*
 * Dialog that lets the user pick a pipeline stage by dragging a seek bar, then hands the chosen
 * stage id to a ClientDetails host. init loads the current stage and all stages, sorts them by
 * ascending probability and scales both bars to the largest probability, with a floor of 100. User
 * drags snap to the first stage whose probability reaches the dragged value, and refresh redraws
 * the name, the bars and the confirm button. The view fields and stageId must be set before init
 * runs.
 */
package com.galdevex.android.ajili;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.PipelineStage;

import java.util.Collections;
import java.util.List;

public class PipelineStageEditor extends DialogFragment {

    private PipelineStage initialStage;
    private List<PipelineStage> stages;
    private PipelineStage stage;

    public static final String EXTRA_PIPELINE_STAGE_ID = "stageId";

    TextView pipelineStageName;
    SeekBar pipelineStageBar;
    ProgressBar pipelineStageProgressBar;
    Button updatePipelineStageButton;

    Integer stageId;

    /**
     * Creates the PipelineStageEditor_ subclass so its argument and view injection happen; the
     * "stageId" key matches what that subclass reads.
     */
    static PipelineStageEditor newInstance(int stageId) {
        PipelineStageEditor f = new PipelineStageEditor_();

        Bundle args = new Bundle();
        args.putInt(EXTRA_PIPELINE_STAGE_ID, stageId);
        f.setArguments(args);

        return f;
    }

    public void init() {
        // This maximum stays in effect when no stages exist, because the method returns before
        // resetting it.
        pipelineStageBar.setMax(100); // default maximum

        initialStage = DatabaseHelper.get().retrieveById(new PipelineStage(), stageId);
        // Starting equal to initialStage keeps the confirm button disabled until the user picks a
        // different stage.
        stage = initialStage;

        stages = DatabaseHelper.get().retrieveAll(new PipelineStage());

        // Null entries get -1 and so sort before every real stage.
        Collections.sort(stages, (s1, s2) -> {
            double p1 = s1 == null ? -1.0 : s1.getProbability().doubleValue();
            double p2 = s2 == null ? -1.0 : s2.getProbability().doubleValue();
                    return Double.compare(p1, p2);
                }
        );

        if (stages.isEmpty()) {
            pipelineStageName.setText(getString(R.string.undefined));
            return;
        }

        // The largest probability sits last after sorting. For example, a top probability of 120
        // gives a maximum of 120, while 80 gives 100.
        int maxProbability = Math.max(100, stages.get(stages.size() - 1).getProbability().intValue());
        pipelineStageBar.setMax(maxProbability);
        pipelineStageProgressBar.setMax(maxProbability);

        refresh();
    }

    void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        // refresh calls setProgress, which reports fromUser false; ignoring those calls stops them
        // from reselecting a stage.
        if (!fromUser) return;
        // With stages at 10, 50 and 90, a drag to 30 selects 50. A drag past 90 matches nothing
        // and leaves the stage unchanged, though refresh still snaps the bar back.
        for (PipelineStage candidate : stages) {
            if (candidate.getProbability() >= progress) {
                this.stage = candidate;
                break;
            }
        }

        refresh();
    }

    private void refresh() {
        if (stage == null) {
            pipelineStageName.setText(getString(R.string.undefined));
            return;
        }

        pipelineStageName.setText(stage.getName());
        pipelineStageBar.setProgress(stage.getProbability().intValue());
        pipelineStageProgressBar.setProgress(stage.getProbability().intValue());

        // The button stays enabled only while the selection differs from the stage the dialog
        // opened with.
        updatePipelineStageButton.setEnabled(!stage.equals(initialStage));
    }

    public void onConfirmClick() {
        // The pick is passed on only when the host activity is a ClientDetails; the dialog closes
        // in every case.
        if (stage != null && getActivity() instanceof ClientDetails) {
            ((ClientDetails) getActivity()).setPipelineStageId(stage.getId());
        }
        dismiss();
    }
}
