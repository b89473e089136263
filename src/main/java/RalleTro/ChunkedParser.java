/*
 * Decodes byte by byte, except in DATA, which copies a whole run at once. State, remaining and
 * sizeSeen persist between parse calls, so a size line or chunk split across buffers resumes where
 * it stopped. parse returns the position after the last byte it consumed, which leaves any bytes
 * after the final CRLF for the caller. writeTo hands over everything decoded so far.
 */
package RalleTro;

import java.io.ByteArrayOutputStream;

/**
 * Incremental decoder of the HTTP/1.1 chunked transfer coding (RFC 9112 section 7.1). It consumes
 * every byte it is given up to the end of the chunked body, keeps the decoded data and sets done
 * after the last chunk and its trailer section.
 */
class ChunkedParser extends PartParser {
   private static final int SIZE = 0, EXT = 1, SIZE_LF = 2, DATA = 3, DATA_CR = 4, DATA_LF = 5,
      LINE_START = 6, TRAILER = 7, TRAILER_LF = 8, END_LF = 9;

   private final ByteArrayOutputStream body = new ByteArrayOutputStream();
   private int state = SIZE;
   private long remaining = 0;
   private boolean sizeSeen = false;

   @Override
   public int parse(byte[] buffer, int pos) throws ComponentException {
      while (pos < buffer.length && !done) {
         int c = buffer[pos] & 0xff;
         switch (state) {
         case SIZE:
            int digit = Character.digit(c, 16);
            if (digit >= 0) {
               // Rejects a digit when remaining * 16 + digit would pass Long.MAX_VALUE, e.g. the
               // 16-digit size 8000000000000000.
               if (remaining > (Long.MAX_VALUE - digit) / 16)
                  throw error("Chunk size is too large.");
               remaining = remaining * 16 + digit;
               sizeSeen = true;
            } else if (!sizeSeen)
               throw error("Missing chunk size.");
            else if (c == '\r')
               state = SIZE_LF;
            else if (c == ';' || c == ' ' || c == '\t')
               state = EXT;
            else
               throw error("Invalid character in chunk size.");
            break;
         case EXT:
            if (c == '\r')
               state = SIZE_LF;
            break;
         case SIZE_LF:
            expect(c, '\n');
            sizeSeen = false;
            // Size 0 is the last chunk, so trailer lines follow instead of data.
            state = remaining == 0 ? LINE_START : DATA;
            break;
         case DATA:
            // Copies as much of the chunk as this buffer holds; continue skips the pos++ below, as
            // pos already moved past the copied bytes.
            int n = (int) Math.min(remaining, buffer.length - pos);
            body.write(buffer, pos, n);
            remaining -= n;
            pos += n;
            if (remaining == 0)
               state = DATA_CR;
            continue;
         case DATA_CR:
            expect(c, '\r');
            state = DATA_LF;
            break;
         case DATA_LF:
            expect(c, '\n');
            state = SIZE;
            break;
         case LINE_START:
            // A CR at a line start is the empty line ending the trailers; anything else begins a
            // trailer field, skipped up to its CR.
            state = c == '\r' ? END_LF : TRAILER;
            break;
         case TRAILER:
            if (c == '\r')
               state = TRAILER_LF;
            break;
         case TRAILER_LF:
            expect(c, '\n');
            state = LINE_START;
            break;
         default:
            expect(c, '\n');
            done = true;
         }
         pos++;
      }
      return pos;
   }

   @Override
   public void writeTo(OutputBuffer output) {
      output.write(body.toByteArray());
   }

   private static void expect(int c, char wanted) throws ComponentException {
      if (c != wanted)
         throw error(wanted == '\r' ? "Expected CR in chunked body." : "Expected LF in chunked body.");
   }

   private static ComponentException error(String message) {
      return new ComponentException(701, message);
   }
}
