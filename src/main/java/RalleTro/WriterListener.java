package RalleTro;

/**
 * Listener for the events a JsonWriterAdapter passes on.
 */
public interface WriterListener extends WriterEventSink {
}
