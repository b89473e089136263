package RalleTro;

/**
 * Writes a call as a JSON object of its params' names and values.
 */
public class JsonMapper {
   public String serialize(RequestBody body) {
      JsonBuilder json = new JsonBuilder();
      for (String name : body.request.call.names()) {
         // Every param is written as a JSON string, whatever it holds; a null value becomes JSON
         // null.
         json.add("/json/" + name, body.request.call.get(name), JsonBuilder.STRING);
      }
      return json.toString();
   }
}
