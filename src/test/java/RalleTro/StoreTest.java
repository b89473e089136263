package RalleTro;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import stubs.CommerceStore;

/** Tests against the stand-in store, started once per test class. */
abstract class StoreTest {
   /**
    * Shared by every test of a class. A subclass may replace it between tests.
    */
   static CommerceStore store;

   @BeforeAll
   static void start() throws Exception {
      store = CommerceStore.start();
   }

   @AfterAll
   static void stop() {
      store.stop();
   }
}
