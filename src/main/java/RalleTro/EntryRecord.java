package RalleTro;

/**
 * Stores a snapshot of a node's packet number, depth and flags at construction. It does not follow
 * later changes to the node.
 */
class EntryRecord {

	private Entry node;
	long packetNumber;
	long offset;
	int depth;
	boolean isHidden;
	boolean isFolder;

	public EntryRecord(Entry node, long offset) {

		this.node = node;
		this.packetNumber = node.getPacketNumber();
		this.offset = offset;
		this.depth = node.getDepth();
		this.isFolder = node.isLastAcked();
		this.isHidden = node.isAckEliciting();
	}

	public boolean isFolder() {

		return (node instanceof DirectoryEntry);
	}

	public boolean isAckEliciting() {
		return isHidden;
	}

	public Entry getNode() {
		return (node);
	}

}
