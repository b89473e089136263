/*
 * Feeds input through a ChunkedParser while keeping its own copy of the buffer bytes between the
 * incoming count and the count the parser returns, growing that copy on each call. writeTo prefers
 * the copy, and once the parser reports done, parse returns the count untouched.
 */
package RalleTro;

class ChunkedByteCollector extends PartParser{
  
  byte[] collectedBytes = null;
  ChunkedParser chunkStream = new ChunkedParser();
  
  @Override
  public void writeTo(OutputBuffer output) throws ComponentException{
    if(collectedBytes != null)
      output.write(collectedBytes);
    else
      chunkStream.writeTo(output);
  }

  @Override
  public int parse(byte[] buffer,int count) throws ComponentException{
    if(done)
      return count;
    
    int oldCount = count;
    count = chunkStream.parse(buffer,count);
    
    if(collectedBytes == null)
      collectedBytes = ByteUtils.copyRange(buffer,oldCount,count-oldCount);
    else{
      byte[] tmp = new byte[collectedBytes.length + (count-oldCount)];
      ArrayHelper.copy(collectedBytes,0,tmp,0,collectedBytes.length);
      ArrayHelper.copy(buffer,oldCount,tmp,collectedBytes.length,count-oldCount);
      collectedBytes = tmp;
    }
    
    done = chunkStream.done;
    return count;
  }

}
