package RalleTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.Set;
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
   void storeSchemaIsParsedOnceIntoPathsOperationsAndDefinitions() throws Exception {
      SchemaRegistry registry = new SwaggerParser().loadDefinition(params, url, token, null);
      assertSame(registry, new SwaggerParser().loadDefinition(params, url, token, null));
      assertEquals(1, store.getSchemaRequests());

      assertEquals(13, registry.getTableMap().size());
      TableDefinition bySku = registry.getTableMap().get("/V1/products/{sku}");
      assertEquals(Set.of(HttpMethod.GET, HttpMethod.PUT, HttpMethod.DELETE), bySku.getMethods().keySet());
      OperationDefinition get = bySku.getGetOperation();
      assertEquals(List.of("catalogProductRepositoryV1"), get.getOperationIds());
      assertEquals("catalog-data-product-interface", registry.findResultSchema(get));
      ParameterDefinition sku = get.getParameters().get(0);
      assertEquals("sku path true", sku.getName() + " " + sku.getLocation() + " " + sku.isRequired());
      assertEquals("query", get.getParameters().get(1).getLocation());
      assertEquals("catalog-data-product-interface", registry.findResultSchema(registry.getTableMap().get("/V1/products").getPostOperation()));
      BodyParameter put = (BodyParameter) bySku.getPutOperation().getParameters().get(1);
      assertEquals("catalog-data-product-interface", put.getSchema().getProperties().get("product").getRefKey());
      assertEquals(true, put.isRequired());
      assertEquals(List.of("product"), put.getSchema().getKeyNames());

      assertEquals(17, registry.getTables().size());
      TableSchema product = (TableSchema) registry.getTables().get("catalog-data-product-interface");
      assertEquals(List.of("sku"), product.getKeyNames());
      assertEquals(11, product.getColumns().size());
      assertEquals("framework-attribute-interface", ((ObjectField) product.getColumns().get("custom_attributes")).getChild().getRefKey());
      assertEquals("date-time", ((StringField) product.getColumns().get("created_at")).getFormat());
      assertEquals("catalog-data-product-extension-interface", product.getColumns().get("extension_attributes").getRefKey());
      assertEquals(0, registry.getSchemaProperties("no-such-definition").size());
   }

   @Test
   void authorizationParamIsSentAndAFailedFetchIsNotCached() throws Exception {
      params.set("authorization", "Bearer wrong");
      assertThrows(RequestException.class, () -> new SwaggerParser().loadDefinition(params, url, null));
      params.set("authorization", "Bearer " + token);
      assertEquals(13, new SwaggerParser().loadDefinition(params, url, null).getTableMap().size());
      assertEquals(1, store.getSchemaRequests());
   }
}
