/*
 * Checks QUIC wire encodings: decoding transport parameters, round-tripping them through encode
 * and decode, and rejecting invalid values; writing and reading CONNECTION_CLOSE frames; and
 * parsing a Version Negotiation packet. hex() strips spaces, so expected bytes can be grouped by
 * field.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class QuicWireFormatTest {

   private static byte[] hex(String text) {
      return HexFormat.of().parseHex(text.replace(" ", ""));
   }

   @Test
   void decodesTheRfc9001ClientHelloParameters() {
      TransportParameters tp = new TransportParameters();
      // The input is the transport-parameter block of the RFC 9001 example client hello.
      tp.decode(hex("0408ffffffffffffffff05048000ffff07048000ffff0801100104800075300901100f088394c8f03e51570806048000ffff"));

      assertEquals(Integer.MAX_VALUE, tp.initialMaxData);
      assertEquals(65535, tp.initialMaxStreamDataBidiLocal);
      assertEquals(65535, tp.initialMaxStreamDataBidiRemote);
      assertEquals(65535, tp.initialMaxStreamDataUni);
      assertEquals(16, tp.initialMaxStreamsBidi);
      assertEquals(16, tp.initialMaxStreamsUni);
      assertEquals(30000, tp.maxIdleTimeout);
      assertEquals(65527, tp.maxUdpPayloadSize);
      assertEquals("8394c8f03e515708", CodecUtils.toHex(tp.initialSourceConnectionId));
      // Left out by the client, so the RFC 9000 18.2 defaults.
      assertEquals(25, tp.maxAckDelay);
      assertEquals(2, tp.activeConnectionIdLimit);
   }

   @Test
   void encodedParametersDecodeToTheSameValues() {
      TransportParameters tp = new TransportParameters();
      tp.initialMaxData = 1 << 20;
      tp.maxIdleTimeout = 10;
      tp.ackDelayExponent = 5;
      tp.maxAckDelay = 40;
      tp.disableActiveMigration = true;
      tp.statelessResetToken = hex("00112233445566778899aabbccddeeff");
      tp.originalDestinationConnectionId = hex("0102030405060708");
      tp.initialSourceConnectionId = hex("a1a2a3a4");
      tp.versionInformation = 1;
      tp.supportedVersions = new long[]{1, 0x6b3343cfL};

      TransportParameters back = new TransportParameters();
      back.decode(tp.encode());

      // Compares toString output rather than each field, so every field that toString prints,
      // including the token, connection IDs and version list, must survive encoding and decoding.
      assertEquals(tp.toString(), back.toString());
   }

   @Test
   void badParameterValuesAreRejected() {
      TransportParameters tp = new TransportParameters();
      // Each input holds a single parameter that decode must refuse with TransportException
      // instead of storing.
      assertThrows(TransportException.class, () -> tp.decode(hex("0302 4064")));
      assertThrows(TransportException.class, () -> tp.decode(hex("0204 00000000")));
      assertThrows(TransportException.class, () -> tp.decode(hex("0e01 01")));
      assertThrows(TransportException.class, () -> tp.decode(hex("0008 0102")));
      // RFC 9000 17.2: a version 1 connection id is at most 20 bytes, so 21-byte source ids are invalid.
      String id21 = "15" + "ab".repeat(21);
      // 0x15 is 21, the length prefix of the 21 bytes that follow. Parameters 0x0f and 0x10 are
      // the initial and retry source connection IDs.
      assertThrows(TransportException.class, () -> tp.decode(hex("0f" + id21)));
      assertThrows(TransportException.class, () -> tp.decode(hex("10" + id21)));
   }

   @Test
   void connectionCloseIsWrittenAndReadBack() {
      QuicBuffer out = new QuicBuffer();
      new ConnectionCloseFrame(28, 10, "bad", 8).write(out);
      // Bytes in order: frame type 0x1c (28), error code 10, frame type 8, reason length 3, then
      // "bad". Each number fits a one-byte variable-length integer.
      assertArrayEquals(hex("1c 0a 08 03 626164"), out.toByteArray());

      QuicBuffer in = new QuicBuffer(out.toByteArray());
      // The caller reads the type byte first and passes it to the constructor; read() then parses
      // the rest of the frame.
      ConnectionCloseFrame frame = new ConnectionCloseFrame(in.readByte());
      frame.read(in);
      assertEquals(10, frame.errorCode);
      assertEquals(8, frame.frameType);
      assertEquals("bad", frame.getDescription());
      assertEquals("CONN_CLOSE(QUIC): (ErrCode: 10, FrameType: 8, Reason: bad)", frame.toString());

      ConnectionCloseFrame alert = new ConnectionCloseFrame(28);
      alert.read(new QuicBuffer(hex("80000128 06 00")));
      assertEquals(0x128, alert.errorCode);
      // 0x128 is the crypto error range base 0x100 plus TLS alert 40, so the description names
      // that alert.
      assertEquals("handshake_failure", alert.getDescription());

      // RFC 9000 19.19: type 0x1c carries the frame type even when it is 0 (unknown); 0x1d never does.
      QuicBuffer both = new QuicBuffer();
      new ConnectionCloseFrame(28, 10, "x", 0).write(both);
      new ConnectionCloseFrame(29, 10, "x", 5).write(both);
      assertArrayEquals(hex("1c 0a 00 01 78 1d 0a 01 78"), both.toByteArray());
   }

   @Test
   void versionNegotiationListsTheSupportedVersions() {
      VersionNegotiationPacket packet = new VersionNegotiationPacket();
      packet.read(new QuicBuffer(hex("f9 00000000 08 08090a0b0c0d0e0f 08 0001020304050607 2afabaea 00000001")), new PacketContext());

      assertArrayEquals(new long[]{0x2afabaeaL, 1}, packet.getSupportedVersions());
      // 31 = 1 first byte + 4 version + 1 + 8 destination ID + 1 + 8 source ID + two 4-byte
      // versions.
      assertEquals(31, packet.endOffset);
      assertTrue(packet.toString().endsWith("SCID(0001020304050607), SupportedVers(2afabaea, 00000001)"), packet.toString());
   }
}
