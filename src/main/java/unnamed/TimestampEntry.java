/*
 * Entry subclass with a long timestamp that starts at 0.
 */
package unnamed;

public final class TimestampEntry extends Entry
{
   public long timestamp=0;
}
