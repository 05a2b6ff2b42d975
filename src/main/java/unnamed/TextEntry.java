/*
 * Entry subclass carrying a text string with the inherited key.
 */
package unnamed;

public final class TextEntry extends Entry
{
   public String text;
}
