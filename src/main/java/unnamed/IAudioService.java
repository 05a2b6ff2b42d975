/*
 * Binder contract for a remote audio player. AudioServiceProxy sends the methods as transaction
 * codes 1 to 9 in the order they are declared here, and AudioServiceStub maps the same codes back.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAudioService extends IInterface {
	void setSource(String url, int mediaType) throws RemoteException;
	void start() throws RemoteException;
	void stop() throws RemoteException;
	void pause() throws RemoteException;
	void setVolume(int volume) throws RemoteException;
	int getVolume() throws RemoteException;
	int getPosition() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	int getDuration() throws RemoteException;
}
