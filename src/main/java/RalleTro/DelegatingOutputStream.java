/*
 * Adapts a ByteSink to an OutputStream, passing single bytes to writeByte and array ranges to
 * write.
 */
package RalleTro;

import java.io.IOException;
import java.io.OutputStream;

class DelegatingOutputStream extends OutputStream
{
   private ByteSink sink = null;

   DelegatingOutputStream(final ByteSink stream)
  {
    super();

    this.sink = stream;
  }


   @Override
  public void write(final int value) throws IOException
  {
    this.sink.writeByte(value);
  }


   public void write(final byte[] buf, final int off,
    final int len)
  {
    this.sink.write(buf, off, len);
  }
}
