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
   }

   public void parse() throws ConnectorException {
      pos = 0;
      names.clear();
      indexes.clear();
      handler.onBegin();
      element("json");
      skipWhitespace();
      if (pos < input.length()) {
         throw error("Unexpected text after the JSON value");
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
      handler.onEndElement(name);
      pop();
   }

   private void value() throws ConnectorException {
      skipWhitespace();
      char c = pos < input.length() ? input.charAt(pos) : 0;
      if (c == '{' || c == '[') {
         String name = String.valueOf(c);
         char close = c == '{' ? '}' : ']';
         pos++;
         push(name);
         handler.onStartElement(name);
         skipWhitespace();
         if (!accept(close)) {
            int index = 0;
            do {
               if (c == '{') {
                  skipWhitespace();
                  String key = string();
                  skipWhitespace();
                  expect(':');
                  element(key.substring(1, key.length() - 1));
               } else {
                  indexes.set(indexes.size() - 1, index++);
                  value();
               }
               skipWhitespace();
            } while (accept(','));
            expect(close);
         }
         handler.onEndElement(c == '{' ? "}" : "]");
         pop();
      } else if (c == '"') {
         handler.onValue(string());
      } else {
         int start = pos;
         while (pos < input.length() && ",}] \t\r\n".indexOf(input.charAt(pos)) < 0) {
            pos++;
         }
         String token = input.substring(start, pos);
         if (!token.matches("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
            throw error("Invalid JSON value '" + token + "'");
         }
         handler.onValue(token);
      }
   }

   /** A string token with its quotes, escapes left as they are. */
   private String string() throws ConnectorException {
      int start = pos;
      expect('"');
      while (pos < input.length() && input.charAt(pos) != '"') {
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
      while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
         pos++;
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
}
