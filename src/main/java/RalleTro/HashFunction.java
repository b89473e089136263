package RalleTro;

import java.security.MessageDigest;

/**
 * A running hash computation (wraps the JDK's MessageDigest).
 */
final class HashFunction {
   final MessageDigest digest;

   HashFunction(MessageDigest digest) {
      // The digest is kept, not copied, and holds the running state.
      this.digest = digest;
   }
}
