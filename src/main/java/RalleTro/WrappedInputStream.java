/*
 * InputStream that hands single-byte and bulk reads straight to a ByteSource, returning its
 * results unchanged. Both read calls depend on the source given at construction.
 */
package RalleTro;

import java.io.IOException;
import java.io.InputStream;

class WrappedInputStream extends InputStream
{
    private ByteSource source = null;

    
    WrappedInputStream(ByteSource source)
    {	        
        this.source = source;
    }

    @Override
    public int read()
        throws IOException
    {
        return source.readByte();
    }    
    
    @Override
    public int read(byte[] buf, int offset, int length)
    {
        return (source.read(buf, offset, length));
    }
}
