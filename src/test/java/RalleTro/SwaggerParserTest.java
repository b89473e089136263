/*
 * Logs in to a local CommerceStore before each test and checks how SwaggerParser.loadDefinition
 * reads the Swagger document that store serves: that the bearer token is sent, that a refused
 * fetch is not kept, and how paths, operations, body parameters and definitions end up in the
 * SchemaRegistry. The parse helper starts a second store in a temp folder so that one test can
 * serve a document of its own.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.CommerceStore;

class SwaggerParserTest {
   /**
    * Started fresh before each test and stopped after it, so counters such as getSchemaRequests
    * start at zero in every test.
    */
   CommerceStore store;
   ActionParams params;
   String token;
   String url;

   @BeforeEach
   void login() throws Exception {
      store = CommerceStore.start();
      ActionContext ctx = RestConnectionTest.login(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123"));
      params = ctx.createParams();
      // This is the session token that the login stored on the connection, and the tests send it
      // as the bearer value the store checks.
      token = ((Connection) ctx.getObject("connection")).get("_session");
      url = store.getUrl() + "rest/default/schema?services=all";
   }

   @AfterEach
   void stop() {
      store.stop();
   }

   @Test
   void authorizationParamIsSentAndAFailedFetchIsNotCached() throws Exception {
      // With a token the store does not know, the store answers 401, and loadDefinition must
      // surface this as a RequestException.
      params.set("authorization", "Bearer wrong");
      assertThrows(RequestException.class, () -> new SwaggerParser().loadDefinition(params, url, null));
      // A second load with the right token must fetch again and succeed, which would not happen if
      // the first failure had been kept.
      params.set("authorization", "Bearer " + token);
      SchemaRegistry registry = new SwaggerParser().loadDefinition(params, url, null);
      // The registry is keyed by path, as the lookups below show; 13 entries are expected from the
      // stubs/schema.json the store serves.
      assertEquals(13, registry.getTableMap().size());
      // A body schema's "required" list names its keys; the body parameter itself stays required.
      BodyParameter body = (BodyParameter) registry.getTableMap().get("/V1/products/{sku}").getPutOperation().getParameters().get(1);
      assertEquals("[product] true", body.getSchema().getRequired() + " " + body.isRequired());
      // The refused request never reaches the store's schema handler, so it is not counted; a
      // count of 1 means the successful load fetched the document exactly once.
      assertEquals(1, store.getSchemaRequests());
   }

   /** Parses the Swagger document as served by a store of its own. */
   static SchemaRegistry parse(Path dir, String doc) throws Exception {
      // The store reads schema.json from beside its data file, so copying store.json here makes it
      // serve doc instead of stubs/schema.json. Port 0 takes any free port, and the finally stops
      // this store even when login or parsing fails, after the registry has been fully built.
      Files.copy(Path.of("stubs", "store.json"), dir.resolve("store.json"));
      Files.writeString(dir.resolve("schema.json"), doc);
      CommerceStore own = new CommerceStore(0, dir.resolve("store.json"));
      try {
         ActionContext ctx = RestConnectionTest.login(Map.of("URL", own.getUrl(), "User", "admin", "Password", "admin123"));
         ActionParams p = ctx.createParams();
         p.set("authorization", "Bearer " + ((Connection) ctx.getObject("connection")).get("_session"));
         return new SwaggerParser().loadDefinition(p, own.getUrl() + "rest/default/schema?services=all", null);
      } finally {
         own.stop();
      }
   }

   @Test
   void keysMayComeInAnyOrderAndSchemasNeedNoType(@TempDir Path dir) throws Exception {
      // JSON object members are unordered, and a schema without "type" allows any value.
      SchemaRegistry registry = parse(dir, "{\"swagger\": \"2.0\", \"paths\": {\"/V1/flags/{id}\": {"
            + "\"get\": {\"tags\": [\"f\"], \"responses\": {\"200\": {\"description\": \"ok\", \"schema\": {\"description\": \"Set or not\", \"type\": \"boolean\"}}}}, "
            + "\"put\": {\"tags\": [\"f\"], \"parameters\": [{\"name\": \"b\", \"in\": \"body\", \"schema\": {\"properties\": {\"note\": {\"description\": \"any\"}}}}], "
            + "\"responses\": {\"200\": {\"description\": \"ok\", \"schema\": {\"description\": \"The flag\", \"$ref\": \"#/definitions/flag\"}}}}, "
            + "\"post\": {\"tags\": [\"f\"], \"responses\": {\"200\": {\"description\": \"ok\", \"schema\": {\"additionalProperties\": {\"type\": \"string\"}}}}}, "
            + "\"delete\": {\"tags\": [\"f\"], \"responses\": {\"200\": {\"description\": \"ok\", \"schema\": {\"items\": {\"$ref\": \"#/definitions/flag\"}, \"type\": \"array\"}}}}}}, "
            + "\"definitions\": {\"flag\": {\"type\": \"object\", \"properties\": {\"links\": {\"items\": {\"$ref\": \"#/definitions/link\"}, \"type\": \"array\"}}}, "
            + "\"link\": {\"type\": \"object\", \"properties\": {\"url\": {\"type\": \"string\"}}}}}");
      TableDefinition flags = registry.getTableMap().get("/V1/flags/{id}");
      SchemaField get = flags.getGetOperation().getResponses().get("200").getSchema();
      // The response schema keeps both its type and its description, whatever their order in the
      // object.
      assertEquals("boolean Set or not", get.getType() + " " + get.getDescription());
      // A $ref that stands beside a description still resolves to the definition name; the DELETE
      // check below shows that an array's items ref resolves the same way.
      assertEquals("flag", registry.findResultSchema(flags.getPutOperation()));
      // This body schema has no type, yet its only property, note, is kept.
      assertEquals("[note]", ((BodyParameter) flags.getPutOperation().getParameters().get(0)).getSchema().getProperties().keySet().toString());
      assertEquals("flag", registry.findResultSchema(flags.getOperations().get(HttpMethod.DELETE)));
      // flag refers to link before link is defined, yet the items ref of flag's links field is
      // kept as the key link.
      assertEquals("link", ((ObjectField) registry.getSchemaProperties("flag").get("links")).getItems().getRefKey());
   }
}
