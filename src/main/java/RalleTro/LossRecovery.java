/*
 * Tracks sent packets until they are acknowledged or declared lost. onPacketSent stores each
 * packet with its send time in packetMap and passes in-flight ones to the connection.
 * onAckReceived removes the acknowledged records through collectAckedPackets, takes an RTT sample,
 * then runs detectLostPackets and reports lost records before acked ones. largestAcked, lossTime
 * and packetMap are shared across these calls. The walks over packetMap stop early or advance in
 * step with ack ranges, which only works when the map yields records in ascending packet-number
 * order.
 */
package RalleTro;

import java.util.Vector;

class LossRecovery { // 重传追踪器

    /**
     * Holds an EntryRecord per sent packet, keyed by packet number, until it is acknowledged,
     * declared lost, or taken out by pollRetransmittable or removeByStreamId.
     */
    SentPacketMap packetMap = new SentPacketMap();

    long largestAcked = -1; // 最大的被确认的包号
    long largestSent = -1; // 发送的包中最大的包号

    long lossTime = 0; // 尚未判定丢失的包中最早的丢失判定时间
    long lastAckElicitingTime = 0; // 最近一个可重传包的发送时间

    private LossDetectionManager manager = null;

    /**
     * Both Vectors are reused: collectAckedPackets and detectLostPackets clear and return these
     * same instances, so a caller's reference is emptied by the next call.
     */
    private Vector ackedPackets = new Vector();
    private Vector lostPackets = new Vector();

    public LossRecovery(LossDetectionManager manager) {
        this.manager = manager;
    }

    /**
     * Every packet is stored, but only in-flight ones update lastAckElicitingTime (when
     * ack-eliciting) and reach connection.trackEntry; the send time is read here, so call this as
     * the packet goes out.
     */
    public void onPacketSent(Entry packet) {

        long packetNumber = packet.getPacketNumber();

        EntryRecord entry = new EntryRecord(packet, System.currentTimeMillis());
        packetMap.put(packetNumber, entry);

        if (packetNumber > largestSent) {
            largestSent = packetNumber;
        }

        if (entry.inFlight) {
            if (entry.ackEliciting) {
                lastAckElicitingTime = entry.sentTime;
            }

            manager.connection.trackEntry(entry);
        }
    }

    public boolean onAckReceived(AckFrame ackFrame, long responseTime) {

        long maxAcked = ackFrame.getLargestAcked(); // 所有的range中最大的

        // Raised even when no tracked packet matches, so later loss checks count from it.
        if (maxAcked > largestAcked) {
            largestAcked = maxAcked;
        }

        Vector ackedVector = collectAckedPackets(ackFrame);

        // Nothing tracked was acknowledged: no RTT sample, no loss check and no callbacks.
        if (ackedVector.size() == 0) {
            return false;
        }

        // The last collected record has the highest number; a sample is taken only when it is the
        // frame's largest acknowledged packet and some acknowledged record is ack-eliciting, e.g.
        // sent at 1420 and answered at responseTime 1500 gives 80.
        EntryRecord entry = (EntryRecord) ackedVector.get(ackedVector.size() - 1);

        if (entry.packetNumber == ackFrame.getLargestAcked() && anyRetransmittable(ackedVector)) {
            int ackDelayElapsed = 0;
            if (entry.isAckEliciting()) {
                // The peer's delay is decoded with the connection's exponent and capped at
                // maxAckDelay; it stays 0 when the largest packet was not ack-eliciting.
                ackDelayElapsed = (int) Math.min(AckFrame.decodeAckDelay(ackFrame.ackDelay, manager.connection.getAckDelayExponent()), manager.connection.getTransportParams().maxAckDelay);
            }

            // 保存这次rtt往返延迟 和 对方的ack延迟
            manager.rttEstimator.update((int) (responseTime - entry.sentTime), ackDelayElapsed);

            if (manager.connection.isDebugEnabled()) {
                manager.connection.logDebug(manager.rttEstimator.toString());
            }
        }

        // Loss detection runs after the acked records are gone from the map, and lost records
        // reach the connection before acked ones.
        Vector lost = detectLostPackets();
        if (lost.size() > 0) {
            manager.connection.onLost(lost);
        }

        manager.connection.onAcked(ackedVector);

        logAckState("On receive ACK", ackedVector, lost);

        return ackedVector.size() > 0;
    }

