package RalleTro;

/**
 * An input parameter or output column of a script operation: its name and type name.
 */
class OperationField {
   String name;
   String type;

   /**
    * Both values are kept as given, null included.
    */
   OperationField(String name, String type) {
      this.name = name;
      this.type = type;
   }
}
