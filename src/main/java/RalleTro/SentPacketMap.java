package RalleTro;

import java.util.Vector;

/**
 * The sent-packet records of one packet number space in packet-number order; packets are sent in
 * increasing number order, so a record is appended.
 */
class SentPacketMap extends PacketList {

    /**
     * The packet number is not stored; order relies on callers putting numbers in increasing
     * order.
     */
    public void put(long packetNumber, EntryRecord record) {
        add(record);
    }

    /** The records in order. */
    public Vector all() {
        Vector result = new Vector();
        for (Node node = first(); node != null; node = node.next) {
            result.add(node.value);
        }
        return result;
    }

    /** The records in order; the map is left empty. */
    public Vector drainEntries() {
        Vector result = all();
        // Records are collected before clearing, so the returned vector still holds them.
        clear();
        return result;
    }
}
