package RalleTro;

/**
 * A parameter placed in the URL path.
 */
public class PathParameter extends NamedParameter {
   public PathParameter() {
      // The value goes into the URL path.
      super("path");
   }
}
