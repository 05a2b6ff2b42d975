/*
 * Holds one name/value pair that HttpHelper encodes into form bodies and passes to request
 * signing. An int value is stored as decimal text. A byte array is copied into its own field while
 * the string value stays null.
 */
package unnamed;

import java.io.Serializable;

public final class PostParameter implements Serializable,Comparable
{
   private String name;
   private String value;
   private byte[] bytes;
   
   public PostParameter(String name, String value)
   {
      this.name=name;
      this.value=value;
   }
   
   public PostParameter(String name, byte[] value)
   {
      this.name=name;
      // A byte-array parameter has a null value, so getValue returns null and toString shows
      // value='null'.
      this.bytes=value.clone();
   }
   
   public PostParameter(String name, int value)
   {
      this.name=name;
      // Example: 42 is stored as "42".
      this.value=String.valueOf(value);
   }
   
   public String getName()
   {
      return this.name;
   }
   
   public String getValue()
   {
      return this.value;
   }
   
   @Override
   public String toString()
   {
      return "PostParameter{" +
                 "name='" + name + '\'' +
                 ", value='" + value + '\'' +
                 '}';
   }
   
   /**
    * Orders by name, then value: (a,2) before (b,1), and (a,1) before (a,2). A byte-array
    * parameter's value counts as "null". A non-PostParameter argument throws ClassCastException.
    */
   @Override
   public int compareTo(Object o)
   {
      PostParameter that=(PostParameter)o;
      int compared=this.name.compareTo(that.name);
      if(compared==0)
         return String.valueOf(this.value).compareTo(String.valueOf(that.value));
      else
         return compared;
   }
   
}
