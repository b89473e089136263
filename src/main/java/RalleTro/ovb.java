package RalleTro;

/**
 * An input parameter or output column of a script operation: its name and type name.
 */
class ovb {
   String e;
   String g;

   ovb(String name, String type) {
      e = name;
      g = type;
   }
}
