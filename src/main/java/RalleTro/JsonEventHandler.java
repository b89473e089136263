package RalleTro;

/**
 * Receives the events of a JsonTokenizer: elements are named "json" for the root value, the
 * member's name inside an object, "{" for an object and "[" for an array.
 */
public interface JsonEventHandler {
   void onBegin();

   void onFinish();

   /**
    * Also gets "{" and "[" when the tokenizer's FireEventsOnBrackets is on (the default);
    * onEndElement then gets "}" and "]".
    */
   void onStartElement(String name);

   /** A scalar token as it stands in the text: strings keep their quotes. */
   void onValue(String token);

   void onEndElement(String name);

   /** A note from the tokenizer, such as a token it let pass without validating. */
   default void onMessage(int level, String text) {
   }

   /** Whitespace between tokens. */
   default void onWhitespace(String text) {
   }

   /** Text the tokenizer skipped, such as text after the root value when it is lenient. */
   default void onSkipped(String text) {
   }
}
