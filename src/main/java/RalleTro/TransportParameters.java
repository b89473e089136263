package RalleTro;

/**
 * Class that represents the QUIC transport parameters
 */
class TransportParameters {
	/**
	 	The original destination connection id
	 */
	public byte[] originalDestinationConnectionId = ByteConstants.EMPTY_BYTES; // 0x00
	/**
	 	The maximum idle timeout in milliseconds. The value zero means disabled.
	 	 */
	public int maxIdleTimeout = 30000; // 0x01
	/**
	 * A stateless reset token that can be used to verify that a packet is a stateless reset. Servers can use a stateless reset
	 * token to signal that they have discarded state for a connection.
	 */
	public byte[] statelessResetToken = ByteConstants.EMPTY_BYTES; // 0x02
	/**
	 	The maximum UDP payload size that the endpoint is willing to receive, in bytes. Default 65527.
	 */
	public int maxUdpPayloadSize = 1252; // 0x03
	/**
	 	The initial value for the maximum amount of data that can be sent on the connection, in bytes.
	 	 */
	public int initialMaxData = 786432; // 0x04
	/**
	 	The initial maximum amount of data, in bytes, to be sent on locally-initiated bidirectional streams.
	 */
	public int initialMaxStreamDataBidiLocal = 524288; // 0x05
	/**
	 	The initial maximum amount of data, in bytes, to be sent on remotely-initiated bidirectional streams.
	 	 */
	public int initialMaxStreamDataBidiRemote = 524288; // 0x06
	/**
	 	The initial maximum amount of data, in bytes, to be sent on all unidirectional streams.
	 	 */
	public int initialMaxStreamDataUni = 524288; // 0x07
	/**
	 	The initial maximum number of bidirectional streams that the endpoint is willing to receive. Default 0.
	 	 */
	public int initialMaxStreamsBidi = 100; // 0x08
	/**
	 	The initial maximum number of unidirectional streams that the endpoint is willing to receive. Default 0.
	 	 */
	public int initialMaxStreamsUni = 100; // 0x09
	/**
	 	Acknowledgement delays are scaled by multiplying them by 2 exponent. Typically 2 ^ 3
	 	 */
	public int ackDelayExponent = 3; // 0x0a
	/**
	 	Maximum acknowledgement delay. Default 25 ms.
	 	 */
	public int maxAckDelay = 26; // 0x0b
	/**
	 	If true, TLV parameter is included and disables the use of active connection migration
	 	 */
	public boolean disableActiveMigration = false; // 0x0c
	/**
	 	Slot of the preferred address parameter, which is skipped when decoding.
	 */
	public int reserved; // 0x0d
	/**
	 * Number of connection ids allowed on an open link
	 */
	public int activeConnectionIdLimit = 4; // 0x0e
	/**
	 	The initial source connection id
	 	 */
	public byte[] initialSourceConnectionId = ByteConstants.EMPTY_BYTES; // 0x0f
	/**
	 	The retry source connection id
	 	 */
	public byte[] retrySourceConnectionId = ByteConstants.EMPTY_BYTES; // 0x10
	/**
	 	Negotiated version sent in the version information parameter
	 	 */
	public long versionInformation = (long) -1; // negotiated version: first 4 bytes, available versions: four-byte versions each
	/**
	 	Available versions sent after the negotiated version
	 	 */
	public long[] supportedVersions = new long[0];

