/*
 * Streams a sequence of length-prefixed blocks from incoming byte buffers into a ByteSink, picking
 * up across calls as more data arrives. readChunk reads a tag and a length once. It then copies
 * each complete block to the sink until the declared length has been consumed, or, for length -1,
 * until the reader reaches its terminator. On a partial block it returns the offset where that
 * block began, so the caller can call again with more bytes. Appending content items is refused
 * with error 702.
 */
package RalleTro;

import java.io.EOFException;

class CompressedDataContent extends DataContent 
{
	ByteSink sink = null;
	/**
	 * Counts payload bytes handed to the sink, while readLength counts the bytes the reader moved
	 * over.
	 */
	int bytesWritten = 0;
    /**
     * -2 means the tag and length have not been read yet, which keeps it apart from -1, the
     * open-ended length.
     */
    private long expectedLength = -2L;
    private long readLength = 0L;
    
    public CompressedDataContent() 
    {
        contentType = 4;
    }

    public CompressedDataContent(ByteSink sink) 
    {
        contentType = 4;
        this.sink = sink;
        this.bytesWritten = 0;
    }
    
    @Override
    public void append(ContentItem data) throws ComponentException 
    {
        throw new ComponentException(702, "CompressedDataContent.append() is not supported.");
    }

    @Override
    public int readChunk(byte[] data, int offset) throws ComponentException 
    {
        if (finished) 
        {
            // Once finished, no further input is consumed.
            return offset;
        }
        
        ChunkReader reader = new ChunkReader(data, offset);
        
        // If the header is incomplete, the original offset is returned and the header is read
        // again on the next call.
        if (expectedLength == -2L) 
        {
            try 
            {
                reader.readTag();
                expectedLength = reader.readLength();
            } 
            catch (Exception ex) 
            {
                //not yet there
                return offset;
            }
        }
        
        byte[] chunkData;
        
        // a length of -1 means the chunks run until the end marker
        if (expectedLength == -1L) 
        {
            while (!reader.atTerminator()) 
            {
                try 
                {
                    offset = reader.getPosition();
                    chunkData = reader.readBlock();
                    sink.write(chunkData, 0, chunkData.length);
                    bytesWritten += chunkData.length;
                } 
                catch (EOFException ex) 
                {
                    //not complete so get out
                    return offset;
                }
            }
            
            this.finished = true;
            // Moves two bytes past the position where the terminator was seen.
            return reader.getPosition() + 2;
        }
        
        while (readLength < expectedLength) 
        {
            try 
            {
                // Recorded before each block so that an incomplete block is reported as unconsumed
                // and read again whole on the next call.
                offset = reader.getPosition();
                chunkData = reader.readBlock();
                sink.write(chunkData, 0, chunkData.length);
                this.readLength = (this.readLength + (long) (reader.getPosition() - offset));
                bytesWritten += chunkData.length;
            } 
            catch (EOFException ex) 
            {
                return offset;
            }
        }
        
        this.finished = true;
        return reader.getPosition();
    }
}
