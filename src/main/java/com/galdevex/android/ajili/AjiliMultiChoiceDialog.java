/*
 * Dialog fragment that lists every salesman by name in a vertical RecyclerView. Once the views are
 * bound, init() builds an adapter whose item views show only the name, with no grouping, and
 * attaches it together with a linear layout manager.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.lists.GroupPosition;
import com.galdevex.android.ajili.lists.RecyclerViewAdapterBase;
import com.galdevex.android.ajili.lists.RecyclerViewBinder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.ajili_multi_choice_dialog)
public class AjiliMultiChoiceDialog extends DialogFragment {

    @ViewById
    RecyclerView list;

    /**
     * Item row that shows one salesman's name. getGroupByField returns null and setPositionInGroup
     * does nothing, so rows are never grouped.
     */
    @EViewGroup(R.layout.msg_log_item)
    public static class AjiliMultiChoiceDialogItemView extends LinearLayout implements RecyclerViewBinder<Salesman> {

        @ViewById
        TextView itemName;

        public AjiliMultiChoiceDialogItemView(Context context) {
            super(context);
        }

        @Override
        public void bind(Salesman item) {
            itemName.setText(item.getName());
        }

        @Override
        public void setPositionInGroup(GroupPosition groupPosition) {}

        @Override
        public String getGroupByField(Salesman item) {
            return null;
        }
    }

    /**
     * Runs after list is bound, since it uses that field right away.
     */
    @AfterViews
    public void init() {
        RecyclerViewAdapterBase<Salesman> adapter = new RecyclerViewAdapterBase<Salesman>() {
            @Override
            protected RecyclerViewBinder<Salesman> onCreateItemView(ViewGroup parent, int viewType) {
                // Builds the row from the host activity, so the fragment must be attached when
                // rows are created.
                return AjiliMultiChoiceDialog_.AjiliMultiChoiceDialogItemView_.build(getActivity());
            }

            @Override
            public List<Salesman> getList() {
                // Reads every Salesman row through DatabaseHelper; there is no filter or sort
                // here.
                return DatabaseHelper.get().retrieveAll(new Salesman());
            }
        };

        list.setAdapter(adapter);
        list.setVerticalScrollBarEnabled(true);
        list.setScrollbarFadingEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // full layout passes.
        list.setHasFixedSize(true);
    }

}
