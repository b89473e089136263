package RalleTro;

import java.util.Collection;

/**
 * Looks up the fields a data source has.
 */
interface FieldLookup {
   /** The fields whose names match the pattern. */
   Collection findFields(String pattern);

   /** How often the field is found. */
   int countField(String name) throws Exception;
}
