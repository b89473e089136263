package RalleTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.CommerceStore;

class SwaggerParserTest {
   CommerceStore store;
   ActionParams params;
   String token;
   String url;

   @BeforeEach
   void login() throws Exception {
      store = CommerceStore.start();
      ActionContext ctx = RestConnectionTest.login(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123"));
      params = ctx.createParams();
      token = ((Connection) ctx.getObject("connection")).get("_session");
      url = store.getUrl() + "rest/default/schema?services=all";
   }

   @AfterEach
   void stop() {
      store.stop();
   }

   @Test
   void authorizationParamIsSentAndAFailedFetchIsNotCached() throws Exception {
      params.set("authorization", "Bearer wrong");
      assertThrows(RequestException.class, () -> new SwaggerParser().loadDefinition(params, url, null));
      params.set("authorization", "Bearer " + token);
      SchemaRegistry registry = new SwaggerParser().loadDefinition(params, url, null);
      assertEquals(13, registry.getTableMap().size());
      // A body schema's "required" list names its keys; the body parameter itself stays required.
      BodyParameter body = (BodyParameter) registry.getTableMap().get("/V1/products/{sku}").getPutOperation().getParameters().get(1);
      assertEquals("[product] true", body.getSchema().getKeyNames() + " " + body.isRequired());
      assertEquals(1, store.getSchemaRequests());
   }
}
