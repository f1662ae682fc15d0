/*
 * Shows messages in a RecyclerView and keeps exactly one of three views visible: the loading view,
 * the empty view or the list. onCreate shows the loading view, attaches the adapter and registers
 * an observer, so each whole-set change shows the empty view or the list depending on the item
 * count. Tapping a row marks its message read, opens the reader screen for it, records the read
 * through the notification manager and notifies the adapter, which fires the observer again.
 */
package com.galdevex.android.ajili.tab;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Message;
import com.galdevex.android.ajili.lists.NotificationAdapter;
import com.galdevex.android.ajili.lists.NotificationAdapter_;
import com.galdevex.android.ajili.lists.NotificationManager_;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;

public class NotificationsActivity extends MyTabActivity {

    public static final int MESSAGES_LIST_REQUEST_CODE = 1;

    private RecyclerView messagesList;

    /**
     * Empty view that shown in case of empty list of data. The view must shown in case of empty of data and
     * must be hidden in case of data not empty.
     */
    private View empty;

    private View loading;

    @Override
    protected int getMyView() {
        return R.layout.messages_screen;
    }

    @Override
    protected int getTabTitle() {
        return R.string.notifications_title;
    }

    @Override
    protected void updateScreenData() {
        messagesList.refreshDrawableState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messagesList = findViewById(R.id.messages_list);
        empty = findViewById(R.id.empty);
        showMultiServerSelector(this);
        loading = findViewById(R.id.loading);
        // The loading view stays visible until the observer's onChanged first runs.
        show(loading);
        final NotificationAdapter adapter = NotificationAdapter_.getInstance_(this);
        messagesList.setAdapter(adapter);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged runs only for whole-set changes such as notifyDataSetChanged;
                // item-range notifications go to AdapterDataObserver callbacks that are not
                // overridden here, so they do not switch views.
                show(adapter.getItemCount() == 0 ? empty : messagesList);
            }
        });

        ItemClickSupport.addTo(messagesList).setOnItemClickListener((recyclerView, position, v) -> {
            // position is the adapter position of the tapped row; refreshing the row view updates
            // its drawable state after the click.
            onItemClick(adapter.get(position));
            v.refreshDrawableState();
        });
    }

    @Override
    protected boolean shouldTryToContactServerOnResume() {
        return false;
    }

    private void onItemClick(final Message item) {
        // The read flag is set before the message is handed to the reader screen and before the
        // list is redrawn.
        item.setRead(true);
        NotificationReaderActivity_
                .intent(this)
                .message(item)
                .start();
        NotificationManager_.getInstance_(this).read(item.getId());
        // notifyDataSetChanged rebinds the rows and also triggers the observer, which re-checks
        // empty against list.
        messagesList.getAdapter().notifyDataSetChanged();
        messagesList.refreshDrawableState();
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogHelper.dismissCurrentDialog();
    }

    private void show(final View view) {
        // A view is shown only if it is the same instance as the argument; for example show(empty)
        // hides loading and the list, and passing any other view hides all three.
        Lists.newArrayList(loading, empty, messagesList).forEach(v -> v.setVisibility(v == view ? View.VISIBLE : View.GONE));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass result is kept and returned unchanged after the notification entry is
        // hidden.
        boolean b = super.onCreateOptionsMenu(menu);
        // Cannot go to notification screen on notification screen
        menu.findItem(R.id.action_notification).setVisible(false);
        return b;
    }

}
