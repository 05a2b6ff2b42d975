/*
 * Callback told of each device dropped from the controller's connected list.
 */
package unnamed;

public interface DeviceRemovedListener {
	
	void onDeviceRemoved(Device device);
}
