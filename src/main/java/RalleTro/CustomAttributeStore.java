package RalleTro;

import java.util.Hashtable;

/**
 * The custom attributes found by scanning rows, by code.
 */
public class CustomAttributeStore {
   private final Hashtable<String, CustomAttribute> attributes = new Hashtable<>();

   /** Records the attribute's value, widening its type to fit it. */
   public void put(String code, String value) {
      // The first value for a code creates its attribute; a null value still registers the code. A
      // null code throws, as Hashtable takes no null keys.
      attributes.computeIfAbsent(code, CustomAttribute::new).addValue(value);
   }

   public Hashtable<String, CustomAttribute> getAll() {
      return attributes;
   }
}
