/*
 * Row view for one campaign. bind fills the group header, the campaign name, the product names
 * parsed from the rules text and a benefits summary. setPositionInGroup shows the header and sets
 * card margins by the row's place in its group. The view fields are filled by CampaignListItem_
 * after inflation, so rows must be built through that class before bind is called. Group labels
 * come from the activity's campaign grouping config.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.utils.CampaignUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.OrderEditActivity;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.tab.ProductsTabActivity;
import com.galdevex.android.ajili.util.Formatters;

import java.util.List;
import java.util.stream.Collectors;

public class CampaignListItem extends RelativeLayout implements RecyclerViewBinder<Campaign> {

    TextView groupTitle;

    TextView campaignTitle;

    TextView campaignProductsName;

    TextView campaignBenefits;

    View card;

    /**
     * A field rather than a local because the mapping lambda in bind assigns it, which Java does
     * not allow for a captured local.
     */
    private boolean hasFreeProducts;
    private ProductsTabActivity pta;

    public CampaignListItem(Context context) {
        super(context);
        // The context must be a ProductsTabActivity; any other context fails here with
        // ClassCastException.
        pta = (ProductsTabActivity) context;
    }

    @Override
    public String getGroupByField(Campaign item) {
        return pta.groupCampaignByConfig.getGroupValue(item);
    }

    @Override
    public void setPositionInGroup(GroupPosition pos) {
        // UNIQUE counts as both first and last, so a one-row group gets the header and both extra
        // margins.
        boolean first = GroupPosition.FIRST.equals(pos);
        first = first || GroupPosition.UNIQUE.equals(pos);
        boolean last = GroupPosition.LAST.equals(pos);
        last = last || GroupPosition.UNIQUE.equals(pos);
        if (first) {
            this.groupTitle.setVisibility(View.VISIBLE);
        } else {
            this.groupTitle.setVisibility(View.GONE);
        }
        float tx = 0, ty = 0, bx = 0, by = 0;
        if (first) {
            // Values are pixels: 7 on top of a first row, 15 below a last row (Math.round(10 *
            // 1.5)) and 10 on each side. A middle row gets 0 top and bottom.
            ty = (float) (10 * 0.7);
        }
        if (last) {
            by = (float) (10 * 1.5);
        }
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) this.card.getLayoutParams();
        layoutParams.setMargins(10, Math.round(ty), 10, Math.round(by));

        // Needed so the changed margins take effect on the next layout pass.
        this.card.requestLayout();
    }

    @Override
    public void bind(Campaign item) {
        groupTitle.setText(getGroupByField(item));
        campaignTitle.setText(item.getName());
        CampaignUtils.CampaignUnit campaignUnit = CampaignUtils.CampaignUnit.fromString(item.getRules());

        List<String> productsListName =
                campaignUnit.getProductQuantities().stream()
                        .map(x -> x.getProductName())
                        .collect(Collectors.toList());

        // One product name per line.
        campaignProductsName.setText(String.join("\n", productsListName));

        // Reset on every bind because a view is rebound to other campaigns; a leftover true would
        // add the free label to a campaign without free products.
        hasFreeProducts = false;

        List<String> benefitsList =
                campaignUnit.getBenefits().stream()
                        .map(
                                x -> {
                                    String benefitString = "";

                                    // A non-zero discount wins. Otherwise a price of at least 0.01
                                    // shows the old and the new price, and anything lower counts
                                    // as free, listing only the name. Example: discount 0 and
                                    // price 0 give just the product name and set the flag.
                                    if (x.getDiscount() != 0) {
                                        benefitString +=
                                                Formatters.pf0.format(x.getDiscount())
                                                        + " de desconto em cada item da campanha.";
                                    } else if (x.getProductPrice() >= 0.01) {
                                        benefitString +=
                                                x.getProductName()
                                                        + " de "
                                                        + Formatters.cf.format(
                                                                x.getProductRealPrice())
                                                        + " por "
                                                        + Formatters.cf.format(x.getProductPrice());
                                    } else {
                                        hasFreeProducts = true;
                                        benefitString += x.getProductName();
                                    }
                                    return benefitString;
                                })
                        .collect(Collectors.toList());
        // With free products, the free label comes first and then one benefit per line. Otherwise
        // the benefits are shown one per line.
        campaignBenefits.setText(
                hasFreeProducts
                        ? AjiliAndroid.getContext().getString(R.string.free_label)
                                + "\n"
                                + String.join("\n", benefitsList)
                        : String.join("\n", benefitsList));

        OrderEditActivity.loadCashbackParameters();
    }
}
