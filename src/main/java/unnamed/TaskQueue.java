package unnamed;

/**
 * Source of WorkerThread's tasks. next() may block; it returns null when there is nothing to run.
 */
abstract interface TaskQueue
{
  public abstract Runnable next();
}
