package RalleTro;

/**
 * The Rijndael (AES) rounds written from FIPS-197, for 16-, 24- and 32-byte keys and blocks: key
 * expansion, and the cipher and inverse cipher run in place on one block.
 */
final class AesCore {
   private static final byte[] SBOX = new byte[256];
   private static final byte[] INV_SBOX = new byte[256];
   private static final int[] MIX = {2, 3, 1, 1};
   private static final int[] INV_MIX = {14, 11, 13, 9};

   static {
      // FIPS-197 5.1.1: the multiplicative inverse in GF(2^8) followed by the affine transform.
      for (int x = 0; x < 256; x++) {
         int inv = 0;
         // Zero has no inverse, so inv stays 0 and SBOX[0] comes from the affine step alone; the
         // search runs once, when the class loads.
         for (int y = 1; y < 256 && x != 0; y++) {
            if (mul(x, y) == 1) {
               inv = y;
               break;
            }
         }
         int s = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
         SBOX[x] = (byte) s;
         // The S-box is a bijection, so every INV_SBOX entry is filled by this loop.
         INV_SBOX[s] = (byte) x;
      }
   }

   private AesCore() {
   }

   /**
    * Expands the key (FIPS-197 5.2) into encSchedule, and into decSchedule with the round keys in
    * reverse order; returns the number of rounds, max(Nk, Nb) + 6.
    */
   static int expandKey(byte[] key, int blockBytes, int[] encSchedule, int[] decSchedule) {
      int nk = key.length / 4;
      int nb = blockBytes / 4;
      // For a 32-byte key and 16-byte block: Nk 8, Nb 4, 14 rounds, 60 words; both schedules must
      // hold nb * (rounds + 1) ints.
      int rounds = Math.max(nk, nb) + 6;
      int total = nb * (rounds + 1);
      int[] w = encSchedule;
      for (int i = 0; i < nk; i++) {
         w[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16 | (key[4 * i + 2] & 0xff) << 8 | key[4 * i + 3] & 0xff;
      }
      int rcon = 1;
      for (int i = nk; i < total; i++) {
         int t = w[i - 1];
         if (i % nk == 0) {
            // RotWord, then SubWord, then the round constant in the top byte.
            t = subWord(t << 8 | t >>> 24) ^ rcon << 24;
            rcon = xtime(rcon);
         } else if (nk > 6 && i % nk == 4) {
            t = subWord(t);
         }
         w[i] = w[i - nk] ^ t;
      }
      for (int r = 0; r <= rounds; r++) {
         // Round keys are copied in reverse order, so round 0 of the inverse cipher uses the last
         // encryption round key.
         System.arraycopy(w, (rounds - r) * nb, decSchedule, r * nb, nb);
      }
      return rounds;
   }

   /** The cipher (FIPS-197 5.1) on one block, in place. */
   static void encryptBlock(byte[] block, int[] schedule, int rounds, int blockBytes) {
      int nb = blockBytes / 4;
      addRoundKey(block, schedule, 0, nb);
      for (int r = 1; r <= rounds; r++) {
         substitute(block, SBOX, nb);
         shiftRows(block, nb, false);
         // The last round has no MixColumns.
         if (r < rounds) {
            mixColumns(block, nb, MIX);
         }
         addRoundKey(block, schedule, r, nb);
      }
   }

   /** The inverse cipher (FIPS-197 5.3) on one block, in place, with the reversed schedule. */
   static void decryptBlock(byte[] block, int[] schedule, int rounds, int blockBytes) {
      int nb = blockBytes / 4;
      addRoundKey(block, schedule, 0, nb);
      for (int r = 1; r <= rounds; r++) {
         shiftRows(block, nb, true);
         substitute(block, INV_SBOX, nb);
         // The round key is added before InvMixColumns, so the schedule only needs reversing and
         // not transforming.
         addRoundKey(block, schedule, r, nb);
         if (r < rounds) {
            mixColumns(block, nb, INV_MIX);
         }
      }
   }

   private static void addRoundKey(byte[] s, int[] w, int round, int nb) {
      for (int c = 0; c < nb; c++) {
         int word = w[round * nb + c];
         for (int i = 0; i < 4; i++) {
            // The state is column-major (byte 4c + i is row i, column c); the top byte of each
            // word goes to row 0.
            s[4 * c + i] ^= (byte) (word >>> 24 - 8 * i);
         }
      }
   }

   private static void substitute(byte[] s, byte[] box, int nb) {
      for (int i = 0; i < 4 * nb; i++) {
         s[i] = box[s[i] & 0xff];
      }
   }

   /** Row r moves left by 1, 2, 3 (Nb 4 or 6) or 1, 3, 4 (Nb 8); right for the inverse. */
   private static void shiftRows(byte[] s, int nb, boolean inverse) {
      // Reads come from a copy, so bytes are not overwritten before they are moved.
      byte[] t = s.clone();
      for (int r = 1; r < 4; r++) {
         // With Nb 8, rows 2 and 3 move by 3 and 4 instead of 2 and 3.
         int shift = nb == 8 && r > 1 ? r + 1 : r;
         for (int c = 0; c < nb; c++) {
            int from = (c + shift) % nb;
            if (inverse) {
               s[4 * from + r] = t[4 * c + r];
            } else {
               s[4 * c + r] = t[4 * from + r];
            }
         }
      }
   }

   /** Multiplies each column by the polynomial with coefficients m (a circulant matrix). */
   private static void mixColumns(byte[] s, int nb, int[] m) {
      int[] a = new int[4];
      for (int c = 0; c < nb; c++) {
         for (int i = 0; i < 4; i++) {
            a[i] = s[4 * c + i] & 0xff;
         }
         for (int i = 0; i < 4; i++) {
            int b = 0;
            for (int j = 0; j < 4; j++) {
               // Row i uses the coefficients rotated by i; for MIX, row 0 is 2, 3, 1, 1 and row 1
               // is 1, 2, 3, 1.
               b ^= mul(m[(j - i + 4) % 4], a[j]);
            }
            s[4 * c + i] = (byte) b;
         }
      }
   }

   private static int subWord(int w) {
      // The unsigned shift by 24 leaves only 8 bits, so the top byte needs no mask.
      return (SBOX[w >>> 24] & 0xff) << 24 | (SBOX[w >>> 16 & 0xff] & 0xff) << 16 | (SBOX[w >>> 8 & 0xff] & 0xff) << 8 | SBOX[w & 0xff] & 0xff;
   }

   private static int xtime(int a) {
      a <<= 1;
      // When the shift sets bit 8, reducing by 0x11b keeps the result in 0..255.
      return (a & 0x100) != 0 ? a ^ 0x11b : a;
   }

   /** Product in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1. */
   private static int mul(int a, int b) {
      int p = 0;
      for (; b != 0; b >>= 1) {
         if ((b & 1) != 0) {
            p ^= a;
         }
         a = xtime(a);
      }
      return p;
   }

   private static int rotl8(int v, int n) {
      // For n from 1 to 7, a rotation of the low 8 bits.
      return (v << n | v >>> 8 - n) & 0xff;
   }
}
