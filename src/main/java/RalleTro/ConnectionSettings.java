/*
 * Holds mutable connection fields: empty strings, EMPTY_BYTES payload, null request.
 */
package RalleTro;

class ConnectionSettings {
	public ConnectionRequest request = null;
	public byte[] payload = ByteConstants.EMPTY_BYTES;
	public String name = "";
	public String value = "";
	public String label = "";
	public String text = "";
}
