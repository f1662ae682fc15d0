/*
 * Shows stored messages as a cursor-backed notification list, newest first, with each row's read
 * flag taken from a NotificationManager. init registers a change listener on that manager and
 * opens a CursorAdapter over the cursor from getCursor, so the context and status fields must be
 * set before init runs. get, getItemCount and onBindViewHolder all read rows from that one shared
 * cursor, moving its position. fromCursor turns the current cursor row into a Message.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Message;
import com.galdevex.android.ajili.tab.NotificationsItemView;
import com.galdevex.android.ajili.tab.NotificationsItemView_;

import java.sql.SQLException;
import java.util.List;

public class NotificationAdapter extends RecyclerViewGroupedAdapter<Message> {

    Context context;

    NotificationManager status;

    private CursorAdapter cursorAdapter;

    public void init() {
        // Any status change from the manager triggers a full list refresh through changed().
        status.addChangeListener((status, unread) -> changed());
        // The CursorAdapter holds the cursor and supplies the row count.
        cursorAdapter = new CursorAdapter(context, getCursor(), 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return NotificationsItemView_.build(context);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                Message msg = fromCursor(cursor);
                NotificationsItemView noti = (NotificationsItemView) view;
                noti.bind(msg);
            }
        };
    }

    protected void changed() {
        notifyDataSetChanged();
    }

    /**
     * Moves the shared cursor to the position, then maps that row, so it leaves the cursor's
     * position changed.
     */
    @Override
    public Message get(int position) {
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        return fromCursor(cursor);
    }

    /**
     * Passing false to orderBy sorts by "time" in descending order, so the newest message is row
     * 0. A SQLException is rethrown unchecked.
     */
    public Cursor getCursor() {
        try {
            Log.w("notifications", "Querying notifications in the database...");
            AndroidDatabaseResults raw = (AndroidDatabaseResults) DatabaseHelper.get()
                    .getDao(Message.class)
                    .queryBuilder()
                    .orderBy("time", false)
                    .iterator()
                    .getRawResults();
            Log.i("notifications", "Found notifications: " + raw.getCount());
            Cursor rawCursor = raw.getRawCursor();
            // CursorAdapter looks up "_id"; the table uses "id"
            return new CursorWrapper(rawCursor) {
                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    if ("_id".equals(columnName)) {
                        columnName = "id";
                    }
                    return super.getColumnIndexOrThrow(columnName);
                }
            };
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies every column of the current row as a string and hands the column names and values to
     * the DAO's raw row mapper. When status is null, each message is marked unread.
     */
    public Message fromCursor(Cursor cursor) {
        String[] rawResults = new String[cursor.getColumnCount()];
        for (int i = 0; i < rawResults.length; i++) rawResults[i] = cursor.getString(i);
        try {
            Message message = DatabaseHelper.get().getDao(Message.class).getRawRowMapper().mapRow(cursor.getColumnNames(), rawResults);
            message.setRead(status!=null && status.isRead(message.getId()));
            return message;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only logs; the cursor is not re-queried here.
     */
    @Override
    public void reload() {
        Log.i("notifications", "Reloading notifications...");
    }

    @Override
    public RecyclerViewBinder<Message> onCreateItemView(ViewGroup viewGroup, int viewType) {
        return NotificationsItemView_.build(context);
    }

    /**
     * Neighbours come from the same cursor: at position 0, moveToPosition(-1) returns false, so
     * prev is null; at the last row, moveToPosition(count) fails and next is null. The cursor is
     * left one past the bound row.
     */
    @Override
    public void onBindViewHolder(ViewWrapper<Message> holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        Message prev = cursor.moveToPosition(position - 1) ? fromCursor(cursor) : null;
        Message item = cursor.moveToPosition(position) ? fromCursor(cursor) : null;
        Message next = cursor.moveToPosition(position + 1) ? fromCursor(cursor) : null;
        super.onBindViewHolder(holder, item, prev, next);
    }

    /**
     * There is no in-memory list; rows come only from the cursor.
     */
    @Override
    public List<Message> getList() {
        throw new IllegalStateException("Shouldn't be used, because it's a cursor based list!");
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }


}
