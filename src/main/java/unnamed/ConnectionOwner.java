package unnamed;

/**
 * The side a Connection hands what arrives on it to: a command a device sent, parsed back from
 * its text form, and the device it came from.
 */
public interface ConnectionOwner {

	void onReceive(RemoteCommand command, Device from);
}
