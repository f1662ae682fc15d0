/*
 * Sends one order to the server as a queued task and applies the server's reply to local storage.
 * The scheduler runs execute, which hands the order to ServerConnection with this task as the
 * callback, and the reply comes back through subReceiveServerResponse, which sorts it by prefix.
 * On an OK or invalid-state reply, savePayload moves the OrderHistory row to the server's id,
 * stores the order number and statuses, remaps the order items and passes the new id to listener
 * tasks. Replies that should not be retried lock the task and post a notification that opens the
 * order editor.
 */
package com.galdevex.android.ajili.task;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.j256.ormlite.dao.Dao;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.MainScreen;
import com.galdevex.android.ajili.OrderEditActivity;
import com.galdevex.android.ajili.OrderEditActivity_;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.OrderItem;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.service.Notifications;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Envia pedido. Quando pedido eh editado, logica de como tratar eh um pouco diferente
 */
public class SendOrderInternetTask extends InternetTask {
    /**
     * Order payload sent to the server; receiveId can fill in its contact and client ids after the
     * tasks that create them finish.
     */
    private OrderToSend order;
    private OrderHistory orderHistory;
    /**
     * 1 means the task must not be sent again and 0 means it may. It is the last field of the
     * serial string, so the lock survives a restart.
     */
    private int locked = 0;
    /**
     * Id of the order before the server assigns one. savePayload uses it to clear the old local
     * copy and, when it is negative, to delete the old OrderHistory row.
     */
    private Integer localOrderId;
    /**
     * Items whose ids savePayload remaps, matched by position to the old item ids in the payload.
     * The list is not written by toSerialString, so a task rebuilt by fromSerialString starts with
     * it empty.
     */
    private List<OrderItem> orderItems;

    public SendOrderInternetTask(Context context, OrderToSend _order, OrderHistory _orderHistory, String serverAlias) {
        super(context, serverAlias);
        orderItems = new ArrayList<>();
        localOrderId = _order.getOrderId();
        order = _order;
        orderHistory = _orderHistory;
    }

    public OrderToSend getOrderToSend() {
        return order;
    }

    public OrderHistory getOrderHistory() {
        return orderHistory;
    }

    /**
     * Tab-separated record led by the type tag 7, followed by order, history, listener ids, task
     * id and lock flag. fromSerialString reads the fields back by position, so the two methods
     * must change together.
     */
    @Override
    public String toSerialString() {
        StringBuffer sb = new StringBuffer();
        sb.append("7\t");
        sb.append(order.toString()).append('\t');
        sb.append(orderHistory.toServerString()).append('\t');
        sb.append(getListenerIds()).append('\t');
        sb.append(getId()).append('\t');
        sb.append(locked);
        return sb.toString();
    }

    /**
     * pieces[0] is the type tag and is skipped. Listener ids are only recorded here; the scheduler
     * links them to live tasks.
     */
    public static SendOrderInternetTask fromSerialString(Context context, String serializedTask, String serverAlias) {
        String[] pieces = TextUtils.split(serializedTask, "\t");
        SendOrderInternetTask task = new SendOrderInternetTask(context, OrderToSend.fromString(pieces[1]), new OrderHistory().buildFromServerString(pieces[2]), serverAlias);
        task.loadIdListenersToRestore(pieces[3]);
        task.setId(Long.valueOf(pieces[4]));
        task.locked = Integer.valueOf(pieces[5]);
        return task;
    }

    @Override
    public void execute(Context context) {
        // A locked task reports an error instead of sending, so the scheduler stops with this task
        // still at the head of its queue.
        if (locked == 1) {
            TaskScheduler.get().currentTaskExecutedWithError();
            setExecuting(false);
            return;
        }

        ServerConnection.getInstance().sendOrder(order, this, true);
    }


    /**
     * Returns true only for OK and invalid-state replies. Connection errors, plain errors and
     * unrecognised replies return false.
     */
    @Override
    public boolean subReceiveServerResponse(Context context, String response) {
        boolean success = false;
        // Set before any branch, so the history tab is refreshed whatever the reply.
        MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
        if (response.startsWith("connErro ")) {
            // nao foi possivel enviar/conectar, vamos deixar agendado
        } else if (response.startsWith("Erro invalidState ")) {
            String payload = response.substring("Erro invalidState ".length());
            // The payload has the same layout as for OK, so the local row still receives the
            // server's id and statuses. A database failure inside savePayload is not caught on
            // this path.
            savePayload(payload);
            locked = 1; //Colocando a task como travada, nao devemos tentar mais faze-la
            String msg = "O pedido j\u00e1 teve seu status de aprova\u00e7\u00e3o alterado no servidor e sua altera\u00e7\u00e3o foi cancelada.";
            showNotificationError(context, msg);
            success = true; // consideramos a task como concluida, para nao entrar no looping infinito
        } else if (response.startsWith("Erro ")) {
            // The message is the text after msg=. If that marker is missing, indexOf yields -1 and
            // the text from index 3 onward is used.
            int i = response.indexOf("msg=");
            String msg = response.substring(i + 4);
            // The error text and this task's id are stored under keys that end in the history id.
            // Only the first key is removed again when an OK arrives.
            MyPreferences.get().putString("sendOrderError" + orderHistory.getId(), msg);
            MyPreferences.get().putLong("soerrortask" + orderHistory.getId(), getId());
            locked = 1; //Colocando a task como travada, nao devemos tentar mais faze-la
            showNotificationError(context, msg);
        } else if (response.startsWith("OK ")){
            // Clears any earlier error notification, which was posted under this same history id.
            NotificationManagerCompat.from(context).cancel(orderHistory.getId());
            success = true;
            try {
                MyPreferences.get().remove("sendOrderError" + orderHistory.getId());
                // From here on, localOrderId holds the history id, which savePayload then treats
                // as the old local id.
                localOrderId = orderHistory.getId();
                String payload = response.substring("OK ".length());
                savePayload(payload);
            } catch (Exception e) {
                Log.e("ajili-debug", "Exception processing SendOrderTask: " + e);
                PostLog.get().post(e);
            }
        }
        return success;
    }

