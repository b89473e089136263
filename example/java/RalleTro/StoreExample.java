package RalleTro;

import java.util.Map;
import stubs.CommerceStore;

/**
 * Starts the stand-in store, logs in with the connection's User and Password and prints the
 * products, read two per page.
 */
public class StoreExample {
   public static void main(String[] args) throws Exception {
      CommerceStore store = CommerceStore.start();
      try {
         ActionContext ctx = new ActionContext();
         ctx.setObject("connection", new RestConnection(Map.of("URL", store.getUrl(), "User", "admin", "Password", "admin123")));
         ActionParams config = ctx.createParams();
         ConnectionAuthenticator.applyConnectionSettings(ctx, config);
         RestConnection connection = (RestConnection) ctx.getObject("connection");
         config.set("token", connection.get("_session"));
         config.set("url", config.get("url") + "/rest/" + connection.get("StoreCode")
               + "/V1/products?searchCriteria[currentPage]=1&searchCriteria[pageSize]=2");
         config.set("repeatelementxpath", "/json/items");
         for (ActionParams product : ctx.runQuery(new PagedQueryHandler(), config)) {
            System.out.println(product.get("sku") + "  " + product.get("name") + "  " + product.get("price"));
         }
      } finally {
         store.stop();
      }
   }
}
