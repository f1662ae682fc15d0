/*
 * Keeps one ordered queue of InternetTasks per server alias, stores it in preferences and runs the
 * tasks one at a time from the head. get returns the scheduler for an alias and builds it on first
 * use; building it loads the queue and relinks each task to the listener tasks named in its serial
 * data. tryToProcessTasks starts the head task. The task then reports back through
 * currentTaskExecutedWithSuccess, which drops it and runs the next one, or through
 * currentTaskExecutedWithError, which halts the run with the task left in place. Changes to the
 * list are made under the sync lock and written back through saveTasks.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.j256.ormlite.dao.Dao;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.tab.MyTabActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class TaskScheduler {
    /**
     * One scheduler per server alias. get creates each one lazily, and this class never removes
     * them.
     */
    private static final Map<String, TaskScheduler> instances = Maps.newHashMap();
    /**
     * Lock for the task list and for writing its serialized copy.
     */
    private Object sync = new Object();
    /**
     * True from the start of a run until the queue empties or a task reports an error. It prevents
     * a second run from starting.
     */
    private boolean processing = false;
    private List<InternetTask> tasks;
    private final String serverAlias;
    /**
     * Preferences key holding the serialized queue, one task per line.
     */
    private final String keyTasks;

    private TaskScheduler(String _serverAlias) {
        this.serverAlias = _serverAlias;
        this.keyTasks = "tasks_" + serverAlias;
        synchronized (sync) {
            reloadTasks();
            Log.w("ajili-task", "Done. Loaded " + tasks.size() + " tasks.");
            // Listener links are rebuilt only here. Each id stored by a task is matched against
            // the loaded tasks, and the matching task is added as its listener; reloadTasks on its
            // own does not relink.
            for (InternetTask task : tasks) {
                List<Long> listeners = task.getIdListenersToRestore();
                Log.w("ajili-task", "Task " + task + " has " + listeners.size() + " listeners");
                for (long listener : listeners) {
                    Log.w("ajili-task", task + " has listener id=" + listener);
                    for (InternetTask t : tasks) {
                        if (t.getId() == listener) {
                            Log.w("ajili-task", " achou a task id=" + listener);
                            task.addIDListener(t, true);
                        }
                    }
                }
            }
        }
    }

    public static synchronized TaskScheduler get() {
        return get(MyPreferences.get().getServerAlias());
    }

    /**
     * A null alias means the alias currently stored in preferences.
     */
    public static synchronized TaskScheduler get(String serverAlias) {
        if (serverAlias == null) {
            serverAlias = MyPreferences.get().getServerAlias();
        }
        TaskScheduler taskScheduler = instances.get(serverAlias);
        // First use of an alias builds and caches its scheduler, which loads its queue.
        if (taskScheduler == null) {
            taskScheduler = new TaskScheduler(serverAlias);
            instances.put(serverAlias, taskScheduler);
        }
        // An empty in-memory queue is reread from preferences on every call.
        if (taskScheduler.tasks.isEmpty()) {
            taskScheduler.reloadTasks();
        }
        return taskScheduler;
    }


    /**
     * Rebuilds the queue from preferences, then drops send tasks whose local rows no longer exist.
     */
    public void reloadTasks() {
        Log.i("ajili-task", "Loading tasks...");
        synchronized (sync) {
            tasks = Lists.newArrayList();
            try {
                String tasksStr = MyPreferences.get().getString(keyTasks);
                // With no stored key the list stays empty. The return also skips the pruning
                // below, which would have nothing to check.
                if (tasksStr == null) return;
                String[] serializedTasks = TextUtils.split(tasksStr, "\n");
                for (String serializedTask : serializedTasks) {
                    if (serializedTask.trim().length() == 0) continue;
                    // Lines that fromString cannot turn into a task come back null and are
                    // skipped.
                    InternetTask internetTask = InternetTask.fromString(AjiliAndroid.getContext(), serializedTask, serverAlias);
                    if (internetTask != null) {
                        // addTask skips duplicate ids and rewrites the preference each time it
                        // adds a task.
                        addTask(internetTask);
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps the tasks read so far.
                Log.e("reload_internet_tasks", "Falha ao recarregar as InternetTasks: " + e);
                PostLog.get().post(e);
            }

            //garante que remova todas as task de pedidos sem OrderHistory
            for (InternetTask task : Lists.newArrayList(tasks)) {
                if (task instanceof SendOrderInternetTask) {
                    SendOrderInternetTask sottask = (SendOrderInternetTask) task;
                    try {
                        int orderId = sottask.getOrderId();
                        //remove se nao ha OrderHistory ou se o pedido ja tem id positivo
                        Dao<OrderHistory, Integer> dao = DatabaseHelper.get().getDao(OrderHistory.class);
                        // A positive history id means the row already carries a server id, as
                        // savePayload sets it, so the task is dropped.
                        if (dao.queryForId(orderId) == null || orderId > 0) {
                            removeTask(task);
                        }
                    } catch (SQLException e) {
                        Log.e("task", "Fail to clean task for order " + sottask.getOrderId(), e);
                    }
                }
                if (task instanceof SendVisitInternetTask) {
                    SendVisitInternetTask visitTask = (SendVisitInternetTask) task;
                    VisitHistory vh = DatabaseHelper.get().retrieveById(new VisitHistory(), visitTask.getVisitHistory().getId());
                    if (vh == null) {
                        removeTask(task);
                    }
                }
            } // for
        } // sync
    } // reload tasks


    public List<InternetTask> getInternetTasks() {
        return tasks;
    }

    public int getTasksCount() {
        return tasks.size();
    }

    /**
     * Ignores null and any task whose id is already queued; otherwise appends the task and saves.
     */
    public void addTask(InternetTask task) {
        if (task == null) return;
        synchronized (sync) {
            if (tasks.isEmpty()) {
                tasks.add(task);
                saveTasks();
                return;
            }

            // evita tasks repetidas com o mesmo id
            Set<Long> taskIds = tasks.stream().map(InternetTask::getId).collect(Collectors.toSet());
            if (!taskIds.contains(task.getId())) {
                tasks.add(task);
                saveTasks();
            }
        }
    }


    /**
     * Removes by equals rather than by id, then saves.
     */
    public void removeTask(InternetTask task) {
        synchronized (sync) {
            tasks.remove(task);
            saveTasks(tasks);
        }
    }

    /**
     * Substitui uma task atual por outra, com o mesmo id; se nao houver, adiciona no final.
     */
    public void replaceTask(InternetTask task) {
        synchronized (sync) {
            // Keeps the task's position when an entry with the same id exists, so replacing the
            // head does not change the run order.
            for (int i = 0, size = tasks.size(); i < size; i++) {
                InternetTask task1 = tasks.get(i);
                if (task1.getId() == task.getId()) {
                    tasks.set(i, task);
                    saveTasks();
                    return;
                }
            }
            tasks.add(task);
            saveTasks();
        }
    }

    /**
     * Does nothing unless connectUsingSocket is true; context is not used.
     */
    public void setConnectedAndPerformMainTask(Context context, boolean connectUsingSocket) {
        if (!connectUsingSocket) return;
        MyTabActivity.FORCE_UPDATE_HISTORY_TAB = true;
        tryToProcessTasks();
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * Inicia o processamento das tasks, se houver tasks e ainda nao estiver processando.
     */
    public boolean tryToProcessTasks() {
        // Returns true only when this call starts a run. An empty queue also clears the flag.
        if (tasks.size() == 0) {
            processing = false;
            return false;
        }
        if (processing) {
            return false;
        }
        // chama task
        processing = true;
        synchronized (sync) {
            processNextTask();
        }
        return true;
    }

    /**
     * Runs the head task. A null entry counts as finished, so it is removed and the next task
     * runs.
     */
    private void processNextTask() {
        synchronized (sync) {
            // recupera task
            InternetTask task = tasks.get(0);
            // executa tarefa principal da task
            if (task != null) task.mainExecute(AjiliAndroid.getContext());
            else currentTaskExecutedWithSuccess();
        }
    }

    /**
     * task falhou, vamos deixar ela pra outra vez.
     * acho que nao precisa salvar, pois ninguem alterou ainda, soh vamos parar o looping aqui.
     */
    public void currentTaskExecutedWithError() {
        // Leaves the failed task at the head, so the next run starts with it again. The list is
        // unchanged, so nothing needs saving.
        processing = false;
    }

    /**
     * Remove a task atual, salva a lista e processa a proxima, se houver.
     */
    public void currentTaskExecutedWithSuccess() {
        synchronized (sync) {
            // Index 0 is the task that processNextTask started.
            if (!tasks.isEmpty()) tasks.remove(0);
            saveTasks();// jah salva as tasks
            if (tasks.isEmpty()) {
                processing = false;
            } else {
                processNextTask();
            }
        }
    }

    /**
     * nao eh necessario passar a lista, pois eh sempre a que estamos trabalhando
     */
    public void saveTasks() {
        saveTasks(tasks);
    }

    /**
     * An empty list removes the key instead of storing an empty string.
     */
    public void saveTasks(List<InternetTask> tasks) {
        if (tasks.size() == 0) {
            MyPreferences.get().remove(keyTasks);
            return;
        }
        StringBuffer sb = new StringBuffer();
        synchronized (sync) {
            for (InternetTask task : tasks) {
                sb.append(task.toSerialString()).append('\n');
            }
        }
        // Each task line is followed by a newline, so the last one is cut off. Three tasks become
        // three lines with no trailing newline; the size check above guarantees there is a
        // character to delete.
        sb.deleteCharAt(sb.length()-1);
        MyPreferences.get().putString(keyTasks, sb.toString());
    }

    public void removeAddContactTask(int contactId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof AddContactInternetTask) {
                    AddContactInternetTask ait = (AddContactInternetTask) task;
                    if (ait.getContactId() == contactId) {
                        // The loop breaks right after the removal, since continuing to iterate
                        // over the changed list would throw ConcurrentModificationException. Only
                        // the first matching task is removed.
                        removeTask(task);
                        saveTasks();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first match or null. The getters below work the same way.
     */
    public AddContactInternetTask getAddContactTask(int contactId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof AddContactInternetTask) {
                    AddContactInternetTask ait = (AddContactInternetTask) task;
                    if (ait.getContactId() == contactId) {
                        return ait;
                    }
                }
            }
            return null;
        }
    }

    public AddClientInternetTask getAddClientTask(int clientId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof AddClientInternetTask) {
                    AddClientInternetTask ait = (AddClientInternetTask) task;
                    if (ait.getClientId() == clientId) {
                        return ait;
                    }
                }
            }
            return null;
        }
    }


    /**
     * Matches on the history id from getOrderId. Only the first match is removed, and the loop
     * breaks before the changed list is iterated again.
     */
    public void removeSendOrderTask(int orderId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof SendOrderInternetTask) {
                    SendOrderInternetTask nit = (SendOrderInternetTask) task;
                    if (nit.getOrderId() == orderId) {
                        tasks.remove(nit);
                        saveTasks();
                        break;
                    }
                }
            }
        }
    }

    public SendOrderInternetTask getSendOrderTask(int orderId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof SendOrderInternetTask) {
                    SendOrderInternetTask nit = (SendOrderInternetTask) task;
                    if (nit.getOrderId() == orderId) {
                        return nit;
                    }
                }
            }
            return null;
        }
    }
    /**
     * Matches on the id returned by getScheduleId.
     */
    public ScheduleVisitInternetTask getScheduleVisitTask(int scheduleId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof ScheduleVisitInternetTask) {
                    ScheduleVisitInternetTask svit = (ScheduleVisitInternetTask) task;
                    if (svit.getScheduleId() == scheduleId) {
                        return svit;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Matches on the VisitHistory id held by the task.
     */
    public SendVisitInternetTask getSendVisitTask(int visitId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof SendVisitInternetTask) {
                    SendVisitInternetTask vit = (SendVisitInternetTask) task;
                    if (vit.getVisitHistory().getId() == visitId) {
                        return vit;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Clears the order link of the first visit task that references the order. The change is made
     * in memory only and reaches preferences with the next save.
     */
    public void removeOrderIdFromVisitTask(int orderId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof SendVisitInternetTask) {
                    SendVisitInternetTask vit = (SendVisitInternetTask) task;
                    if (vit.getVisitToSend().getOrderId() == orderId) {
                        vit.getVisitToSend().setOrderId(0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same search, but points the first matching visit task at newOrderId; it is also
     * saved only by a later save.
     */
    public void removeOldOrderIdFormVisitAndSetNew(int oldOrderId, int newOrderId) {
        synchronized (sync) {
            for (InternetTask task : tasks) {
                if (task instanceof SendVisitInternetTask) {
                    SendVisitInternetTask vit = (SendVisitInternetTask) task;
                    if (vit.getVisitToSend().getOrderId() == oldOrderId) {
                        vit.getVisitToSend().setOrderId(newOrderId);
                        break;
                    }
                }
            }
        }
    }

}
