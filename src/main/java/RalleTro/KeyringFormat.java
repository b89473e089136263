package RalleTro;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Reader of GnuPG's keybox format (pubring.kbx): a header blob, then one blob per key whose keyblock is an
 * ordinary OpenPGP packet sequence.
 */
class KeyringFormat {
   private final ByteArrayOutputStream data = new ByteArrayOutputStream();
   private KeyringListener listener;

   KeyringFormat() {
   }

   /** True when the directory holds a keybox (GnuPG 2.1 and later). */
   static boolean isKeyboxFormat(String path) {
      return Files.isRegularFile(Paths.get(path).resolve("pubring.kbx"));
   }

   void setListener(KeyringListener listener) {
      this.listener = listener;
   }

   void addData(byte[] bytes) {
      data.write(bytes, 0, bytes.length);
   }

   /** Returns the KeyPackets of all OpenPGP blobs. */
   Vector build() {
      // Everything passed to addData so far is parsed in one pass.
      byte[] kbx = data.toByteArray();
      Vector out = new Vector();
      ErrorCollector errors = new ErrorCollector();
      int pos = 0;
      // Each blob starts with a u32 length and a type byte, so at least 5 bytes must remain.
      while (pos + 5 <= kbx.length) {
         long blobLen = u32(kbx, pos);
         int type = kbx[pos + 4] & 0xFF;
         // A length below 5 would not move pos past the header, and the loop would never advance.
         if (blobLen < 5 || pos + blobLen > kbx.length) {
            errors.add("Invalid keybox blob at offset " + pos);
            break;
         }
         // The first blob of a keybox is a header of type 1 with "KBX" at bytes 8 to 10.
         if (type == 1 && pos == 0 && (kbx.length < 12 || kbx[8] != 'K' || kbx[9] != 'B' || kbx[10] != 'X')) {
            errors.add("Not a keybox file");
            break;
         }
         // Type 2 is an OpenPGP blob: u32 offset and u32 length of the keyblock at 8 and 12.
         if (type == 2 && blobLen >= 16) {
            long off = u32(kbx, pos + 8);
            long len = u32(kbx, pos + 12);
            // off and len are relative to the blob start and must lie inside the blob; both are
            // u32, so the sum in long cannot overflow.
            if (off + len > blobLen) {
               errors.add("Invalid keyblock in blob at offset " + pos);
            }
            else {
               // The int casts fit, because off + len is at most blobLen, which lies within kbx.
               byte[] block = new byte[(int) len];
               System.arraycopy(kbx, pos + (int) off, block, 0, (int) len);
               // allowSecret is false, so secret parts are never kept from keybox data.
               KeyPacket.parseKeys(block, block.length, out, false, errors);
            }
         }
         pos += (int) blobLen;
      }
      // Without a listener, errors are dropped; the keys read so far are still returned.
      if (listener != null) {
         listener.debug("Keybox read: " + out.size() + " keys and subkeys");
         for (int i = 0; i < errors.count(); i++) {
            listener.onError(117, errors.get(i));
         }
      }
      return out;
   }

   private static long u32(byte[] b, int p) {
      // The first byte is widened with 0xFFL so that shifting by 24 cannot make the value
      // negative: FF 00 00 00 gives 4278190080.
      return ((b[p] & 0xFFL) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
   }
}
