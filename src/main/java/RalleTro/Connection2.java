package RalleTro;

/**
 * A connection whose properties can also be written.
 */
public interface Connection2 extends Connection {
   String getProperty(String name);

   void setProperty(String name, String value);
}
