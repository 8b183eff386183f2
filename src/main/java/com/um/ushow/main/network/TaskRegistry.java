/*
 * Tracks running RequestTasks in a static list guarded by its own lock, so tasks can be found and
 * cancelled by id. execute registers a new task and then starts it on AsyncTask.EXECUTOR. Tasks
 * remove themselves on completion or cancellation.
 */
package com.um.ushow.main.network;

import com.um.ushow.main.util.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskRegistry {

    private final static List tasks = new ArrayList(0);

    public static int execute(BaseRequest request, ResponseListener listener, int requestCode) {
        final RequestTask task = new RequestTask(listener, requestCode);
        synchronized (tasks) {
            // The task is added before it starts, so a task that finishes at once still finds its
            // entry to remove.
            tasks.add(task);
        }
        task.executeOnExecutor(AsyncTask.EXECUTOR, new BaseRequest[]{request});
        return task.getTaskId();
    }

    protected static void removeTask(RequestTask task) {

        synchronized (tasks) {
            if (tasks.contains(task)) {
                tasks.remove(task);
            }
        }
    }

    /**
     * Returns false when no task has that id or when the task's cancel() reports failure. The
     * entry is removed before cancel(), so the later removal in onCancelled finds nothing, which
     * is harmless.
     */
    public static boolean cancel(int taskid) {
        RequestTask taskToCancel = null;
        synchronized (tasks) {
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                RequestTask task = (RequestTask) iterator.next();
                if (task.taskId == taskid) {
                    taskToCancel = task;
                    break;
                }
            }
        }

        boolean taskWillBeCancelled = false;
        if (taskToCancel != null) {
            removeTask(taskToCancel);
            taskWillBeCancelled = taskToCancel.cancel();
        }

        return taskWillBeCancelled;
    }

    protected static void removeTaskById(int taskid) {
        synchronized (tasks) {
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                RequestTask task = (RequestTask) iterator.next();
                if (task.taskId == taskid) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        if (tasks.size() > 0) tasks.clear();
        super.finalize();
    }
}
