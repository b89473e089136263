package RalleTro;

import java.util.ArrayList;

/**
 * Reads JSON text and reports it as element events to its handler. It keeps the stack of open
 * elements: the root "json", member names, "{" and "[" (whose index is the current item's 0-based
 * position).
 */
public class JsonTokenizer {
   private JsonEventHandler handler;
   private String input;
   private int pos;
   private final ArrayList<String> names = new ArrayList<>();
   private final ArrayList<Integer> indexes = new ArrayList<>();

   public JsonTokenizer() {
   }

   public void setHandler(JsonEventHandler handler) {
      this.handler = handler;
   }

   public void setInputData(String data) {
      this.input = data;
      // Clearing the file means whichever of the two setters ran last gives the input.
      this.inputFile = null;
   }

   public void parse() throws ConnectorException {
      if (inputFile != null) {
         readInputFile();
      }
      // Everything is reset per parse, so one tokenizer can parse several inputs.
      pos = 0;
      names.clear();
      indexes.clear();
      handler.onBegin();
      // The root is an element named "json", the name JsonBuilder paths start with.
      element("json");
      skipWhitespace();
      // Only whitespace may follow the root value unless lenient; then the rest goes to onSkipped
      // unparsed.
      if (pos < input.length()) {
         if (!lenient) {
            throw error("Unexpected text after the JSON value");
         }
         handler.onSkipped(input.substring(pos));
      }
      handler.onFinish();
   }

   public int getDepth() {
      return names.size();
   }

   public String getStackName(int i) {
      return names.get(i);
   }

   public int getStackIndex(int i) {
      return indexes.get(i);
   }

   private void element(String name) throws ConnectorException {
      push(name);
      handler.onStartElement(name);
      value();
      end(name);
   }

   private void value() throws ConnectorException {
      skipWhitespace();
      // At end of input c is 0, which falls to the scalar branch with an empty token, so empty
      // input is an invalid value.
      char c = pos < input.length() ? input.charAt(pos) : 0;
      if (c == '{' || c == '[') {
         String name = String.valueOf(c);
         char close = c == '{' ? '}' : ']';
         pos++;
         // The bracket is pushed whether or not events fire, so stack depths are the same under
         // both settings.
         push(name);
         if (option("FireEventsOnBrackets")) {
            handler.onStartElement(name);
         }
         skipWhitespace();
         if (!accept(close)) {
            // Counts array items; the "[" entry holds the index only with TrackNameStackIndexes,
            // else it stays 0.
            int index = 0;
            do {
               if (c == '{') {
                  skipWhitespace();
                  String key = string();
                  skipWhitespace();
                  expect(':');
                  // Quotes are stripped but escapes kept, so a member written "a\"b" is named
                  // a\"b.
                  element(key.substring(1, key.length() - 1));
               } else {
                  if (option("TrackNameStackIndexes")) {
                     indexes.set(indexes.size() - 1, index);
                  }
                  index++;
                  value();
               }
               skipWhitespace();
            } while (accept(','));
            // A missing comma or closing bracket throws here, with the position.
            expect(close);
         }
         if (option("FireEventsOnBrackets")) {
            end(c == '{' ? "}" : "]");
         } else {
            pop();
         }
      } else if (c == '"') {
         handler.onValue(string());
      } else {
         int start = pos;
         // A bare token ends at a comma, closing bracket or JSON whitespace; anything else, such
         // as ':', stays in it.
         while (pos < input.length() && ",}] \t\r\n".indexOf(input.charAt(pos)) < 0) {
            pos++;
         }
         String token = input.substring(start, pos);
         // Accepts true, false, null and JSON numbers such as -1.5e3; a leading zero as in 01 is
         // refused.
         if (!token.matches("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
            if (validate) {
               throw error("Invalid JSON value '" + token + "'");
            }
            handler.onMessage(1, "Invalid JSON value '" + token + "'");
         }
         handler.onValue(token);
      }
   }

   /** A string token with its quotes, escapes left as they are. */
   private String string() throws ConnectorException {
      int start = pos;
      expect('"');
      while (pos < input.length() && input.charAt(pos) != '"') {
         // A backslash skips the next character, so \" does not end the string; an unterminated
         // string throws at the closing expect.
         pos += input.charAt(pos) == '\\' ? 2 : 1;
      }
      expect('"');
      return input.substring(start, pos);
   }

   private void push(String name) {
      names.add(name);
      indexes.add(0);
   }

   private void pop() {
      names.remove(names.size() - 1);
      indexes.remove(indexes.size() - 1);
   }

   private void skipWhitespace() {
      int start = pos;
      // Character.isWhitespace also accepts whitespace beyond JSON's four characters.
      while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
         pos++;
      }
      if (pos > start) {
         handler.onWhitespace(input.substring(start, pos));
      }
   }

   private boolean accept(char c) {
      if (pos < input.length() && input.charAt(pos) == c) {
         pos++;
         return true;
      }
      return false;
   }

   private void expect(char c) throws ConnectorException {
      if (!accept(c)) {
         throw error("Expected '" + c + "' at position " + pos);
      }
   }

   private ConnectorException error(String message) {
      return new ConnectorException("Json", message);
   }

   private String inputFile;
   private boolean validate = true;
   private boolean lenient;
   /**
    * Names compare ignoring case, so fireeventsonbrackets and FireEventsOnBrackets are one option.
    */
   private final java.util.Map<String, String> options = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);

   /** Whether scalar tokens must be valid JSON; when not, a bad one is reported by onMessage. */
   public void setValidate(boolean validate) {
      this.validate = validate;
   }

   /** Whether text after the root value is skipped (reported by onSkipped) rather than an error. */
   public void setLenient(boolean lenient) {
      this.lenient = lenient;
   }

   /** Reads the JSON text from this file when parsing. */
   public void setInputFile(String fileName) {
      this.inputFile = fileName;
   }

   /**
    * Sets an option given as "Name=Value" and returns its value; a name alone reads it. These are
    * on unless set to False: FireEventsOnBrackets (events for "{" and "["),
    * FireEndElementBeforeStackUpdate (an end event sees its element still on the stack),
    * TrackNameStackIndexes (a "[" entry holds the current item's index). CacheContent is kept.
    */
   public String config(String option) {
      int eq = option.indexOf('=');
      if (eq >= 0) {
         options.put(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
      }
      // Returns the stored value trimmed, or null for an option never set, which option() still
      // counts as on.
      return options.get(eq < 0 ? option.trim() : option.substring(0, eq).trim());
   }

   private boolean option(String name) {
      // Anything but "false", in any case, counts as on, so an unset option is on.
      return !"false".equalsIgnoreCase(options.get(name));
   }

   private void end(String name) {
      // With this on (the default) the handler sees the element still on the stack, so getDepth
      // includes it.
      boolean before = option("FireEndElementBeforeStackUpdate");
      if (before) {
         handler.onEndElement(name);
      }
      pop();
      if (!before) {
         handler.onEndElement(name);
      }
   }

   private void readInputFile() throws ConnectorException {
      try {
         input = java.nio.file.Files.readString(java.nio.file.Path.of(inputFile));
      } catch (java.io.IOException e) {
         throw error(ConfigUtils.getErrorMessage(e));
      }
   }
}
