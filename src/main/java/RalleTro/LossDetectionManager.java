/*
 * Tracks sent packets across three packet number spaces and drives one loss detection timer.
 * onPacketSent and onAckReceived pass packets and acks to the LossRecovery for that space, then
 * recompute lossDetectionTimer through setLossDetectionTimer. onLossDetectionTimeout either
 * declares time-threshold losses or sends probe packets, then raises ptoCount so the next probe
 * deadline doubles. The class only stores the deadline in lossDetectionTimer and schedules nothing
 * itself. The connection supplies the RTT estimator, the congestion controller, the address
 * validation state and packet sending.
 */
package RalleTro;

import java.util.Vector;

class LossDetectionManager {
    /**
     * Indexed by packet number space 0, 1 and 2; the discard guard calls 2 the APP space, and
     * getPtoTime names 0 and 1 as initial and handshake.
     */
    private LossRecovery[] packetSpaces = new LossRecovery[3];
    public long lastAckTime = 0;
    public long bytesInFlight = 0;
    public long largestSent = 0;

    QuicConnection connection = null;
    RttEstimator rttEstimator = null;
    // 重传次数
    int ptoCount = 0;
    /**
     * Absolute deadline in milliseconds; 0 means the timer is disarmed.
     */
    long lossDetectionTimer = 0;

    public LossDetectionManager(QuicConnection c) {
        this.connection = c;
        this.rttEstimator = this.connection.getRttEstimator();
        packetSpaces[0] = new LossRecovery(this);
        packetSpaces[1] = new LossRecovery(this);
        packetSpaces[2] = new LossRecovery(this);
    }

    public void onPacketSent(Entry entry) {
        // Packets that are not ack-eliciting, or that have a negative space, are not tracked and
        // never arm the timer.
        if (!entry.isAckEliciting() || entry.getSpace() < 0) {
            return;
        }
        packetSpaces[entry.getSpace()].onPacketSent(entry);
        if (entry.isInFlight()) { //更新
            this.setLossDetectionTimer();
        }
    }

    public void onAckReceived(int space, AckFrame acks, long time) {
        // When LossRecovery.onAckReceived returns false, bytes in flight and the timer are left as
        // they are.
        if (!packetSpaces[space].onAckReceived(acks, time)) {
            return;
        }

        //update bytesInFlight
        connection.getCongestion().updateBytesInFlight(space, true, packetSpaces[space].largestAcked);

        // The probe backoff resets only once the peer address is validated; before that it keeps
        // growing across acks.
        if (connection.isPeerAddressValidated()) {
            ptoCount = 0;
        }

        setLossDetectionTimer();
    }

    public EntryRecord pollRetransmittable(int level) {
        return packetSpaces[level].pollRetransmittable();
    }

    public void setLossDetectionTimer() {
        long[] res = getEarliestLossTime();
        // timeThreshold loss detection
        long time = res[0];
        // A pending time-threshold loss time takes priority over the probe deadline.
        if (time != 0) {
            lossDetectionTimer = time;
            if (connection.isDebugLogging())
            this.log("Update the LossDetectionTimer to " + lossDetectionTimer + "(Time Threshold Loss Detection)");
            return;
        }

        // no ack-eliciting packets in flight and peer address validated
        if (!hasAckElicitingInFlight() && connection.isPeerAddressValidated()) {
            lossDetectionTimer = 0;
            return;
        }

        //启动PTO的计时
        res = getPtoTime();
        lossDetectionTimer = res[0];
        if (connection.isDebugLogging())
        this.log("Update the LossDetectionTimer to " + lossDetectionTimer + "(PTO count(" + ptoCount + "))");
    }

    public void onLossDetectionTimeout() {
        long[] res = getEarliestLossTime();
        long time = res[0];
        // The space index travels in the long array and is cast back here.
        int space = (int) res[1];

        if (time != 0) { //Lost Detection
            Vector lostPackets = packetSpaces[space].detectLostPackets();
            if (lostPackets.size() == 0) {
                // Reaching a loss time with no lost packets is treated as an internal error.
                throw new ProtocolException("BUG: lossPackets.size() == 0");
            }
            connection.declareLost(lostPackets);
            if (connection.isDebugLogging())
            this.log("Packets lost detected, Reason: Time threshold exceed.");

            // reset timer
            setLossDetectionTimer();
            return;
        }

        // With nothing unacked, the timer may only fire before address validation; the probe goes
        // to space 1 if initial or handshake data is pending, otherwise to space 0.
        if (!hasAckElicitingInFlight()) {
            if (connection.isPeerAddressValidated()) {
                throw new ProtocolException("BUG: peerCompletedAddressValidation");
            }
            if (hasPendingHandshake()) {
                connection.sendPackets(1, false);
            } else {
                connection.sendPackets(0, false);
            }
        } else {
            //Timeout WITHOUT loss detection
            if (connection.isDebugLogging())
            this.log("PTO timeout, Try to send one/two more packets");
            res = getPtoTime();
            // The probe goes to the space whose probe deadline is earliest, as chosen by
            // getPtoTime.
            connection.sendPackets((int)res[1], true);
        }

        // Every timeout that does not detect a loss doubles the next probe interval, because
        // getPtoTime multiplies by 1 << ptoCount.
        ptoCount += 1;
        setLossDetectionTimer();
    }

