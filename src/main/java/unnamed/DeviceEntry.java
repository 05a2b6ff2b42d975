/*
 * Pairs a connected device with the time, in milliseconds, it last sent anything.
 */
package unnamed;

final class DeviceEntry {
	Device device;
	long lastSeen;
}
