/*
 * Checks the byte-level pieces and small handler classes. ChunkedByteCollector reads HTTP chunked
 * framing and stops after the last chunk while keeping the raw bytes; other tests cover stream
 * adapters over ByteSource and ByteSink, BinaryWriter output, handler choice by SQL type, and
 * pending or active state tied to a session or job. Only the collector tests share the INPUT and
 * RAW constants.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class StreamsAndHandlersTest {
   /**
    * One 5-byte chunk, the zero-size last chunk and an empty trailer make 3 + 7 + 3 + 2 = 15
    * bytes. EXTRA belongs to whatever follows and must stay unread.
    */
   private static final byte[] INPUT = "5\r\nhello\r\n0\r\n\r\nEXTRA".getBytes(StandardCharsets.US_ASCII);
   private static final String RAW = "5\r\nhello\r\n0\r\n\r\n";

   private static String written(PartParser parser) throws ComponentException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      parser.writeTo(out::writeBytes);
      // ISO-8859-1 maps each byte to one char, so the raw bytes compare as text.
      return out.toString(StandardCharsets.ISO_8859_1);
   }

   @Test
   void chunkedCollectorStopsAfterLastChunkAndKeepsRawBytes() throws Exception {
      ChunkedByteCollector whole = new ChunkedByteCollector();
      assertEquals(15, whole.parse(INPUT, 0));
      assertTrue(whole.done);
      assertEquals(RAW, written(whole));

      ChunkedByteCollector split = new ChunkedByteCollector();
      // The first seven bytes end inside the chunk data. parse returns where it stopped, and a
      // later call resumes there over the full array.
      int pos = split.parse(Arrays.copyOf(INPUT, 7), 0);
      assertFalse(split.done);
      assertEquals(15, split.parse(INPUT, pos));
      assertTrue(split.done);
      // Once done, parse consumes nothing more and returns the given position.
      assertEquals(15, split.parse(INPUT, 15));
      assertEquals(RAW, written(split));
   }

   @Test
   void chunkedCollectorReadsExtensionsAndTrailer() throws Exception {
      // The chunk extension, the uppercase hex size A (ten bytes), a zero size written as 000 and
      // a trailer header line are all accepted and kept as sent.
      String raw = "3;name=v\r\nabc\r\nA\r\n0123456789\r\n000\r\nX-Sum: 1\r\n\r\n";
      ChunkedByteCollector collector = new ChunkedByteCollector();
      assertEquals(raw.length(), collector.parse((raw + "next").getBytes(StandardCharsets.US_ASCII), 0));
      assertTrue(collector.done);
      assertEquals(raw, written(collector));
   }

   @Test
   void chunkedCollectorRejectsMalformedFraming() {
      // The cases are a non-hex size, data longer than its size, CR without LF, a bad ending after
      // the trailer, and a size with more hex digits than a 64-bit count can hold.
      for (String bad : new String[] {"x\r\n", "3\r\nabcd", "3\rX", "2\r\nab\r\n0\r\n\r\r", "ffffffffffffffffff\r\n"}) {
         byte[] in = bad.getBytes(StandardCharsets.US_ASCII);
         assertThrows(ComponentException.class, () -> new ChunkedByteCollector().parse(in, 0), bad);
      }
   }

   @Test
   void streamAdaptersPassThroughToSourceAndSink() throws Exception {
      byte[] data = "abc".getBytes(StandardCharsets.US_ASCII);
      ByteSource source = new ByteSource() {
         int pos;

         public int readByte() {
            // Bytes are returned as 0 to 255 so that -1 stays free to mean end of data.
            return pos < data.length ? data[pos++] & 0xff : -1;
         }

         public int read(byte[] buf, int off, int len) {
            if (pos >= data.length)
               return -1;
            int n = Math.min(len, data.length - pos);
            System.arraycopy(data, pos, buf, off, n);
            pos += n;
            return n;
         }
      };
      InputStream in = new WrappedInputStream(source);
      assertEquals("abc", new String(in.readAllBytes(), StandardCharsets.US_ASCII));

      List<String> calls = new ArrayList<>();
      ByteSink sink = new ByteSink() {
         public void writeByte(int value) {
            calls.add("byte " + value);
         }

         public void write(byte[] buf, int off, int len) {
            calls.add(new String(buf, off, len, StandardCharsets.US_ASCII));
         }
      };
      DelegatingOutputStream out = new DelegatingOutputStream(sink);
      out.write("hello".getBytes(StandardCharsets.US_ASCII));
      out.write('!');
      // An array write reaches the sink as one block, and a single byte goes to writeByte: '!' is
      // 33.
      assertEquals(List.of("hello", "byte 33"), calls);
   }

   @Test
   void binaryWriterTagsEachPayloadWithItsTypeCode() {
      BinaryWriter writer = new BinaryWriter();
      writer.writeString("h\u00e9");
      writer.writeBytes(new byte[] {1, 2});
      writer.writeEncoded("h\u00e9");
      // Each call writes this same head, then its own type byte, length and payload, so the output
      // is three blocks in call order.
      byte[] head = {(byte) 0xC0, 0, 0, 0, 0, 0, 0, 0, 65};
      ByteArrayOutputStream expected = new ByteArrayOutputStream();
      expected.writeBytes(head);
      expected.writeBytes(new byte[] {0, 0, 0, 0, 3, 'h', (byte) 0xC3, (byte) 0xA9});
      expected.writeBytes(head);
      expected.writeBytes(new byte[] {1, 0, 0, 0, 2, 1, 2});
      expected.writeBytes(head);
      expected.writeBytes(new byte[] {2, 0, 0, 0, 2, 'h', (byte) 0xE9});
      assertArrayEquals(expected.toByteArray(), writer.toByteArray());
   }

   @Test
   void handlerFactoryPicksDateTimeHandlerForDateTypes() {
      for (int type : new int[] {Types.DATE, Types.TIME, Types.TIMESTAMP})
         assertInstanceOf(DateTimeHandler.class, HandlerFactory.createHandler(type));
      assertInstanceOf(DefaultTypeHandler.class, HandlerFactory.createHandler(Types.VARCHAR));
   }

   @Test
   void handlersAndConditionsFollowTheirSessionOrJob() {
      ResultCursorAdapter adapter = new ResultCursorAdapter(new HandlerContext() {});
      // The adapter is active only while a parent session is set and still open.
      assertFalse(adapter.isActive());
      RequestSession<HandlerRequest, Object, HandlerResult> session = new RequestSession<>();
      adapter.setParent(session);
      assertTrue(adapter.isActive());
      session.close();
      assertFalse(adapter.isActive());

      boolean[] finished = {false};
      ConditionOwner owner = new ConditionOwner() {};
      ConditionalJob job = new ConditionalJob(owner);
      ConditionalTask task = new ConditionalTask(owner);
      SessionChecker checker = new SessionChecker(owner);
      // With no job or session set, none of them is pending.
      assertFalse(job.isPending() || task.isPending() || checker.isPending());
      job.setJob(() -> finished[0]);
      task.setJob(() -> finished[0]);
      checker.setSession(() -> finished[0]);
      assertTrue(job.isPending() && task.isPending() && checker.isPending());
      finished[0] = true;
      // The condition is read again on each call, so once the supplier returns true nothing is
      // pending, without the job being set again.
      assertFalse(job.isPending() || task.isPending() || checker.isPending());
   }
}
