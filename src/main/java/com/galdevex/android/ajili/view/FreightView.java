/*
 * Shows a freight selector that displays the chosen freight through an embedded item view, or an
 * empty-state placeholder when none is chosen. The chosen value is held only by that item view:
 * setValue writes it there and getValue reads it back. refresh derives all visibility and
 * empty-state styling from that value. The layout fields are bound by the subclass before init
 * runs, so refresh must not be called earlier.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.model.Freight;
import com.galdevex.android.ajili.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.freight_selector)
public class FreightView extends RelativeLayout
{

    @ViewById
    RelativeLayout emptyState;

    @ViewById
    FreightItem selectedItem;

    @ViewById
    TextView textEmptyState;

    @ViewById
    ImageView freightIcon;

    FreightPicker.OnFreightChangeListener listener;

    public FreightView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @AfterViews
    public void init()
    {
        refresh();
    }

    public void setValue(Freight freight)
    {
        this.selectedItem.setValue(freight);
        refresh();
    }

    /**
     * Exactly one of the item and the placeholder is visible. The placeholder text and the icon
     * tint are restyled only when no freight is set, and they use the enabled or the disabled
     * label and colour.
     */
    private void refresh()
    {
        Freight freight = selectedItem.getValue();
        selectedItem.setVisibility(freight!=null?View.VISIBLE:View.GONE);
        emptyState.setVisibility(freight!=null?View.GONE:View.VISIBLE);
        if(freight == null){
            if(isEnabled()){
                textEmptyState.setText(R.string.freight_selector_empty_label);
                textEmptyState.setTextColor(getResources().getColor(R.color.material_blue_grey_950));
                freightIcon.setColorFilter(getResources().getColor(R.color.material_blue_grey_950));
            }else{
                textEmptyState.setText(R.string.freight_selector_disabled_label);
                textEmptyState.setTextColor(getResources().getColor(R.color.gray4));
                freightIcon.setColorFilter(getResources().getColor(R.color.gray4));
            }
        }
    }

    /**
     * Refreshing here keeps the empty-state label and colour in step with the enabled flag.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        refresh();
    }

    public void setListener(FreightPicker.OnFreightChangeListener listener)
    {
        this.listener = listener;
    }

    public Freight getValue()
    {
        return selectedItem.getValue();
    }
}
