package RalleTro;

/**
 * A QUIC frame (RFC 9000 section 19); {@code type} is its frame type, read by the caller before the body.
 */
abstract class QuicFrame {
   protected int type;

   /** Reads the frame body, after the type. */
   public abstract void read(QuicBuffer reader);

   /** Writes the frame type and body. */
   public abstract void write(QuicBuffer writer);

   /**
    * True for frames whose receipt makes the peer owe an acknowledgement.
    */
   public abstract boolean isAckEliciting();
}
