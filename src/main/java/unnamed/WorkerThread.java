/*
 * Thread that runs tasks from a TaskQueue until terminated, printing any exception so one failing
 * task does not end the loop. terminate only clears the flag, so the loop stops after the current
 * next() call and task finish.
 */
package unnamed;

final class WorkerThread extends Thread
{
  private volatile boolean running = true;
  TaskQueue queue;
  
  WorkerThread(String name, TaskQueue queue, int idx)
  {
    super(name + "[" + idx + "]");
    this.queue = queue;
  }
  
  public final void terminate()
  {
    this.running = false;
  }
  
  @Override
  public final void run()
  {
    while (this.running)
    {
      Runnable task = this.queue.next();
      if (task != null) {
        try
        {
          task.run();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
