package RalleTro;

/**
 * Stores a snapshot of a packet's packet number, size and flags at construction. It does not follow
 * later changes to the packet.
 */
class EntryRecord {

	private Entry packet;
	long packetNumber;
	long sentTime;
	int size;
	boolean ackEliciting;
	boolean inFlight;

	public EntryRecord(Entry packet, long sentTime) {

		this.packet = packet;
		this.packetNumber = packet.getPacketNumber();
		this.sentTime = sentTime;
		this.size = packet.getSize();
		this.inFlight = packet.isInFlight();
		this.ackEliciting = packet.isAckEliciting();
	}

	public boolean isFolder() {

		return (packet instanceof DirectoryEntry);
	}

	public boolean isAckEliciting() {
		return ackEliciting;
	}

	public Entry getPacket() {
		return (packet);
	}

}
