package RalleTro;

/**
 * What a JSON reader reports: ROWS gives one row per repeat element.
 */
public enum ParseMode {
   /**
    * The only mode defined.
    */
   ROWS
}
