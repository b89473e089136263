package RalleTro;

import java.util.Vector;

/**
 * A script operation: its input parameters, output columns and description.
 */
class ctc {
   Vector<ovb> h = new Vector<>();
   Vector<ovb> i = new Vector<>();
   String m;
}
