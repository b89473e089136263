package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * What a validator found the store cannot take: the refused parts (a condition, a sort order, a
 * function, or the clause when no part is named).
 */
public class ValidationResult {
   private final List<Object> unsupported = new ArrayList<>();
   private boolean refused;

   void add(Object part) {
      unsupported.add(part);
      refused = true;
   }

   /**
    * Refuses without naming a part, so isSupported can be false while getUnsupported stays empty.
    */
   void refuse() {
      refused = true;
   }

   public List<Object> getUnsupported() {
      return unsupported;
   }

   /** True when every part of the statement can go to the store. */
   public boolean isSupported() {
      return !refused;
   }
}