    /**
     * Removes and returns the first ack-eliciting record; records that are not ack-eliciting are
     * passed over and stay. Null when there is none.
     */
    public EntryRecord pollRetransmittable() {

        PacketList.Node node = packetMap.first();
        while (node != null) {
            EntryRecord entryRecord = (EntryRecord) node.value;
            if (entryRecord.ackEliciting) {

                packetMap.remove(node);

                return entryRecord;
            }
            node = node.next;
        }

        return null;
    }

    // 就是组装 ackedVector
    public Vector collectAckedPackets(AckFrame ackFrame) {

        ackedPackets.clear();

        PacketList.Node node = packetMap.first();

        if (node == null) {
            return ackedPackets;
        }

        EntryRecord entryRecord = (EntryRecord) node.value;

        // ackRanges holds [from, end] pairs read from the last pair down while node moves forward,
        // so lower-index pairs must cover higher numbers. Example: pairs {8,9,2,5} and tracked
        // 1,3,4,6,8: 1 is skipped, 3 and 4 match 2..5, 6 is skipped for 8..9, 8 matches; result
        // 3,4,8.
        int index = ackFrame.ackRanges.length - 2;

        while (node != null && index >= 0) {

            long ackFrom = ackFrame.ackRanges[index];
            long ackEnd = ackFrame.ackRanges[index + 1];

            if (entryRecord.packetNumber <= ackEnd && entryRecord.packetNumber >= ackFrom) {

                PacketList.Node start = node;
                PacketList.Node end = node;

                // Collects consecutive records up to ackEnd; all lie in range because the first is
                // at least ackFrom and numbers rise.
                while (node != null && entryRecord.packetNumber <= ackEnd) {
                    ackedPackets.add(entryRecord);

                    end = node;
                    node = node.next;
                    if (node != null) {
                        entryRecord = (EntryRecord) node.value;
                    }
                } // while

                // start and end are the first and last matched nodes, taken out as one block.
                packetMap.removeRange(start, end);
                index -= 2;

            }
            else if (entryRecord.packetNumber > ackEnd) // 检测下一段ack
            {
                index -= 2;
            }
            else // 下一个range范围
            {
                // Records below ackFrom are not acknowledged and stay tracked.
                while (node != null && entryRecord.packetNumber < ackFrom) {
                    node = node.next;
                    if (node != null) {
                        entryRecord = (EntryRecord) node.value;
                    }
                }
            }
        }

        return ackedPackets;

    }

