package RalleTro;

/**
 * A STREAM frame; loss recovery matches it by stream id.
 */
abstract class StreamFrame extends QuicFrame {
   /**
    * The id of the stream whose data the frame carries.
    */
   long streamId;
}
