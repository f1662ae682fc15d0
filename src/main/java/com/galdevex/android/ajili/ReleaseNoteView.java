/*
 * List row that shows one release's name and its notes as a bullet list; the two text fields must
 * be assigned from outside before bind is called.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.utils.Constants;
import com.galdevex.android.ajili.lists.GroupPosition;
import com.galdevex.android.ajili.lists.RecyclerViewBinder;

public class ReleaseNoteView
    extends RelativeLayout
    implements RecyclerViewBinder<Constants.Release>
{

    TextView releaseName;

    TextView releaseNotes;

    public ReleaseNoteView(Context context) {
        super(context);
    }

    @Override
    public void bind(Constants.Release item) {
        releaseName.setText(item.name);
        StringBuilder sb = new StringBuilder();
        // Each note becomes a dash line plus a blank line, so notes A and B render as "- A\n\n-
        // B\n\n", ending in a blank line.
        for (String string : item.notes) {
            sb.append("- ");
            sb.append(string);
            sb.append("\n\n");
        }
        releaseNotes.setText(sb.toString());
    }

    @Override
    public String getGroupByField(Constants.Release item) {
        // Gives no group key for any release.
        return null;
    }

    @Override
    public void setPositionInGroup(GroupPosition pos) {

    }

}
