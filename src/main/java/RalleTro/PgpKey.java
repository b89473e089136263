package RalleTro;

import java.util.ArrayList;
import java.util.List;

/**
 * One keyring entry: a primary key with its subkeys, the public and secret parts merged, or a revocation
 * certificate.
 */
class PgpKey {
   private KeyPacket primary;
   private final List<KeyPacket> subkeys = new ArrayList<>();
   private KeyringListener listener;
   private String userId;

   PgpKey() {
   }

   /** Sets the primary key, or merges another part (e.g. the secret one) of it. */
   void addPacket(KeyPacket packet) {
      // The first packet becomes the primary; every later one is merged into it whatever its key
      // id.
      if (primary == null) {
         primary = packet;
      }
      else {
         primary.merge(packet);
         debug("Merged a part of key " + primary.getKeyId());
      }
   }

   void addSubkey(KeyPacket packet) {
      for (KeyPacket sub : subkeys) {
         // Parts with the same key id merge, so a subkey never appears twice.
         if (sub.getKeyId().equals(packet.getKeyId())) {
            sub.merge(packet);
            debug("Merged a part of subkey " + sub.getKeyId());
            return;
         }
      }
      subkeys.add(packet);
   }

   void setListener(KeyringListener listener) {
      this.listener = listener;
   }

   void setUserId(String userId) {
      this.userId = userId;
   }

   /** True when id (hex, optional 0x) is the long or short key ID or the fingerprint of the key or a subkey. */
   boolean matchesId(String id) {
      // Key IDs and fingerprints must be upper-case hex to match. A null id throws
      // NullPointerException.
      String want = id.toUpperCase();
      if (want.startsWith("0X")) {
         want = want.substring(2);
      }
      List<KeyPacket> all = new ArrayList<>(subkeys);
      // A revocation primary is never matched, but its subkeys still are.
      if (primary != null && !primary.isRevocation()) {
         all.add(0, primary);
      }
      for (KeyPacket p : all) {
         String keyId = p.getKeyId();
         // && binds tighter than ||, so only an 8-digit id matches a key ID suffix: "0x89ABCDEF"
         // matches "0123456789ABCDEF".
         if (keyId.equals(want) || p.getFingerprint().equals(want) || want.length() == 8 && keyId.endsWith(want)) {
            return true;
         }
      }
      return false;
   }

   /** True when user is the user ID set on the key or part of one of its user IDs (case ignored). */
   boolean matchesUser(String user) {
      // userId may be null; equalsIgnoreCase(null) is false.
      if (user.equalsIgnoreCase(userId)) {
         return true;
      }
      if (primary != null) {
         for (String uid : primary.getUserIds()) {
            // A substring matches, so "ex" matches "Example User".
            if (uid.toLowerCase().contains(user.toLowerCase())) {
               return true;
            }
         }
      }
      return false;
   }

   private void debug(String msg) {
      if (listener != null) {
         listener.debug(msg);
      }
   }

   @Override
   public String toString() {
      // With no primary or a revocation, only this line is printed and subkeys are left out.
      if (primary == null || primary.isRevocation()) {
         return "Revocation certificate\r\n";
      }
      StringBuilder sb = new StringBuilder(primary.isSecret() ? "Secret key " : "Public key ");
      sb.append(primary.getKeyId());
      for (String uid : primary.getUserIds()) {
         sb.append("\r\n\tUser ID: ").append(uid);
      }
      sb.append("\r\n").append(primary.getPacket());
      for (KeyPacket sub : subkeys) {
         sb.append("\r\n").append(sub.isSecret() ? "Secret subkey " : "Public subkey ").append(sub.getKeyId());
         sb.append("\r\n").append(sub.getPacket());
      }
      return sb.append("\r\n").toString();
   }
}
