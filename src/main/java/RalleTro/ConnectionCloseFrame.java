/*
 * Models a QUIC CONNECTION_CLOSE frame, where type 28 is the transport-level close and any other
 * type is treated as the application close. read and write use the same field order: error code,
 * the triggering frame type only for type 28, then the length-prefixed reason. getDescription and
 * toString turn the frame into readable text, and they prefer the peer's reason string over the
 * built-in error table.
 */
package RalleTro;

class ConnectionCloseFrame extends QuicFrame {
   public long errorCode;
   public int frameType;
   public byte[] reason;

   public ConnectionCloseFrame(int type) {
      this.type = type;
   }

   public ConnectionCloseFrame(int type, long errorCode, String reason, int frameType) {
      this.type = type;
      this.errorCode = errorCode;
      this.frameType = frameType;
      // The reason is kept as UTF-8 bytes, which is the form that write sends.
      this.reason = Utf8Codec.encode(reason);
   }

   @Override
   public void read(QuicBuffer reader) {
      this.errorCode = reader.readVarInt();
      if (this.type == 28) {
         this.frameType = (int)reader.readVarInt();
      }

      // The reason length is read as a varint and then cast to int before the bytes are read.
      this.reason = reader.readBytes((int)reader.readVarInt());
   }

   @Override
   public void write(QuicBuffer writer) {
      if (this.type != 28) {
         writer.writeByte(29);
         writer.writeVarInt(this.errorCode);
         // writeBytes puts the varint reason length before the reason bytes, as read expects.
         writer.writeBytes(this.reason);
      } else {
         // Only the QUIC-level close frame carries the triggering frame type
         writer.writeByte(28);
         writer.writeVarInt(this.errorCode);
         writer.writeVarInt((long)this.frameType);
         writer.writeBytes(this.reason);
      }

   }

   @Override
   public boolean isAckEliciting() {
      // The frame is reported as not ack-eliciting, so sending it alone asks for no
      // acknowledgement.
      return false;
   }

   public String getDescription() {
      if (this.reason != null && this.reason.length > 0) {
         // A non-empty reason from the peer takes priority over any table lookup.
         return Utf8Codec.decode(this.reason);
      } else if (this.type != 28) {
         return "No error description";
      } else if (this.errorCode >= 256L && this.errorCode <= 511L) {
         // Codes 256 to 511 carry a TLS alert in the low byte. For example, code 296 is passed as
         // 296 - 256 = 40 to TlsAlerts.describe.
         return TlsAlerts.describe((int)(this.errorCode - 256L));
      } else if (this.errorCode == 0L) {
         return "No error";
      } else if (this.errorCode == 1L) {
         return "Implementation error";
      } else if (this.errorCode == 2L) {
         return "Server refuses a connection";
      } else if (this.errorCode == 3L) {
         return "Flow control error";
      } else if (this.errorCode == 4L) {
         return "Too many streams opened";
      } else if (this.errorCode == 5L) {
         return "Frame received in invalid stream state";
      } else if (this.errorCode == 6L) {
         return "Change to final size";
      } else if (this.errorCode == 7L) {
         return "Frame encoding error";
      } else if (this.errorCode == 8L) {
         return "Error in transport parameters";
      } else if (this.errorCode == 9L) {
         return "Too many connection IDs received";
      } else if (this.errorCode == 10L) {
         return "Generic protocol violation";
      } else if (this.errorCode == 11L) {
         return "Invalid Token received";
      } else if (this.errorCode == 12L) {
         return "Application error";
      } else if (this.errorCode == 13L) {
         return "CRYPTO data buffer overflowed";
      } else if (this.errorCode == 14L) {
         return "Invalid packet protection update";
      } else if (this.errorCode == 15L) {
         return "Excessive use of packet protection keys";
      } else if (this.errorCode == 16L) {
         return "No viable network path exists";
      } else {
         return "Unknown QUIC error";
      }
   }

   @Override
   public String toString() {
      String msg = "CONN_CLOSE(" + (this.type == 28 ? "QUIC" : "Application") + "): (ErrCode: " + this.errorCode;
      // The frame type is shown only when it is positive, so a zero value from an application
      // close is left out.
      if (this.frameType > 0) {
         msg += ", FrameType: " + this.frameType;
      }

      if (this.reason != null && this.reason.length > 0) {
         msg += ", Reason: " + Utf8Codec.decode(this.reason);
      } else {
         msg += " Description: " + this.getDescription();
      }

      msg += ")";
      return msg;
   }
}
