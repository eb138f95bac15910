package app.download.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs the download workers on a few background threads, the highest priority first. A worker
 * still waiting for a thread can be taken out of the queue again.
 */
public class TaskScheduler {

    /**
     * How many downloads run at once; the rest wait in the queue.
     */
    public static final int THREAD_COUNT = 3;

    public static volatile TaskScheduler instance;

    public PriorityBlockingQueue<PrioritizedTask> queue = new PriorityBlockingQueue<>();

    public ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);

    public static TaskScheduler getInstance() {
        synchronized (TaskScheduler.class) {
            if (instance == null) {
                instance = new TaskScheduler();
            }
        }
        return instance;
    }

    /**
     * Queues the task; the next free thread runs the queued task of highest priority.
     */
    public void submit(PrioritizedTask task) {
        queue.add(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PrioritizedTask next = queue.poll();
                if (next == null) {
                    return;
                }
                try {
                    next.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes a waiting task out of the queue; one already running is not stopped here.
     */
    public void remove(PrioritizedTask task) {
        queue.remove(task);
    }

    /**
     * Drops every waiting task.
     */
    public void clear() {
        queue.clear();
    }
}
