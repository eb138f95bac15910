/*
 * Base for scheduled work: compareTo puts higher getPriority values first, and execute runs the
 * work.
 */
package app.download.task;

public abstract class PrioritizedTask implements Comparable<PrioritizedTask> {

    @Override
    public int compareTo(PrioritizedTask o) {
        return getPriority() < o.getPriority() ? 1 : (getPriority() > o.getPriority() ? -1 : 0);
    }

    public abstract boolean execute() throws Exception;

    public abstract int getPriority();

}
