/*
 * Unit checks for small helpers, each used directly: case-insensitive list and header map,
 * lower-cased path set, tagged-line parser, named connection stores reached through StoreLookup,
 * message translation, connection property tables and an entity cache. The tests share no state
 * except ConnectionStore instances looked up by name.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class SmallPartsTest {

   @Test
   void caseInsensitiveListKeepsFirstValue() {
      CaseInsensitiveList<Integer> list = new CaseInsensitiveList<>();
      // A key that differs from an earlier one only by letter case is ignored, so the list keeps
      // the first value and the insertion order.
      list.addIfAbsent("Id", 1);
      list.addIfAbsent("ID", 2);
      list.addIfAbsent("name", 3);
      assertEquals(List.of(1, 3), list.getValues());
   }

   @Test
   void headerMultimapGroupsLowerCasedKeys() {
      MultiValueMap2 map = new MultiValueMap2();
      map.addValue("Content-Type", "a");
      map.addValue("content-TYPE", "b");
      map.addValue("X", "c");
      // Lookups lower-case the key too, so any casing finds both values. The key order records
      // each lower-cased key once, at its first insert.
      assertEquals(List.of("a", "b"), map.getValues("CONTENT-TYPE"));
      assertEquals(List.of("content-type", "x"), map.getKeyOrder());
      // toString writes one "key: value" line per value, split by CRLF. The lines are compared as
      // a set, so their order is not checked.
      Set<String> lines = Set.of(map.toString().split("\r\n"));
      assertEquals(Set.of("content-type: a", "content-type: b", "x: c"), lines);
      map.clearAll();
      assertTrue(map.getKeyOrder().isEmpty());
   }

   @Test
   void pathSetKeepsLowerCasedJoinedPathsOnce() {
      PathSet set = new PathSet();
      set.add(new String[]{"Orders", "Items"});
      set.add(new String[]{"orders", "ITEMS"});
      // Paths are lower-cased and joined with "->" before being stored, so the two casings give
      // one entry.
      assertEquals(Set.of("orders->items"), set.snapshot());
      // A null segment joins as an empty string between arrows. An empty array gives null rather
      // than an empty path.
      assertEquals("a->->b", PathSet.joinPath(new String[]{"A", null, "b"}));
      assertNull(PathSet.joinPath(new String[0]));
   }

   @Test
   void taggedLineParsesAndPrints() {
      TaggedLine line = new TaggedLine();
      // The first word is the tag name, followed by name="value" pairs that are read by index.
      assertTrue(line.parse("item id=\"5\" name=\"x\""));
      assertEquals("item", line.getTagName());
      assertEquals(2, line.size());
      assertEquals("id", line.getNameAt(0));
      assertEquals("x", line.getValueAt(1));
      assertEquals("[item id=\"5\" name=\"x\"]", line.toString());
      // A value without quotes, or an empty quoted value, makes parse return false.
      assertFalse(new TaggedLine().parse("item id=5"));
      assertFalse(new TaggedLine().parse("item id=\"\""));
   }

   /**
    * StoreLookup is given this object and gets a store by name from it, which here is the named
    * ConnectionStore instance.
    */
   public static class Factory {
      public Object getStore(String name) {
         return ConnectionStore.getInstance(name);
      }
   }

   @Test
   void connectionStoreThroughStoreLookup() throws Exception {
      KeyValueStore store = new StoreLookup(new Factory()).getStore("conn-1");
      store.putValue("k", "v");
      store.set("n", 5);
      // A value given through set is not read back by get, while putValue is.
      assertNull(store.get("n"));
      // A new lookup of the same name sees the value put earlier, and a different name does not.
      assertEquals("v", new StoreLookup(new Factory()).getStore("conn-1").get("k"));
      assertNull(new StoreLookup(new Factory()).getStore("conn-2").get("k"));
   }

   @Test
   void resourceMessagesTranslateOwnBundleOnly() {
      String text = "The field {0} is required to have a value in order to execute {1}.";
      ResourceMessages messages = ResourceMessages.INSTANCE;
      // resolve gives the text back unchanged both for a foreign bundle name and for text with no
      // entry in MessageBundle.
      assertEquals(text, messages.resolve("other", text));
      assertEquals("Other text", messages.resolve(MessageBundle.BUNDLE_NAME, "Other text"));
      ConnectorException e = ResourceMessages.createException(MessageBundle.BUNDLE_NAME, text, "Sku", "INSERT");
      // The translated text keeps the ASCII arguments INSERT and Sku, with INSERT placed before
      // Sku, unlike their {1} and {0} order in the source text.
      assertEquals("INSERT \u3092\u5b9f\u884c\u3059\u308b\u306b\u306f\u3001\u30d5\u30a3\u30fc\u30eb\u30c9 Sku "
            + "\u306b\u5024\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002",
            e.getMessage());
   }

   @Test
   void propertyTablesGiveNineteenStringsAProperty() {
      List<ConnectionPropertyProvider> providers = Arrays.asList(AdobeCommerceProperties.INSTANCE,
            ConnectionPropertyList.INSTANCE, AdobeCommerceConnectionProperties.instance, PropertyMetadata.INSTANCE);
      for (ConnectionPropertyProvider p : providers) {
         String[] table = p.getConnectionProperties();
         // Each table is a flat run of 19-string records. The checks read entries 19, 22 and 23 of
         // the second record, and entry 0 of every record must equal its entry 15.
         assertEquals(0, table.length % 19);
         assertEquals("AuthScheme", table[19]);
         assertEquals("Basic", table[22]);
         assertEquals("Basic,Token", table[23]);
         // The same array instance comes back on each call.
         assertSame(table, p.getConnectionProperties());
         for (int i = 0; i < table.length; i += 19) {
            assertEquals(table[i], table[i + 15]);
         }
      }
   }

   @Test
   void entityCacheKeepsFirstValueAndClears() {
      KeyValueMap cache = new KeyValueMap(new CacheConfig());
      EntityKey a = new EntityKey();
      EntityValue first = new EntityValue();
      cache.addEntry(a, first);
      // addEntry keeps the first value stored under a key, so the second value is dropped.
      cache.addEntry(a, new EntityValue());
      assertSame(first, cache.getEntry(a));
      // A newly made EntityKey does not remove the entry stored under a, while a null list empties
      // the cache.
      cache.removeEntries(List.of(new EntityKey()));
      assertSame(first, cache.getEntry(a));
      cache.removeEntries(null);
      assertNull(cache.getEntry(a));
   }
}
