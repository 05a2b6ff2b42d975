package unnamed;

/**
 * What NetworkStateReceiver keeps up to date: whether the device is connected, and the lock on
 * which threads wait for the connection to return (woken when it does).
 */
final class NetworkOwner
{
  boolean connected;
  static Object lock;
}
