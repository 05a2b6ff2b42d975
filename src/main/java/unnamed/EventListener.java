/*
 * Callback for events from a PlayerBase, carrying an event code and an extra int.
 */
package unnamed;

public abstract interface EventListener
{
    public abstract void onEvent(PlayerBase playerBase,int what,int extra);
}
