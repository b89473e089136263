package RalleTro;

/**
 * A received ACK frame: the acknowledged ranges as [low, high] pairs, highest range first, and the
 * encoded ack delay.
 */
class AckFrame {
    long[] ackRanges;
    long ackDelay;

    AckFrame(long ackDelay, long... ackRanges) {
        this.ackDelay = ackDelay;
        this.ackRanges = ackRanges;
    }

    public long getLargestAcked() {
        // Index 1 is the high end of the first range, which holds the highest range; an empty
        // array throws.
        return ackRanges[1];
    }

    /** The encoded delay scaled by 2^exponent microseconds, in milliseconds. */
    public static long decodeAckDelay(long raw, int exponent) {
        // For raw 1000 and exponent 3: 8000 microseconds, 8 ms; the division drops any fraction.
        return (raw << exponent) / 1000;
    }
}
