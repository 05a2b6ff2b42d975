/*
 * Entry subclass pairing a text string with a long size value.
 */
package unnamed;

public final class TextSizeEntry extends Entry
{
   public String text;
   public long size;
}
