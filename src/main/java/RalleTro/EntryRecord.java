package RalleTro;

/**
 * Stores a snapshot of a node's timestamp, depth and flags at construction. It does not follow
 * later changes to the node.
 */
class EntryRecord {

	private Entry node;
	long timestamp;
	long offset;
	int depth;
	boolean hidden;
	boolean readOnly;

	public EntryRecord(Entry node, long offset) {

		this.node = node;
		this.timestamp = node.getTimestamp();
		this.offset = offset;
		this.depth = node.getDepth();
		this.readOnly = node.isReadOnly();
		this.hidden = node.isHidden();
	}

	public boolean isFolder() {

		return (node instanceof DirectoryEntry);
	}

	public Entry getNode() {
		return (node);
	}

}
