/*
 * Entry subclass carrying a label string alongside the inherited key.
 */
package unnamed;

public final class LabelEntry extends Entry
{
   public String label;
}