	/**
	 * Encode the params to a byte array
	 */
	public byte[] encode() {
		// Writes the parameters as (id, length, value) entries; the order of entries does not
		// matter to a decoder.
		QuicBuffer b = new QuicBuffer();
		
		// Add a reserved parameter with a random id of the form 27 + 31 * N and random content
		int rdmReservedParameterId = 27 + (31 * CodecUtils.randomBelow(100));
		int rdmReservedParameterLength = CodecUtils.randomBelow(16); // Add random length for reserved parameter
		b.writeVarInt((long) rdmReservedParameterId); // We start with a _random_ reserved parameter id and random length
		b.writeVarInt((long) rdmReservedParameterLength);
		b.writeRaw(RandomBytes.generate(rdmReservedParameterLength));
		
		b.writeParam(0x05, initialMaxStreamDataBidiLocal);
		b.writeParam(0x06, initialMaxStreamDataBidiRemote);
		b.writeParam(0x07, initialMaxStreamDataUni);
		b.writeParam(0x04, initialMaxData);
		b.writeParam(0x08, initialMaxStreamsBidi);
		b.writeParam(0x09, initialMaxStreamsUni);
		b.writeParam(0x01, maxIdleTimeout);
		b.writeParam(0x03, maxUdpPayloadSize);
		
		// 25 is the default the peer assumes when the entry is missing, so it is left out.
		if (maxAckDelay != 25) {
			b.writeParam(0x0b, maxAckDelay); // don't send if default
		}
		// 3 is the default exponent, so it is left out as well.
		if (ackDelayExponent != 3) {
			b.writeParam(0x0a, ackDelayExponent); // don't send if default 
		}
		if (disableActiveMigration) {
			// Sent as an entry of length zero; its presence alone sets the flag.
			b.writeVarInt(0x0c);
			b.writeVarInt(0);
		}
		// stateless_reset token is 16 bytes in length
		if (statelessResetToken.length == 16) {
			b.writeVarInt(0x02);
			b.writeVarInt(16);
			b.writeRaw(statelessResetToken);
		}
		if (originalDestinationConnectionId.length > 0) {
			b.writeVarInt(0x00);
			b.writeBytes(originalDestinationConnectionId);
		}

		b.writeParam(0x0e, activeConnectionIdLimit);
		if (initialSourceConnectionId.length > 0) {
			b.writeVarInt(0x0f);
			b.writeBytes(initialSourceConnectionId);
		}
		
		// For example, 3 supported versions give a length of 4 * 3 + 4 = 16 bytes.
		if ((versionInformation > 0) && (supportedVersions.length > 1)) {
			b.writeVarInt(0x11);
			b.writeVarInt(4 * supportedVersions.length + 4);
			b.writeInt(versionInformation);
			for (int ix = 0; ix < supportedVersions.length; ix++) {
				b.writeInt(supportedVersions[ix]);
			}
		}
		
		return b.toByteArray();
	}
	
	/**
	 * Decode the params from a byte array
	 */
	public void decode(byte[] data) {
		// Resets the limits first so that entries the peer leaves out read as zero (the payload
		// size as 65527, max_ack_delay as 25, the connection id limit as 2) instead of this
		// object's own values.
		QuicBuffer b = new QuicBuffer(data);
		// reasonable defaults
		maxIdleTimeout = 0;
		maxUdpPayloadSize = 65527;
		initialMaxData = 0;
		initialMaxStreamDataBidiLocal = 0;
		initialMaxStreamDataBidiRemote = 0;
		initialMaxStreamDataUni = 0;
		initialMaxStreamsBidi = 0;
		initialMaxStreamsUni = 0;
		maxAckDelay = 25;
		activeConnectionIdLimit = 2;
		
		while (b.remaining() > 0) {
			// Unknown and reserved ids fall through to default and are skipped by length.
			int paramId = (int) b.readVarInt();
			int paramLen;
			switch (paramId) {
			case 0x00:
				paramLen = readLength(b);
				// Connection ids are at most 20 bytes.
				if (paramLen > 20)
					throw new TransportException(-1, "wrong length for original_destination_connection_id");
				originalDestinationConnectionId = b.readBytes(paramLen);
				break;
			case 0x01:
				maxIdleTimeout = readIntValue(b);
				break;
			case 0x02:
				paramLen = readLength(b);
				if (paramLen != 16)
					throw new TransportException(-1, "wrong length for stateless_reset_token");
				statelessResetToken = b.readBytes(paramLen);
				break;
			case 0x03:
				maxUdpPayloadSize = readIntValue(b);
				// A payload size below 1200 is rejected.
				if (maxUdpPayloadSize < 1200)
					throw new TransportException(-1, "invalid max_udp_payload_size");
				break;
			case 0x04:
				initialMaxData = readIntValue(b);
				break;
			case 0x05:
				initialMaxStreamDataBidiLocal = readIntValue(b);
				break;
			case 0x06:
				initialMaxStreamDataBidiRemote = readIntValue(b);
				break;
			case 0x07:
				initialMaxStreamDataUni = readIntValue(b);
				break;
			case 0x08:
				initialMaxStreamsBidi= readIntValue(b);
				break;
			case 0x09:
				initialMaxStreamsUni = readIntValue(b);
				break;
			case 0x0a:
				ackDelayExponent = readIntValue(b);
				if (ackDelayExponent > 20)
					throw new TransportException(-1, "invalid ack_delay_exponent");
				break;
			case 0x0b:
				maxAckDelay = readIntValue(b);
				// Delays of 2^14 ms and above are rejected.
				if (maxAckDelay >= 16384)
					throw new TransportException(-1, "invalid max_ack_delay");
				break;
			case 0x0c:
				if (b.readVarInt() != 0)
					throw new TransportException(-1, "wrong length for disable_active_migration");
				disableActiveMigration = true;
				break;
			case 0x0d:
				paramLen = readLength(b);
				// The bytes must still be read so that the next id lines up.
				b.readBytes(paramLen); // preferred address is skipped
				break;
			case 0x0e:
				activeConnectionIdLimit = readIntValue(b);
				// A limit below 2 is rejected.
				if (activeConnectionIdLimit < 2)
					throw new TransportException(-1, "invalid active_connection_id_limit");
				break;
			case 0x0f:
				paramLen = readLength(b);
				if (paramLen > 20)
					throw new TransportException(-1, "wrong length for initial_source_connection_id");
				initialSourceConnectionId = b.readBytes(paramLen);
				break;
			case 0x10:
				paramLen = readLength(b);
				if (paramLen > 20)
					throw new TransportException(-1, "wrong length for retry_source_connection_id");
				retrySourceConnectionId = b.readBytes(paramLen);
				break;
			case 0x11:
				paramLen = readLength(b);
				// A negotiated version plus four-byte versions means a length that is a multiple
				// of 4 and at least 4.
				if (paramLen < 4 || paramLen % 4 != 0)
					throw new TransportException(-1, "wrong length for version_information");
				QuicBuffer b1 = new QuicBuffer(b.readBytes(paramLen));
				versionInformation = b1.readUnsignedInt();
				// For example, length 16 leaves 12 bytes after the first version, which gives 3
				// versions.
				supportedVersions = new long[b1.remaining() / 4];
				for (int ix = 0; ix < supportedVersions.length; ix++) {
					supportedVersions[ix] = b1.readUnsignedInt();
				}
				break;
			default:
				paramLen = readLength(b);
				b.readBytes(paramLen); // in case of undefined param, just consume value
			}
		} 
	}

