package RalleTro;

/**
 * Receives the events of a JsonTokenizer: elements are named "json" for the root value, the
 * member's name inside an object, "{" for an object and "[" for an array.
 */
public interface JsonEventHandler {
   void onBegin();

   void onFinish();

   void onStartElement(String name);

   /** A scalar token as it stands in the text: strings keep their quotes. */
   void onValue(String token);

   void onEndElement(String name);
}