    public Vector detectLostPackets() {

        lostPackets.clear();
        // lossTime is rebuilt from scratch and stays 0 when no packet below largestAcked is left
        // pending.
        lossTime = 0;

        // 超时判断的时长，取两个rtt中的最大值
        long smoothedRtt = manager.rttEstimator.getSmoothedRtt();
        long minRtt = manager.rttEstimator.getMinRtt();
        long lossDelay = 1 * Math.max(smoothedRtt, minRtt);

        // lossDelay is too small, use timer granularity
        lossDelay = Math.max(lossDelay, 1); // 最小值是1

        // Packets sent before this time are deemed lost.

        long lostSendTime = System.currentTimeMillis() - lossDelay;
        // With a 100 ms lossDelay at time 5000, packets sent at or before 4900 fail the time
        // check.
        PacketList.Node node = packetMap.first();

        while (node != null) {
            PacketList.Node current = node;
            EntryRecord entryRecord = (EntryRecord) current.value;
            node = node.next;
            // Only records up to largestAcked are judged.
            if (entryRecord.packetNumber > largestAcked)
            {
                break;
            }

            // A record stays only while recent and within 3 numbers of largestAcked: with
            // largestAcked 10, packet 8 may wait (10 < 11) but packet 7 is lost. Kept records set
            // lossTime to the earliest sentTime + lossDelay.
            if (entryRecord.sentTime > lostSendTime && largestAcked < entryRecord.packetNumber + 3) {
                // Not lost.
                if (lossTime == 0) {
                    lossTime = entryRecord.sentTime + lossDelay;
                }
                else {
                    lossTime = Math.min(lossTime, entryRecord.sentTime + lossDelay);
                }
            }
            else {
                packetMap.remove(current);

                lostPackets.add(entryRecord);

                // The logged reason is time when the send time failed that check, otherwise the
                // packet gap.
                if (entryRecord.sentTime <= lostSendTime) {
                    if (manager.connection.isLossLoggingEnabled()) {
                        manager.log("Packet lost detected: PktNum(" + entryRecord.packetNumber
                                + "), Reason: Time threshold exceed. SendTime(" + entryRecord.sentTime + "), LossTime(" + lostSendTime + ")");
                    }
                }
                else {
                    if (manager.connection.isLossLoggingEnabled()) {
                        manager.log("Packet lost detected: PktNum(" + entryRecord.packetNumber
                                + "), Reason: Packet threshold exceed. CurrentAckedPacketNum(" + largestAcked + ")");
                    }
                }
            }
        }

        return lostPackets;
    }

    /**
     * True while any record remains, ack-eliciting or not.
     */
    public boolean hasUnacked() {
        return packetMap.first() != null;
    }

    /**
     * Removes and returns each record whose packet carries a StreamFrame for streamId; next is
     * read before removal so the walk continues, and break stops a record being added twice.
     */
    public Vector removeByStreamId(long streamId) {

        Vector resultList = new Vector();

        PacketList.Node node = packetMap.first();
        while (node != null) {
            PacketList.Node current = node;
            node = node.next;

            EntryRecord entryRecord = (EntryRecord) current.value;
            Vector frames = entryRecord.getPacket().getFrames();
            for (int i = 0; i < frames.size(); i++) {
                QuicFrame frame = (QuicFrame) frames.get(i);
                if (frame instanceof StreamFrame) {
                    StreamFrame sf = (StreamFrame) frame;
                    if (sf.streamId == streamId) {
                        resultList.add(entryRecord);
                        packetMap.remove(current);
                        break;
                    }
                }
            }
        }

        return resultList;
    }

    private boolean anyRetransmittable(Vector list) {

        for (int i = 0; i < list.size(); i++) {
            EntryRecord entryRecord = (EntryRecord) list.get(i);
            if (entryRecord.ackEliciting) {
                return true;
            }
        }

        return false;
    }

    /**
     * The unacked list is read after this call's removals.
     */
    private void logAckState(String prefix, Vector acked, Vector lost) {

        if (!manager.connection.isLossLoggingEnabled()) {
            return;
        }

        String message = prefix + ", Acked Packets: [" + formatPacketNums(acked) + "]";
        message += ", Loss Packets: [" + formatPacketNums(lost) + "]";
        message += ", UnAcked Packets: [" + formatPacketNums(packetMap.all()) + "]";

        manager.log(message);
    }

    /**
     * Joins packet numbers with commas, e.g. 3, 4 and 8 give "3,4,8"; null or empty gives EMPTY.
     */
    private String formatPacketNums(Vector list) {

        if (list == null || list.size() == 0) {
            return "EMPTY";
        }

        String sb = "";

        for (int i = 0; i < list.size(); i++) {
            EntryRecord entryRecord = (EntryRecord) list.get(i);

            if (i > 0) {
                sb = sb + ",";
            }
            sb = sb + (entryRecord.packetNumber + "");
        }

        return sb;
    }
}