	/**
	 * Rejects a length longer than the bytes left, before anything is read.
	 */
	private static int readLength(QuicBuffer b) {
		long len = b.readVarInt();
		if (len < 0 || len > b.remaining())
			throw new TransportException(-1, "invalid transport parameter length");
		return (int) len;
	}

	/**
	 * Values above Integer.MAX_VALUE are clamped to it rather than wrapping around to negative.
	 */
	private static int readIntValue(QuicBuffer b) {
		long value = b.readParamValue();
		if (value < 0 || value > Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		return (int) value;
	}
	
	/**
	 * Readable form of all parameters
	 */
	@Override
	public String toString() {
		return 
			"original_destination_connection_id(" + CodecUtils.toHex(originalDestinationConnectionId) + ") " + 
			"max_idle_timeout(" + maxIdleTimeout + ") " + 
			"stateless_reset_token(" + CodecUtils.toHex(statelessResetToken) + ") " +
			"max_udp_payload_size(" + maxUdpPayloadSize + ") " +
			"initial_max_data(" + initialMaxData + ") " +
			"initial_max_stream_data_bidi_local(" + initialMaxStreamDataBidiLocal + ") " +
			"initial_max_stream_data_bidi_remote(" + initialMaxStreamDataBidiRemote + ") " +
			"initial_max_stream_data_uni(" + initialMaxStreamDataUni + ") " +
			"initial_max_streams_bidi(" + initialMaxStreamsBidi + ") " +
			"initial_max_streams_uni(" + initialMaxStreamsUni + ") " +
			"ack_delay_exponent(" + ackDelayExponent + ") " +
			"max_ack_delay(" + maxAckDelay + ") " +
			"disable_active_migration(" + disableActiveMigration + ") " +
			"preferred_address(...) " +
			"active_connection_id_limit(" + activeConnectionIdLimit + ") " +
			"initial_source_connection_id(" + CodecUtils.toHex(initialSourceConnectionId) + ") " +
			"retry_source_connection_id(" + CodecUtils.toHex(retrySourceConnectionId) + ") " +
			"version_information(" + versionInformation + ", " + CodecUtils.toHex(supportedVersions) + ")"; 
	}
}
