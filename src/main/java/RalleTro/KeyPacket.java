package RalleTro;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One key (primary or subkey) read from an OpenPGP packet sequence, with the user IDs bound to it, or a
 * standalone revocation certificate.
 */
class KeyPacket {
   /**
    * Null for a standalone revocation entry.
    */
   private PublicKeyPacket key;
   private final KeyPacket primary;
   private final boolean revocation;
   private final List<String> userIds = new ArrayList<>();

   private KeyPacket(PublicKeyPacket key, KeyPacket primary, boolean revocation) {
      this.key = key;
      this.primary = primary;
      this.revocation = revocation;
   }

   /**
    * Splits len bytes of OpenPGP packets into keys and subkeys, appended to out. Secret key packets keep
    * their secret part only when allowSecret is set. Problems are added to errs; a key that cannot be read
    * is skipped with the packets bound to it.
    */
   static void parseKeys(byte[] data, int len, Vector out, boolean allowSecret, ErrorCollector errs) {
      KeyPacket primary = null;
      KeyPacket current = null;
      int pos = 0;
      // Each pass reads one packet; a bad header ends the whole parse, because the next packet
      // boundary is then unknown.
      while (pos < len) {
         int start = pos;
         int ctb = data[pos++] & 0xFF;
         int tag;
         long bodyLen = -1;
         // Bit 7 is set in every OpenPGP packet tag byte.
         if ((ctb & 0x80) == 0) {
            errs.add("Invalid packet header at offset " + start);
            return;
         }
         // New format: tag in the low six bits, length encoded in the following bytes.
         if ((ctb & 0x40) != 0) {
            tag = ctb & 0x3F;
            // 256 marks a missing length byte; it matches no branch below and leaves bodyLen at
            // -1.
            int first = pos < len ? data[pos++] & 0xFF : 256;
            if (first < 192) {
               bodyLen = first;
            }
            else if (first < 224 && pos < len) {
               // Two-byte length: first 192, second 0 gives 192; first 223, second 255 gives 31 *
               // 256 + 255 + 192 = 8383.
               bodyLen = ((first - 192) << 8) + (data[pos++] & 0xFF) + 192;
            }
            else if (first == 255 && pos + 4 <= len) {
               bodyLen = readLength(data, pos, 4);
               pos += 4;
            }
         }
         else {
            // Old format: tag in bits 2 to 5. Length type 0, 1, 2 means a 1-, 2- or 4-byte length;
            // 3 means the body runs to the end of the data.
            tag = (ctb >> 2) & 0xF;
            int n = (ctb & 3) == 3 ? 0 : 1 << (ctb & 3);
            if (n == 0) {
               bodyLen = len - pos;
            }
            else if (pos + n <= len) {
               bodyLen = readLength(data, pos, n);
               pos += n;
            }
         }
         // A first byte of 224 to 254, a 255 without four bytes, or a missing length byte all
         // leave bodyLen at -1 and end here. The check runs in long, so a 4-byte length cannot
         // overflow before the int cast.
         if (bodyLen < 0 || pos + bodyLen > len) {
            errs.add("Invalid or truncated packet (tag " + tag + ") at offset " + start);
            return;
         }
         int bodyStart = pos;
         pos += (int) bodyLen;

         // Tags 5 and 6 are secret and public primary keys; 7 and 14 are secret and public
         // subkeys.
         if (tag == 5 || tag == 6 || tag == 7 || tag == 14) {
            boolean sub = tag == 7 || tag == 14;
            // Cleared first, so packets after an unreadable key are not bound to the key before
            // it.
            current = null;
            if (!sub) {
               // A new primary ends the previous key block. If it cannot be read, its subkeys are
               // reported and skipped as having no primary.
               primary = null;
            }
            else if (primary == null) {
               errs.add("Subkey without a primary key at offset " + start);
               continue;
            }
            PublicKeyPacket packet = tag == 5 || tag == 7 ? new SecretKeyPacket(tag) : new PublicKeyPacket();
            packet.setTag(tag);
            packet.setRawBody(data, bodyStart, (int) bodyLen);
            try {
               packet.ensureParsed();
               // Without allowSecret, the public part is copied and retagged 6 or 14, so isSecret
               // reports false.
               if (packet instanceof SecretKeyPacket && !allowSecret) {
                  PublicKeyPacket pub = new PublicKeyPacket();
                  pub.copyFrom(packet);
                  pub.setTag(sub ? 14 : 6);
                  packet = pub;
               }
               current = new KeyPacket(packet, sub ? primary : null, false);
            }
            catch (PgpException e) {
               errs.add("Cannot read key packet at offset " + start + ": " + e.getMessage());
               continue;
            }
            out.add(current);
            if (!sub) {
               primary = current;
            }
         }
         else if (tag == 13 && current != null && current == primary) {
            // Reached only while current is the primary key: a user ID after a subkey or after an
            // unreadable key is dropped.
            current.userIds.add(new String(data, bodyStart, (int) bodyLen, StandardCharsets.UTF_8));
         }
         else if (tag == 2 && primary == null && bodyLen > 2) {
            // A signature outside a key block: a standalone key revocation certificate (type 0x20).
            int type = data[bodyStart] == 3 ? data[bodyStart + 2] : data[bodyStart + 1];
            // A version 3 signature holds its type in the third body byte and later versions in
            // the second; bodyLen > 2 keeps both reads in range.
            if (type == 0x20) {
               out.add(new KeyPacket(null, null, true));
            }
            else {
               errs.add("Signature packet without a key at offset " + start);
            }
         }
      }
   }

   private static long readLength(byte[] data, int pos, int n) {
      long v = 0;
      for (int i = 0; i < n; i++) {
         // Big-endian: 00 00 01 00 gives 256.
         v = (v << 8) | (data[pos + i] & 0xFF);
      }
      return v;
   }

   boolean isRevocation() {
      return revocation;
   }

   boolean isSubkey() {
      return primary != null;
   }

   /** Appends the key ID (hex) under which this packet is filed: the primary key's ID for a subkey. */
   void encodeId(ValueMap out) {
      // Subkeys are filed under the primary key's ID, so a key and its subkeys share one entry.
      out.append((primary != null ? primary : this).getKeyId());
   }

   PublicKeyPacket getPacket() {
      return key;
   }

   boolean isSecret() {
      return key instanceof SecretKeyPacket;
   }

   List<String> getUserIds() {
      return userIds;
   }

   String getKeyId() {
      DataBuffer id = new DataBuffer();
      DataBuffer hex = new DataBuffer();
      key.getKeyId(id);
      PgpUtils.appendHex(id.getBytes(), id.size(), hex);
      return hex.toText();
   }

   String getFingerprint() {
      DataBuffer hex = new DataBuffer();
      byte[] fpr = key.computeFingerprint();
      PgpUtils.appendHex(fpr, fpr.length, hex);
      return hex.toText();
   }

   /** Takes over the secret part and the user IDs of another packet of the same key. */
   void merge(KeyPacket other) {
      if (other.isSecret() && !isSecret()) {
         // A secret packet replaces a public one, never the reverse.
         key = other.key;
      }
      for (String uid : other.userIds) {
         // Keeps the existing order and appends only user IDs not yet present.
         if (!userIds.contains(uid)) {
            userIds.add(uid);
         }
      }
   }
}
