package RalleTro;

import java.util.Vector;

/**
 * A sent QUIC packet as loss recovery sees it: its packet number space (0 Initial, 1 Handshake,
 * 2 Application), number, size in bytes, whether it is ack-eliciting and in flight, and its frames.
 */
class Entry {
    /**
     * QUIC counts packet numbers separately in each space, so a number alone is ambiguous.
     */
    int space;
    long packetNumber;
    int size;
    boolean ackEliciting;
    boolean inFlight;
    /**
     * getFrames returns this list itself, so callers share and can change it.
     */
    Vector frames = new Vector();

    public int getSpace() {
        return space;
    }

    public long getPacketNumber() {
        return packetNumber;
    }

    public int getSize() {
        return size;
    }

    public boolean isAckEliciting() {
        return ackEliciting;
    }

    /** Whether the packet counts in flight. */
    public boolean isInFlight() {
        return inFlight;
    }

    public Vector getFrames() {
        return frames;
    }
}
