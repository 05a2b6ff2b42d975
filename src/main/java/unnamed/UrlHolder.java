/*
 * Holder variant that carries URLs and a Resolver next to its value.
 */
package unnamed;

final class UrlHolder extends Holder
{
  String[] urls;
  Resolver resolver;
  
  private UrlHolder()
  {
    super((byte) 0);
  }
}
