/*
 * Holds the versions carried after the packet header: read fills them from the buffer, write emits
 * them, and toString prints each as four-byte hex. Both read and write record the buffer position
 * in endOffset afterwards.
 */
package RalleTro;

/**
 * The Version Negotiation packet.
 */
class VersionNegotiationPacket 
extends Packet{
    
  private long[] supportedVersions = null;
  
  public VersionNegotiationPacket(){
    
  }
  
  public long[] getSupportedVersions(){
    return supportedVersions;
  }
  
  @Override
  public void write(QuicBuffer buffer, PacketContext conn){
    writeHeader(buffer);
    for(int i=0; i < supportedVersions.length; i++)
      buffer.writeInt(supportedVersions[i]);
    endOffset = buffer.position();  
  }
  
  @Override
  public void read(QuicBuffer buffer, PacketContext conn){
    readHeader(buffer);
    // Every full four remaining bytes becomes one version, so 10 remaining bytes yield 2 versions;
    // each int is masked to its unsigned 32-bit value.
    supportedVersions = new long[buffer.remaining()/4];
    for(int i=0; i < supportedVersions.length; i++)
      supportedVersions[i] = buffer.readInt()&0xffffffffL;
    endOffset = buffer.position();
  }
  
  @Override
  public String toString(){
    StringBuilder str = new StringBuilder();
    str.append("[VERSION_NEG] ");
    appendHeader(str);
    str.append(", SupportedVers(");
    for(int i=0; i < supportedVersions.length; i++){
      str.append( (i>0)? ", " : "");
      str.append(ByteUtils.toHex(supportedVersions[i],4) );
    }
      
    str.append(")");
    return str.toString();
  }
  
}
