package RalleTro;

/**
 * The connection context handed to packet reading and writing.
 */
class PacketContext {
}
