package RalleTro;

import java.util.Vector;

/**
 * A script operation: its input parameters, output columns and description.
 */
class ScriptOperation {
   /**
    * Kept in the order added.
    */
   Vector<OperationField> parameters = new Vector<>();
   Vector<OperationField> columns = new Vector<>();
   String description;
}
