package RalleTro;

/**
 * Round-trip time estimate of RFC 9002 section 5, in milliseconds.
 */
class RttEstimator {
    /**
     * 333 ms until the first sample. rttVar starts at 166, since integer division drops the half.
     */
    private long smoothedRtt = 333;
    private long rttVar = 333 / 2;
    private long minRtt = 0;
    private boolean sampled = false;

    /** Takes an RTT sample and the peer's reported ack delay (already capped at its max_ack_delay). */
    public void update(int latestRtt, int ackDelay) {
        // The first sample replaces the initial values outright, and its ack delay is not used.
        if (!sampled) {
            sampled = true;
            minRtt = latestRtt;
            smoothedRtt = latestRtt;
            rttVar = latestRtt / 2;
            return;
        }
        minRtt = Math.min(minRtt, latestRtt);
        long adjustedRtt = latestRtt;
        // The ack delay is taken off only when the result stays at or above minRtt. With min 20,
        // latest 30 and delay 15, 30 < 35, so 30 is kept.
        if (latestRtt >= minRtt + ackDelay) {
            adjustedRtt -= ackDelay;
        }
        // Must use smoothedRtt before it is updated. With var 10, smoothed 100 and adjusted 80:
        // var = (30 + 20) / 4 = 12, then smoothed = (700 + 80) / 8 = 97.
        rttVar = (3 * rttVar + Math.abs(smoothedRtt - adjustedRtt)) / 4;
        smoothedRtt = (7 * smoothedRtt + adjustedRtt) / 8;
    }

    /** Probe timeout: smoothed RTT + max(4 * RTT variation, 1 ms) + the given max ack delay. */
    public long computePto(int maxAckDelay) {
        // With smoothed 100, var 25 and maxAckDelay 25: 100 + 100 + 25 = 225 ms.
        return smoothedRtt + Math.max(4 * rttVar, 1) + maxAckDelay;
    }

    public long getSmoothedRtt() {
        return smoothedRtt;
    }

    public long getMinRtt() {
        return minRtt;
    }

    @Override
    public String toString() {
        return "RTT(smoothed=" + smoothedRtt + ", var=" + rttVar + ", min=" + minRtt + ")";
    }
}
