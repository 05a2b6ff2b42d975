/*
 * Base holder for a single value, extended by the other holder types.
 */
package unnamed;

class Holder
{
  Object value;
  
  private Holder() {}
  
  Holder(byte unused)
  {
    this();
  }
}
