/*
 * Tests connecting to the stub store through RestConnection and ConnectionAuthenticator: basic
 * login fetches a session token, the Token scheme uses a given access token, and bad settings
 * raise ConnectorException with the store's or the connector's message. login() applies the
 * connection settings to a fresh context. skus() runs a paged product query and returns the SKUs
 * in order.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RestConnectionTest extends StoreTest {
   static ActionContext login(Map<String, String> settings) throws ConnectorException {
      ActionContext ctx = new ActionContext();
      ctx.setObject("connection", new RestConnection(settings));
      ConnectionAuthenticator.applyConnectionSettings(ctx, ctx.createParams());
      return ctx;
   }

   static Map<String, String> basic(String password) {
      // A mutable copy, because one test removes the URL entry and Map.of cannot be changed.
      return new HashMap<>(Map.of("URL", store.getUrl(), "User", "admin", "Password", password));
   }

   static String[] skus(ActionContext ctx, String limit) throws ConnectorException {
      ActionParams p = ctx.createParams();
      // A page size of 2 forces paging: five products take three requests (2 + 2 + 1).
      p.set("url", store.getUrl() + "rest/default/V1/products?searchCriteria[currentPage]=1&searchCriteria[pageSize]=2");
      // The token is the "_session" value that login stored on the connection.
      p.set("token", ((Connection) ctx.getObject("connection")).get("_session"));
      p.set("repeatelementxpath", "/json/items");
      // A null limit reads every page; "3" stops after three rows, partway through the second
      // page.
      p.set("limit", limit);
      ActionParams[] rows = ctx.runQuery(new PagedQueryHandler(), p);
      String[] skus = new String[rows.length];
      for (int i = 0; i < rows.length; i++) {
         skus[i] = rows[i].get("sku");
      }
      return skus;
   }

   @Test
   void basicLoginFetchesTokenOnceAndReadsEveryPage() throws Exception {
      ActionContext ctx = login(basic("admin123"));
      Connection2 connection = (Connection2) ctx.getObject("connection");
      String token = connection.getProperty("_session");
      ConnectionAuthenticator.applyConnectionSettings(ctx, ctx.createParams());
      // Applying the settings again leaves the same token in place, so basic login ran only once.
      assertEquals(token, connection.getProperty("_session"));
      assertArrayEquals(new String[] {"MB01", "MB02", "MB03", "MB04", "MB05"}, skus(ctx, null));
      assertArrayEquals(new String[] {"MB01", "MB02", "MB03"}, skus(ctx, "3"));
   }

   @Test
   void tokenSchemeUsesTheAccessTokenAsItIs() throws Exception {
      ActionContext ctx = login(Map.of("URL", store.getUrl(), "AuthScheme", "Token", "AccessToken", "acc-9"));
      assertEquals("acc-9", ((Connection) ctx.getObject("connection")).get("_session"));
      // The stub store rejects this access token when the query runs, and its message is passed
      // through unchanged.
      ConnectorException e = assertThrows(ConnectorException.class, () -> skus(ctx, null));
      assertEquals("The consumer isn't authorized to access this resource.", e.getMessage());
   }

   @Test
   void missingUrlAndWrongPasswordAreErrors() {
      Map<String, String> noUrl = basic("admin123");
      noUrl.remove("URL");
      ConnectorException e = assertThrows(ConnectorException.class, () -> login(noUrl));
      assertEquals(327683, e.getCode());
      assertEquals("Connection property url is required.", e.getMessage());
      e = assertThrows(ConnectorException.class, () -> login(basic("wrong")));
      assertEquals("The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later.", e.getMessage());
   }
}
