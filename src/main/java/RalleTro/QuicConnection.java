package RalleTro;

import java.util.Vector;

/**
 * Plain stand-in for the QUIC connection (UDP socket, TLS 1.3, packet protection, frame sending).
 * It owns the loss detection, fires its timer, and keeps what loss detection hands it: lost
 * packets to resend, acked packets, probe requests and log lines. The handshake flags are set by
 * whoever drives it.
 */
class QuicConnection {
    /** A request to send packets in a space; {@code probe} for a PTO probe. */
    record Send(int space, boolean probe) {
    }

    /** Congestion side: crypto data waiting in the Initial and Handshake spaces, largest acked per space. */
    static class Congestion {
        Object initialPending;
        Object handshakePending;
        /**
         * Indexed by packet number space, three spaces. -1 until that space sees its first ack.
         */
        final long[] largestAcked = {-1, -1, -1};

        /**
         * Only an ack moves the largest acked. A loss leaves it as it was.
         */
        void updateBytesInFlight(int space, boolean acked, long largest) {
            if (acked) {
                largestAcked[space] = largest;
            }
        }

        Object getInitialPending() {
            return initialPending;
        }

        Object getHandshakePending() {
            return handshakePending;
        }
    }

    final RttEstimator rttEstimator = new RttEstimator();
    final Congestion congestion = new Congestion();
    final TransportParameters peerParams = new TransportParameters();
    /**
     * Field initializers run in order, so the estimator, congestion and params are already set
     * when this receives the connection.
     */
    final LossDetectionManager lossDetection = new LossDetectionManager(this);
    boolean peerAddressValidated;
    boolean oneRttReady;
    boolean debugLogging;
    boolean lossLogging;
    long bytesInFlight;
    /**
     * These only grow. Nothing in this class clears them.
     */
    final Vector<EntryRecord> lost = new Vector<>();
    final Vector<EntryRecord> acked = new Vector<>();
    final Vector<Send> sends = new Vector<>();
    final Vector<String> logLines = new Vector<>();

    /** Runs the loss detection timeout once its timer is armed and due. */
    void checkTimer(long now) {
        // A timer of 0 means it is not armed. It fires only once now has reached the armed time.
        long timer = lossDetection.lossDetectionTimer;
        if (timer != 0 && now >= timer) {
            lossDetection.onLossDetectionTimeout();
        }
    }

    RttEstimator getRttEstimator() {
        return rttEstimator;
    }

    Congestion getCongestion() {
        return congestion;
    }

    TransportParameters getTransportParams() {
        return peerParams;
    }

    int getAckDelayExponent() {
        return peerParams.ackDelayExponent;
    }

    boolean isPeerAddressValidated() {
        return peerAddressValidated;
    }

    boolean isOneRttReady() {
        return oneRttReady;
    }

    boolean isDebugLogging() {
        return debugLogging;
    }

    /**
     * Reads the same flag as isDebugLogging.
     */
    boolean isDebugEnabled() {
        return debugLogging;
    }

    boolean isLossLoggingEnabled() {
        return lossLogging;
    }

    void log(String message) {
        logLines.add(message);
    }

    /**
     * Appends whether or not debug logging is on, just as log does.
     */
    void logDebug(String message) {
        logLines.add(message);
    }

    /** A packet counted in flight. */
    void trackEntry(EntryRecord entry) {
        // Adds the size whether or not the entry is marked in flight.
        bytesInFlight += entry.size;
    }

    /** Keeps the lost packets for resending; the vector is loss detection's own and gets reused. */
    void declareLost(Vector<EntryRecord> packets) {
        // The entries are added one by one, so later reuse of the argument vector leaves lost as
        // it is.
        lost.addAll(packets);
        leaveFlight(packets);
    }

    void onLost(Vector<EntryRecord> packets) {
        declareLost(packets);
    }

    void onAcked(Vector<EntryRecord> packets) {
        acked.addAll(packets);
        leaveFlight(packets);
    }

    void sendPackets(int space, boolean probe) {
        sends.add(new Send(space, probe));
    }

    private void leaveFlight(Vector<EntryRecord> packets) {
        for (EntryRecord entry : packets) {
            // Only entries marked in flight are taken off bytesInFlight.
            if (entry.inFlight) {
                bytesInFlight -= entry.size;
            }
        }
    }
}
