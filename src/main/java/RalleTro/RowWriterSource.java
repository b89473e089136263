package RalleTro;

/**
 * Gives the writer of a call's data rows.
 */
public interface RowWriterSource {
   /**
    * The writer the call's data rows go through.
    */
   RowWriter getRowWriter();
}
