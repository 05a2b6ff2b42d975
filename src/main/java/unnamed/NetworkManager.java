package unnamed;

import java.util.ArrayList;

/**
 * The app's network manager. execute (from HttpSender) runs a request at once; addRequest queues it
 * for one worker thread, which runs the requests in order and reports each to its callback.
 * Once released, queued requests are dropped and new ones refused.
 */
public final class NetworkManager extends HttpSender implements TaskQueue
{
  public Object lock = new Object();
  public boolean released;
  public WorkerThread worker;
  public ArrayList requests = new ArrayList();

  public final void addRequest(Runnable request)
  {
    synchronized (this.lock)
    {
      if (this.released) {
        return;
      }
      this.requests.add(request);
      if (this.worker == null)
      {
        this.worker = new WorkerThread("NetworkManager", this, 0);
        this.worker.start();
      }
      this.lock.notifyAll();
    }
  }

  /**
   * Drops the requests not yet started and wakes the worker so that it sees a release.
   */
  public final void cancelRequests()
  {
    synchronized (this.lock)
    {
      this.requests.clear();
      this.lock.notifyAll();
    }
  }

  /**
   * Waits for the next queued request; null once released.
   */
  @Override
  public final Runnable next()
  {
    synchronized (this.lock)
    {
      while ((!this.released) && (this.requests.isEmpty()))
      {
        try
        {
          this.lock.wait();
        }
        catch (InterruptedException e)
        {
          return null;
        }
      }
      if (this.released) {
        return null;
      }
      return (Runnable)this.requests.remove(0);
    }
  }
}
