/*
 * Abstract base giving each entry subclass a public key field.
 */
package unnamed;

public abstract class Entry
{
   public String key;
}
