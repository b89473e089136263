package RalleTro;

/**
 * A result value name and the output name it is bound to.
 */
public class ParamMapping {
   /**
    * Both names are fixed at construction.
    */
   final String source;
   final String target;

   public ParamMapping(String source, String target) {
      this.source = source;
      this.target = target;
   }
}
