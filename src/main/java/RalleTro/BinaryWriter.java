package RalleTro;

/**
 * A packet writer that tags each written payload with a type code.
 */

class BinaryWriter extends PacketWriter {
	
	public BinaryWriter() {

		// Header and flags are fixed at construction for every packet from this writer.
		setHeader(createHeader(65l));
		setFlags(192);
	}

	/**
	 * Serializes data to packet datastream.
	 *
	 * @param data string to be serialized and written.
	 */
	public void writeString(String data) {

		// The second argument is the type code: 0 string, 1 bytes, 2 encoded.
		write(encodeString(data), 0);
	}

	/**
	 * Serializes data to packet datastream.
	 *
	 * @param data bytes to be serialized and written.
	 */
	public void writeBytes(byte[] data) {

		write(encodeBytes(data), 1);
	}

	/**
	 * Serializes data to packet datastream.
	 *
	 * @param data encoded string to be serialized and written.
	 */
	public void writeEncoded(String data) {

		write(encodeLegacy(data), 2);
	}
}
/* EOF */