    // result is discarded packets
    public Vector discardPacketNumberSpace(int level) {
        // Only spaces 0 and 1 can be discarded; the drained entries are returned, the space's map
        // and timing state are reset, and the backoff is cleared before the timer is recomputed.
        if (level == 2) {
            throw new ProtocolException("BUG: discard APP Packet Number Space");
        }
        LossRecovery space = packetSpaces[level];
        Vector result = space.packetMap.drainEntries();
        space.packetMap = new SentPacketMap();
        space.lastAckElicitingTime = 0;
        space.lossTime = 0;
        ptoCount = 0;
        setLossDetectionTimer();

        return result;
    }

    // result[0] is the earliest loss time, result[1] is its packet number space
    private long[] getEarliestLossTime() {
        int space = 0;
        LossRecovery recovery = packetSpaces[0];
        long time = recovery.lossTime;
        recovery = packetSpaces[1];
        // A lossTime of 0 means none; a later space replaces the pick when nothing is picked yet
        // or its time is earlier. Example: 0, 50, 30 picks 30 in space 2; all zeros give time 0,
        // which callers treat as no loss time.
        if (time == 0 || (recovery.lossTime != 0 && recovery.lossTime < time)) {
            time = recovery.lossTime;
            space = 1;
        }
        recovery = packetSpaces[2];
        if (time == 0 || (recovery.lossTime != 0 && recovery.lossTime < time)) {
            time = recovery.lossTime;
            space = 2;
        }

        return new long[]{time, space};
    }

    // result[0] is the PTO time, result[1] is its packet number space
    private long[] getPtoTime() {
        LossRecovery initIt = packetSpaces[0];
        LossRecovery hsIt = packetSpaces[1];
        LossRecovery appIt = packetSpaces[2];

        // Base probe timeout doubled once per ptoCount: with computePto(0) at 100 and ptoCount 2,
        // timeout is 400.
        long timeout = rttEstimator.computePto(0) * (1 << ptoCount);

        if (!hasAckElicitingInFlight()) {
            if (connection.isPeerAddressValidated()) {
                throw new ProtocolException("BUG: peerCompletedAddressValidation");
            }
            if (hasPendingHandshake()) {
                return new long[]{System.currentTimeMillis() + timeout, 1};
            } else {
                return new long[]{System.currentTimeMillis() + timeout, 0};
            }
        }

        long duration = 0;
        int st = 0;
        if (initIt.hasUnacked()) {
            long temp = initIt.lastAckElicitingTime + timeout;
            // Among the spaces with unacked packets, the one with the earliest deadline wins, and
            // st records which space it is.
            if (duration == 0 || (temp > 0 && temp < duration)) {
                duration = temp;
                st = 0;
            }
        }

        if (hsIt.hasUnacked()) {
            long temp = hsIt.lastAckElicitingTime + timeout;
            if (duration == 0 || (temp > 0 && temp < duration)) {
                duration = temp;
                st = 1;
            }
        }

        if (connection.isOneRttReady() && appIt.hasUnacked()) {
            // Space 2 counts only once one-RTT is ready, and it also adds the peer's max ack
            // delay, scaled by the same backoff.
            long temp = appIt.lastAckElicitingTime + timeout + connection.getTransportParams().maxAckDelay * (1 << ptoCount);
            if (duration == 0 || (temp > 0 && temp < duration)) {
                duration = temp;
                st = 2;
            }
        }

        return new long[]{duration, st};
    }

    private boolean hasPendingHandshake() {
        // Counts as pending when either initial or handshake data is waiting in the congestion
        // controller.
        return connection.getCongestion().getInitialPending() != null || connection.getCongestion().getHandshakePending() != null;
    }

    public boolean hasAckElicitingInFlight() {
        return packetSpaces[0].hasUnacked() || packetSpaces[1].hasUnacked() || packetSpaces[2].hasUnacked();
    }

    public Vector removeByStreamId(long streamId) {
        // Removal by stream id only searches space 2.
        return packetSpaces[2].removeByStreamId(streamId);
    }

    public void log(String message) {
        this.connection.log("[Send Manager] " + message);
    }

}
