/*
 * Tests three encoders with JUnit. TokenEncoder builds a SASL PLAIN style token of authorization
 * id, user and password separated by NUL characters, either raw or in Base64 depending on its
 * index. ContextTaggedSequence encodes OAEP parameters to DER through DerWriter and decodes them,
 * checked byte for byte against the JDK's AlgorithmParameters. CompressedDataContent reads an
 * OCTET STRING element of definite or indefinite length, given whole or as a growing buffer, and
 * writes only the content bytes to a ByteSink.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import org.junit.jupiter.api.Test;

class EncodingTest {
   private static final HexFormat HEX = HexFormat.of();
   /**
    * Dotted identifier written into the sequence fields; the JDK encoding built from the name
    * SHA-256 must match it.
    */
   private static final String SHA256 = "2.16.840.1.101.3.4.2.1";

   @Test
   void saslPlainToken() {
      TokenEncoder enc = new TokenEncoder();
      // Index 0 returns the token unencoded; an empty authorization id still leaves the leading
      // NUL before user, NUL and password.
      assertEquals("\0tim\0tanstaaftanstaaf", enc.encodeSecret("tim", "tanstaaftanstaaf", ""));
      // Index 1 switches to Base64 of the same bytes.
      enc.setIndex(1);
      assertEquals("AHPhaCR3TV3pqTMnNmOrzfY9OVBn", enc.encodeSecret("tim", "tanstaaftanstaaf", ""));
      // A 160-character password makes the Base64 text long enough that a line-wrapping encoder
      // would add line breaks; the check shows the token stays on one line.
      String token = enc.encodeSecret("user", "x".repeat(160), "admin");
      assertFalse(token.contains("\r") || token.contains("\n"));
      // A non-empty authorization id comes first, before the user.
      assertEquals("admin\0user\0" + "x".repeat(160), new String(java.util.Base64.getDecoder().decode(token)));
   }

   /**
    * Reference DER from the JDK for the given hash and MGF1 hash, with the default empty label as
    * pSource.
    */
   private static byte[] jdkOaep(String hash, String mgfHash) throws Exception {
      AlgorithmParameters p = AlgorithmParameters.getInstance("OAEP");
      p.init(new OAEPParameterSpec(hash, "MGF1", new MGF1ParameterSpec(mgfHash), PSource.PSpecified.DEFAULT));
      return p.getEncoded();
   }

   @Test
   void oaepParametersMatchJdk() throws Exception {
      ContextTaggedSequence seq = new ContextTaggedSequence();
      seq.hashAlgorithm.algorithm.value = SHA256;
      seq.maskGenAlgorithm.hashAlgorithm.algorithm.value = SHA256;
      seq.pSourceAlgorithm.algorithm.value = "1.2.840.113549.1.1.9";
      // The parameters are given as already encoded bytes and must equal what the JDK writes for
      // its default empty label.
      seq.pSourceAlgorithm.parameters = new byte[]{4, 0};
      DerWriter out = new DerWriter();
      seq.encode(out);
      byte[] der = jdkOaep("SHA-256", "SHA-256");
      // The mask generation identifier was never set before encoding, yet the bytes match, so that
      // field starts with a default value.
      assertArrayEquals(der, out.toByteArray());

      ContextTaggedSequence back = new ContextTaggedSequence();
      // Decoding the JDK bytes reads every field back, including that default identifier.
      back.decode(der);
      assertEquals(SHA256, back.hashAlgorithm.algorithm.value);
      assertEquals("1.2.840.113549.1.1.8", back.maskGenAlgorithm.algorithm.value);
      assertEquals(SHA256, back.maskGenAlgorithm.hashAlgorithm.algorithm.value);
      assertEquals("1.2.840.113549.1.1.9", back.pSourceAlgorithm.algorithm.value);
      assertArrayEquals(new byte[]{4, 0}, back.pSourceAlgorithm.parameters);
   }

   @Test
   void oaepDefaultsAreLeftOutAndReadBack() throws Exception {
      // The JDK writes the SHA-1 defaults in full; decoding them gives SHA-1, and encoding omits [0] and [1].
      ContextTaggedSequence seq = new ContextTaggedSequence();
      seq.decode(jdkOaep("SHA-1", "SHA-1"));
      assertEquals("1.3.14.3.2.26", seq.hashAlgorithm.algorithm.value);
      assertEquals("1.3.14.3.2.26", seq.maskGenAlgorithm.hashAlgorithm.algorithm.value);
      DerWriter out = new DerWriter();
      seq.encode(out);
      // Only the pSource field is left in the output.
      assertEquals("3011a20f300d06092a864886f70d0101090400", HEX.formatHex(out.toByteArray()));
      // An empty sequence keeps every default; pSource is pSpecified with an empty OCTET STRING (RFC 8017 A.2.1).
      ContextTaggedSequence empty = new ContextTaggedSequence();
      empty.decode(HEX.parseHex("3000"));
      DerWriter emptyOut = new DerWriter();
      empty.encode(emptyOut);
      assertEquals("3011a20f300d06092a864886f70d0101090400", HEX.formatHex(emptyOut.toByteArray()));
      // Both inputs are malformed and must raise EncodingException instead of leaving the fields
      // half filled.
      assertThrows(EncodingException.class, () -> new ContextTaggedSequence().decode(HEX.parseHex("3103a00100")));
      assertThrows(EncodingException.class, () -> new ContextTaggedSequence().decode(HEX.parseHex("3005a003300106")));
   }

   /**
    * Collects each byte CompressedDataContent writes, so the test can compare it with the expected
    * content.
    */
   static class Sink implements ByteSink {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

      @Override
      public void writeByte(int value) {
         this.bytes.write(value);
      }

      @Override
      public void write(byte[] buf, int off, int len) {
         this.bytes.write(buf, off, len);
      }
   }

   /** Feeds data as a growing buffer cut at the given points; returns the final offset. */
   private static int feed(CompressedDataContent content, byte[] data, int offset, int... cuts) throws Exception {
      // Each cut passes a prefix copy of data, as a reader sees it while the buffer is still
      // filling; readChunk returns how far it consumed and the next call resumes there, and the
      // last call sees the whole array.
      for (int cut : cuts) {
         offset = content.readChunk(Arrays.copyOf(data, cut), offset);
      }
      return content.readChunk(data, offset);
   }

   @Test
   void indefiniteLengthContentWholeAndInPieces() throws Exception {
      // The element starts at offset 15, so offsets are not relative to zero; 3000 content bytes
      // run from 21 to 3021, and the returned offset 3023 lies two bytes past the content, leaving
      // the remaining zero bytes up to 3030 unread.
      byte[] data = new byte[3030];
      System.arraycopy(HEX.parseHex("248004820bb8"), 0, data, 15, 6);
      Arrays.fill(data, 21, 3021, (byte) 'A');
      byte[] expected = Arrays.copyOfRange(data, 21, 3021);
      // Cuts 16 and 20 fall inside the six header bytes, 2000 inside the content and 3022 between
      // the two end bytes, so the reader gets a partial buffer at each stage.
      for (int[] cuts : new int[][]{{}, {16, 20, 2000, 3022}}) {
         Sink sink = new Sink();
         CompressedDataContent content = new CompressedDataContent(sink);
         assertEquals(3023, feed(content, data, 15, cuts));
         assertArrayEquals(expected, sink.bytes.toByteArray());
         // bytesWritten counts only content bytes, not header or end bytes.
         assertEquals(3000, content.bytesWritten);
         // Once finished, nothing more is consumed.
         assertEquals(3023, content.readChunk(data, 3023));
      }
   }

   @Test
   void definiteLengthContentWholeAndInPieces() throws Exception {
      byte[] data = HEX.parseHex("2409040361626304026465");
      // Cuts at 1, 3, 6 and 9 split the 11 bytes at several points; the output must still come out
      // joined as abcde with all 11 bytes consumed.
      for (int[] cuts : new int[][]{{}, {1, 3, 6, 9}}) {
         Sink sink = new Sink();
         CompressedDataContent content = new CompressedDataContent(sink);
         assertEquals(11, feed(content, data, 0, cuts));
         assertEquals("abcde", sink.bytes.toString());
      }
      ComponentException e = assertThrows(ComponentException.class, () -> new CompressedDataContent().append(null));
      assertEquals("CompressedDataContent.append() is not supported.", e.getMessage());
   }
}
