package RalleTro;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a JSON response into rows: the elements at the call's "repeatelementxpath" (the whole
 * document when unset), each with the values that the mappings add from other paths.
 */
public class JsonResultHandler extends ResultHandler {
   final JsonRowReader reader = new JsonRowReader();
   private final boolean rawValues;

   /** With rawValues, string values keep their JSON quotes and escapes. */
   public JsonResultHandler(ActionContext ctx, boolean rawValues) throws ConnectorException {
      super(ctx);
      this.rawValues = rawValues;
   }

   /** Ends the set-up: mapping paths are made root-relative. */
   public void finish() throws ConnectorException {
      Map<String, String> relative = new LinkedHashMap<>();
      // "json/items/sku" becomes "items/sku" because JsonRowReader puts "/json/" before every
      // mapping path; other paths stay unchanged.
      mappings.forEach((path, name) -> relative.put(path.startsWith("json/") ? path.substring(5) : path, name));
      mappings.clear();
      mappings.putAll(relative);
   }

   @Override
   public void handleResponse(HttpResponse response) throws ConnectorException {
      // The base class runs first; a body that is not valid JSON then throws ConnectorException
      // from the parse.
      super.handleResponse(response);
      reader.read(JsonBuilder.parse(response.getText()), context.getValue("repeatelementxpath"), mappings, context, rawValues);
   }
}
