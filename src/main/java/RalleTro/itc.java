package RalleTro;

import java.util.Collection;

/**
 * Looks up the fields a data source has.
 */
interface itc {
   /** The fields whose names match the pattern. */
   Collection f(String pattern);

   /** How often the field is found. */
   int e(String name) throws Exception;
}
