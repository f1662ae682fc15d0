/*
 * Renders one client row in a grouped client list. `bind` fills each child view's text, visibility
 * and background from a `Client`. `setPositionInGroup` shows the group header and sets the card's
 * margins according to where the row falls in its group. Grouping, distance and stage name all
 * come from the `ClientsTabActivity` in `cta`, so `setCta` must run before `bind` or
 * `getGroupByField`. The child view fields are filled by `ClientListItem_` after inflation and
 * must be set before `bind` runs.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.tab.ClientsTabActivity;

public class ClientListItem extends RelativeLayout implements RecyclerViewBinder<Client> {

    TextView groupTitle;

    TextView clientName;

    TextView clientCorporateName;

    TextView clientAddress;

    TextView clientCode;

    TextView clientDistance;

    TextView clientDaysWithoutVisit;

    TextView pipelineStageName;

    ImageView clientAlert;

    View card;

    View clientPanel;

    ClientsTabActivity cta;

    public ClientListItem(Context context) {
        super(context);
    }

    @Override
    public void bind(Client item) {
        groupTitle.setText(cta.groupByConfig.getGroupValue(item));

        // Distance is computed and formatted once and then cached on the `Client` object itself,
        // so later binds of the same object reuse the stored text. A null formatted value is what
        // triggers the recomputation.
        if(item.distanceFromUserFormated == null){
            item.distanceFromUser = cta.computeClientDistance(item);
            item.distanceFromUserFormated = ClientsTabActivity.formatDistance(item.distanceFromUser);
        }

        String title = item.getName();
        String subtitle = item.getCorporateName();
        // When the client has no name, the corporate name moves up to the title line and the
        // subtitle view is hidden, so the same text is not shown on both lines.
        if(TextUtils.isEmpty(title)){
            title = subtitle;
            subtitle = null;
        }
        clientName.setText(title);
        clientCorporateName.setVisibility(subtitle != null? View.VISIBLE: View.GONE);
        clientCorporateName.setText(subtitle);
        clientAddress.setText(item.formatedBillingAddress());

        boolean hasCode = !TextUtils.isEmpty(item.getIdAndCode());
        clientCode.setText(item.getIdAndCode());
        clientCode.setVisibility(hasCode? View.VISIBLE:View.GONE);
        clientDistance.setText(item.distanceFromUserFormated);
        // This compares references, so distance is hidden only when `groupByConfig` is the very
        // `groupByDistance` instance.
        clientDistance.setVisibility(cta.groupByConfig == cta.groupByDistance? View.GONE: View.VISIBLE);

        clientDaysWithoutVisit.setText(item.getDaysWithoutVisitFormated());

        // The alert icon shows for any id of zero or below.
        clientAlert.setVisibility(item.getId() <= 0 ? View.VISIBLE: View.GONE);
        // Clients whose days without a visit are 30 or fewer get the visited color. Passing 0 as
        // the resource clears the background, which also resets a recycled row.
        clientPanel.setBackgroundResource(item.getDaysWithoutVisit() <= 30 ? R.color.visited : 0);
        // `getStageName` must not return null, because `isEmpty` is called on the result.
        String pipelineStageNameText = cta.getStageName(item);
        pipelineStageName.setVisibility(pipelineStageNameText.isEmpty() ? View.GONE : View.VISIBLE);
        pipelineStageName.setText(pipelineStageNameText);
    }

    @Override
    public String getGroupByField(Client item) {
        return cta.groupByConfig.getGroupValue(item);
    }

    @Override
    public void setPositionInGroup(GroupPosition position) {
        boolean showGroupTitle = GroupPosition.FIRST.equals(position) || GroupPosition.UNIQUE.equals(position);
        boolean marginBottom = GroupPosition.LAST.equals(position) || GroupPosition.UNIQUE.equals(position);

        groupTitle.setVisibility( showGroupTitle? View.VISIBLE: View.GONE );

        // Margins are raw pixel values. A FIRST row gets 7 on top, a LAST row 15 at the bottom,
        // and a UNIQUE row gets both; every row gets 10 on each side.
        int marginTop = showGroupTitle ? (int) (6 + 1) : 0;
        int bottom = marginBottom ? (int) (14 + 1) : 0;
        // The cast requires the card's parent to supply margin-capable layout params.
        // `requestLayout` makes the changed margins take effect.
        MarginLayoutParams params = ((MarginLayoutParams) card.getLayoutParams());
        params.setMargins(10, marginTop, 10, bottom);
        card.requestLayout();
    }

    public void setCta(ClientsTabActivity cta) {
        this.cta = cta;
    }
}
