/*
 * Queues one visit report for the server and applies the reply to local records. execute hands
 * visitToSend to ServerConnection with this task as the callback. subReceiveServerResponse then
 * stores the server's visit id on the VisitHistory row, passes it to listener tasks and recomputes
 * the client's days without a visit. receiveId fills in the contact, client, order and
 * scheduled-visit ids as the tasks this visit waits on finish.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdevex.android.ajili.VisitToSend;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

import java.util.concurrent.TimeUnit;

public class SendVisitInternetTask extends InternetTask {
    VisitHistory visitHistory;
    VisitToSend visitToSend;
    /**
     * Limits the remote error log to once per instance. The flag is not serialized, so a restored
     * task can log again.
     */
    boolean postedLog = false;

    public SendVisitInternetTask(Context context, VisitToSend _visitToSend, VisitHistory _visitHistory, String serverAlias) {
        super(context, serverAlias);
        visitToSend = _visitToSend;
        visitHistory = _visitHistory;
    }

    public VisitToSend getVisitToSend() {
        return visitToSend;
    }

    public VisitHistory getVisitHistory() {
        return visitHistory;
    }

    /**
     * Tab-separated record led by the type tag 8. Unlike the order task it has no lock field, so
     * fromSerialString reads only five fields.
     */
    @Override
    public String toSerialString() {
        StringBuffer sb = new StringBuffer();
        sb.append("8\t");
        sb.append(visitToSend.toString()).append('\t');
        sb.append(visitHistory.toServerString()).append('\t');
        sb.append(getListenerIds()).append('\t');
        sb.append(getId());
        return sb.toString();
    }

    public static SendVisitInternetTask fromSerialString(Context context, String serializedTask, String serverAlias) {
        String[] pieces = TextUtils.split(serializedTask, "\t");
        SendVisitInternetTask task = new SendVisitInternetTask(context,
                VisitToSend.fromString(pieces[1]),
                new VisitHistory().buildFromServerString(pieces[2]),
                serverAlias);
        task.loadIdListenersToRestore(pieces[3]);
        task.setId(Long.valueOf(pieces[4]));
        return task;
    }

    @Override
    public void execute(Context context) {
        ServerConnection.getInstance().sendVisit(visitToSend, this, true);
    }

    /**
     * Returns false for connection and server errors, which keeps the task queued. Any other reply
     * counts as success.
     */
    @Override
    public boolean subReceiveServerResponse(Context context, String response) {
        boolean success = false;
        if (response.startsWith("connErro ")) {
            // nao foi possivel enviar/conectar, vamos deixar agendado
        } else if (response.startsWith("Erro ")) {
            Log.i("ajili-debug", "SendVisitTask server returned: " + response);
            String login = MyPreferences.get().getString("login");
            // A task that keeps getting Erro replies posts its log only on the first one.
            if (!postedLog) {
                postedLog = true;
                PostLog.get().post("Erro com SendVisitTask! O usuário [" + login + "] vai ficar com tasks paralisadas! Resposta do servidor: [" + response + "]");
            }
        } else {
            // The visit id follows a three-character prefix, so OK 42 gives 42.
            try {
                int visitId = Integer.parseInt(response.substring(3));
                // The local row takes the server id before listeners receive it.
                DatabaseHelper.get().updateSQLableId(visitHistory, visitId);
                super.setIdOnListeners(visitId, this);
                // Drops the recent-order entry that SendOrderInternetTask saved for this client.
                MyPreferences.get().clearClientRecentOrder(visitToSend.getClientId());
                Client client = DatabaseHelper.get().retrieveById(new Client(), visitToSend.getClientId());
                // Days are truncated: a send time 3.5 days ago stores 3.
                long difference = System.currentTimeMillis() - visitToSend.getSendTime();
                client.setDaysWithoutVisit((int) TimeUnit.MILLISECONDS.toDays(difference));
                DatabaseHelper.get().updateSQLable(client);
            } catch (Exception e) {
                Log.i("ajili-debug", "Exception processing SendVisitTask: " + e);
                e.printStackTrace();
                PostLog.get().post(e);
            }
            // Set only on success here, while the order task sets it for every reply.
            MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
            success = true;
        }
        return success;
    }

    /**
     * Besides copying the id, a scheduled-visit id also deletes the local ScheduledVisit row with
     * that id.
     */
    @Override
    public void receiveId(int id, InternetTask taskSource) {
        Log.w("ajili-task", "Received id=" + id + " from task "+taskSource);
        if (taskSource instanceof AddContactInternetTask){
            visitToSend.setContactId(id);
        } else if (taskSource instanceof AddClientInternetTask) {
            visitToSend.setClientId(id);
        } else if (taskSource instanceof SendOrderInternetTask) {
            visitToSend.setOrderId(id);
        } else if (taskSource instanceof ScheduleVisitInternetTask){
            visitToSend.setVisitId(id);
            ScheduledVisit sv = new ScheduledVisit();
            sv.setId(id);
            DatabaseHelper.get().removeSQLable(sv);
        }
    }
}