    /**
     * The payload is pipe-separated: server order id, order number, approval, shipping and billing
     * status, then one old item id for each entry in orderItems. For example, 500|N1|a|s|b|-3|-4
     * moves the row to id 500 and remaps the first two items from -3 and -4.
     */
    private void savePayload(String payload) {
        String[] pieces = payload.split("\\|");
        int orderId = Integer.parseInt(pieces[0]);
        MyPreferences.get().saveClientRecentOrder(order.getClientId(), orderId, System.currentTimeMillis(), (float) order.getValue());
        //atualiza order history no sql
        Dao<OrderHistory, Integer> dao;
        try {
            dao = DatabaseHelper.get().getDao(OrderHistory.class);
            OrderEditActivity.cleanOldLocalSavedOrder(localOrderId, false);
            // Only a negative local id causes the old row to be deleted before the history is
            // stored under the server id.
            if (localOrderId < 0) {
                dao.deleteById(localOrderId);
            }
            orderHistory.setId(orderId);
            // Leaves an existing row with the server id in place rather than duplicating it. The
            // query below then reads back whichever row is stored.
            dao.createIfNotExists(orderHistory);
            // Sends the server id to waiting tasks; for example, a visit task stores it as its
            // order id.
            super.setIdOnListeners(orderId, this);
            OrderHistory oh = dao.queryForId(orderId);
            // Falls back to the in-memory history if the row cannot be read back.
            if (oh == null) {
                oh = orderHistory;
                oh.setId(orderId);
            }
            oh.setOrderNumber(pieces[1]);
            oh.setApprovalStatus(pieces[2]);
            oh.setShippingStatus(pieces[3]);
            oh.setBillingStatus(pieces[4]);
            dao.update(oh);
        } catch (SQLException e) {
            // Rethrown as unchecked. The OK branch catches it and only logs it.
            throw new IllegalStateException(e);
        }

        //atualiza order items no sql
        int j = 5;
        for (OrderItem item : orderItems) {
            // Stops when the payload holds fewer item ids than there are items; extra ids are
            // ignored.
            if (pieces.length <= j) break;
            int oldItemId = Integer.parseInt(pieces[j++]);
            item.setOrderId(orderId);
            DatabaseHelper.get().updateOrderItem(item, oldItemId, orderId);
        }
    }

    private void showNotificationError(Context context, String msg) {
        try {
            //notify user about the change, to inform user to verify on history tab:
            Intent editDetails = OrderEditActivity.generateOrderEditIntent(context, orderHistory.getId());
            // MainScreen is launched with the editor's class name and the editor's own extras.
            final Intent intent = new Intent(context, MainScreen.class)
                    .putExtra("activity", OrderEditActivity_.class.getName())
                    .putExtras(editDetails);
            // The request code and the notification id are both the history id. A repeated error
            // for the same order therefore replaces its notification, and FLAG_UPDATE_CURRENT
            // refreshes the extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, orderHistory.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The total is shown as currency in the device locale with exactly two decimals.
            NumberFormat NF = NumberFormat.getCurrencyInstance();
            NF.setMaximumFractionDigits(2);
            NF.setMinimumFractionDigits(2);

            // The channel is created before the builder refers to it by id.
            Notifications.createOrdersChannel(context);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "orders_channel");
            mBuilder.setSmallIcon(R.drawable.ic_warning_black_24dp);
            mBuilder.setContentTitle(AjiliAndroid.getContext().getString(R.string.new_order_client_submit_error) + orderHistory.getClientName())
                    .setContentText(msg)
                    .setContentInfo(NF.format(orderHistory.getTotalValue()))
                    .setVibrate(new long[]{1000,300,1000})
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(true);
            Notification notification = mBuilder.build();
            // LED settings are written onto the built notification.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = Color.RED;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            NotificationManagerCompat.from(context).notify(orderHistory.getId(), notification);
        } catch (Exception e) {
            // Any failure is only logged, so handling of the reply carries on.
            Log.e("notifications", "Falha ao notificar erro em pedido.", e);
        }
    }


    /**
     * Copies ids produced by tasks this one depends on: contact and client. Ids from other task
     * types are ignored.
     */
    @Override
    public void receiveId(int id, InternetTask taskSource) {
        if (taskSource instanceof AddContactInternetTask){
            order.setContactId(id);
        } else if (taskSource instanceof AddClientInternetTask) {
            order.setClientId(id);
        }
    }

    /**
     * Returns the history id, not the order's own id. The scheduler matches send-order tasks by
     * this value.
     */
    public int getOrderId() {
        return orderHistory.getId();
    }

    public void addOrderItemToUpdate(OrderItem item) {
        this.orderItems.add(item);
    }
}
