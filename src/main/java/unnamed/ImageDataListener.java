package unnamed;

/**
 * Receives the data packets a track request brings back; packetType tells their kind (11: an image
 * followed by its list text).
 */
public interface ImageDataListener {
	void receivePacket(byte[] data, int packetType);
}
