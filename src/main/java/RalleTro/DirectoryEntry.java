package RalleTro;

/**
 * An Entry subtype that EntryRecord.isFolder() tells apart.
 */
class DirectoryEntry extends Entry {
}
