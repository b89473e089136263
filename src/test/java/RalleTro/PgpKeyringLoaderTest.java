/*
 * Tests PgpKeyringLoader on files under src/test/resources/pgp: a directory with pubring and
 * secring files, a keybox directory and an armored file. A listener set in the constructor records
 * master, sub and error events in order. findKey must return the same key for a primary id, its
 * subkey id, a user id or the wildcard. Loading from bytes covers a broken packet, a buffer cut
 * inside a packet, and two armored blocks followed by plain text.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PgpKeyringLoaderTest {
   static final String RES = "src/test/resources/pgp/";
   /**
    * Each row pairs a primary key id with a subkey id of the same key; the order matters because
    * assertKeysFound can skip the leading rows.
    */
   static final String[][] IDS = {{"06B24A57E2BD336B", "E81EBA2C59924F47"}, {"8E9DC84251B08CED", "4B1501E22B83B811"},
      {"D632087D8AD66030", "2704AEC78415D754"}};

   final List<String> events = new ArrayList<>();
   final PgpKeyringLoader loader = new PgpKeyringLoader();

   /**
    * Key callbacks become master or sub and errors become code and message, so tests can compare
    * exact event lists.
    */
   PgpKeyringLoaderTest() {
      loader.setListener(new KeyringListener() {
         public void info(String msg) {
         }

         public void debug(String msg) {
         }

         public void onKey(PgpKey key, boolean isMaster, boolean isSubkey) {
            events.add(isMaster ? "master" : "sub");
         }

         public void onError(int code, String msg) {
            events.add(code + " " + msg);
         }
      });
   }

   void assertKeysFound(int from) {
      for (int i = from; i < IDS.length; i++) {
         PgpKey key = loader.findKey(IDS[i][0]);
         assertNotNull(key, IDS[i][0]);
         // The subkey id returns the primary key object itself.
         assertSame(key, loader.findKey(IDS[i][1]), "subkey filed under its primary");
      }
      assertNull(loader.findKey("0123456789ABCDEF"));
   }

   @Test
   void loadsPubringAndSecring() {
      loader.setSecretKeysAllowed(true);
      loader.loadKeyring(RES + "gpg", null, null);
      assertKeysFound(0);
      // Three keys, each giving a master and a sub event, read from both the public and the secret
      // file give 12 events, six of them master.
      assertEquals(12, events.size(), events.toString());
      assertEquals(6, events.stream().filter("master"::equals).count());
      String dump = loader.toString();
      // split with limit -1 keeps trailing empty strings, so the length minus one counts the
      // occurrences.
      assertEquals(3, dump.split("Secret key ", -1).length - 1);
      assertEquals(3, dump.split("Secret subkey ", -1).length - 1);
      assertTrue(dump.contains("FingerPrint: F7357F4BD0544C6AFA96CD7E06B24A57E2BD336B"), dump);
      // A user id string finds the same key.
      assertSame(loader.findKey("06B24A57E2BD336B"), loader.findKey("rsa1024@example.test"));

      loader.setSecretKeysAllowed(false);
      loader.loadKeyring(RES + "gpg", "pubring.gpg", "secring.gpg");
      assertKeysFound(0);
      // A reload with secret keys refused leaves no secret key in the dump, so keys from the
      // earlier load are not kept.
      assertFalse(loader.toString().contains("Secret"));
   }

   @Test
   void loadsKeybox() {
      loader.loadKeyring(RES + "kbx", null, null);
      assertKeysFound(0);
      // The keybox gives one master and then one sub per key, in file order.
      assertEquals(List.of("master", "sub", "master", "sub", "master", "sub"), events);
   }

   @Test
   void loadsArmoredFile() {
      loader.loadKeyring(RES + "ed25519.asc", null, null);
      // The armored file holds only the third key, so the first id is absent and * finds that key.
      assertKeysFound(2);
      assertNull(loader.findKey(IDS[0][0]));
      assertSame(loader.findKey(IDS[2][0]), loader.findKey("*"));
   }

   @Test
   void missingDirectoryOrFileIsRejected() {
      ProtocolException e = assertThrows(ProtocolException.class,
         () -> loader.loadKeyring(RES + "none", null, null));
      // A missing path gives ProtocolException code 115, whether or not file names are given.
      assertEquals(115, e.getCode());
      e = assertThrows(ProtocolException.class, () -> loader.loadKeyring(RES + "none.asc", "a", "b"));
      assertEquals(115, e.getCode());
      // A keyring directory without either file.
      assertThrows(ProtocolException.class, () -> loader.loadKeyring(RES, null, null));
   }

   @Test
   void brokenKeyDataIsReported() {
      byte[] bad = {(byte) 0x99, 0x01, 0x00, 0x05, 0x00};
      // The broken packet reaches the listener as error 117 with its tag and offset, and no
      // exception reaches the test.
      loader.loadKeysFromBytes(bad, bad.length, new byte[0], 0);
      assertEquals(List.of("117 Invalid or truncated packet (tag 6) at offset 0"), events);
   }

   @Test
   void keysBeforeACutPacketAreKeptWithoutAListener() throws Exception {
      // Cut inside the third key's public key packet (offsets 1665 to 1718 in gpg --list-packets).
      byte[] data = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(RES + "gpg/pubring.gpg"));
      PgpKeyringLoader bare = new PgpKeyringLoader();
      // Passing 1700 as the length cuts the third key; no exception reaches the test, and both
      // keys before the cut stay findable.
      bare.loadKeysFromBytes(data, 1700, new byte[0], 0);
      for (int i = 0; i < 2; i++) {
         assertNotNull(bare.findKey(IDS[i][0]), IDS[i][0]);
         assertSame(bare.findKey(IDS[i][0]), bare.findKey(IDS[i][1]));
      }
      assertNull(bare.findKey(IDS[2][0]));
   }

   @Test
   void concatenatedArmorAndTrailingTextAreRead() throws Exception {
      String asc = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(RES + "ed25519.asc")));
      // Both armored copies are parsed into two master and sub pairs, and the trailing text adds
      // no error event.
      byte[] data = (asc + asc + "trailing text\n").getBytes();
      loader.loadKeysFromBytes(data, data.length, new byte[0], 0);
      assertKeysFound(2);
      assertEquals(List.of("master", "sub", "master", "sub"), events);
   }
}
