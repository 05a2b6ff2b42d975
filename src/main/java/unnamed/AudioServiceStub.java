/*
 * Server side of IAudioService. Subclasses implement the nine player methods, and onTransact reads
 * each incoming code and arguments, calls the matching method and writes the result. asInterface
 * lets a caller get a direct object when the binder lives in the same process, or an
 * AudioServiceProxy when it does not.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AudioServiceStub extends Binder implements IAudioService {
	public AudioServiceStub() {
		// Registering this object under the descriptor lets queryLocalInterface in the same
		// process return it, so local callers skip parceling.
		attachInterface(this, "galmevel.MediaPlay.IAudio");
	}

	public static IAudioService asInterface(IBinder obj) {
		// A null binder gives a null interface instead of a proxy around nothing.
		if (obj == null)
			return null;
		IInterface iface = obj.queryLocalInterface("galmevel.MediaPlay.IAudio");
		// A local match is used directly. Any other binder is wrapped in a proxy that marshals
		// each call.
		return (iface != null && iface instanceof IAudioService) ? ((IAudioService) iface)
				: new AudioServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query with the same string the proxy writes as its
		// token.
		case INTERFACE_TRANSACTION:
			reply.writeString("galmevel.MediaPlay.IAudio");
			break;
		case 1:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			// The read order, string then int, must stay the same as the proxy's write order, or
			// the arguments would be misread.
			setSource(data.readString(), data.readInt());
			reply.writeNoException();
			break;
		case 2:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			start();
			reply.writeNoException();
			break;
		case 3:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			stop();
			reply.writeNoException();
			break;
		case 4:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			pause();
			reply.writeNoException();
			break;
		case 5:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			setVolume(data.readInt());
			reply.writeNoException();
			break;
		case 6:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			int volume = getVolume();
			// The no-exception header goes before the result because the proxy calls readException
			// before readInt.
			reply.writeNoException();
			reply.writeInt(volume);
			break;
		case 7:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			int position = getPosition();
			reply.writeNoException();
			reply.writeInt(position);
			break;
		case 8:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			boolean playing = isPlaying();
			reply.writeNoException();
			// Writes 1 or 0; the proxy treats any nonzero value as true.
			reply.writeInt(playing ? 1 : 0);
			break;
		case 9:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			int duration = getDuration();
			reply.writeNoException();
			reply.writeInt(duration);
			break;
		default:
			// Codes outside 1 to 9 and the descriptor query fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		return true;
	}
}
