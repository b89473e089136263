package RalleTro;

/**
 * How parameters are bound into a query.
 */
public enum BindOptions {
   /**
    * The only option: parameters are bound the default way.
    */
   DEFAULT
}
