/*
 * Client side of the IAudioService Binder interface. Each method obtains two pooled Parcels and
 * writes the interface token, then any arguments. It calls transact with a fixed code, 1 to 9,
 * that matches a case in AudioServiceStub.onTransact. It then rethrows a remote exception if the
 * reply records one, and reads any result. Both Parcels go back to the pool in a finally block, so
 * they are recycled even when transact or readException throws.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AudioServiceProxy implements IAudioService {
	/**
	 * Remote object that every transaction is sent to. asBinder returns it unchanged.
	 */
	private IBinder binder;

	AudioServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	public final void setSource(String url, int mediaType) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The stub calls enforceInterface with this same descriptor, and a mismatch makes the
			// stub reject the call, so the token must come first and match exactly.
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			// Arguments are written in the order the stub reads them: the url string, then the
			// media type int.
			data.writeString(url);
			data.writeInt(mediaType);
			// Code 1 selects setSource in the stub. Flags 0 make this a two-way call that blocks
			// until the reply is filled.
			binder.transact(1, data, reply, 0);
			// readException must run before anything else is read from the reply, because the stub
			// writes its no-exception header ahead of any result.
			reply.readException();
		} finally {
			// Reply and data are recycled whether or not the call threw, and neither Parcel is
			// touched after this.
			reply.recycle();
			data.recycle();
		}
	}

	public final void start() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final void stop() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final void pause() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(4, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final void setVolume(int volume) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			data.writeInt(volume);
			binder.transact(5, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final int getVolume() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(6, data, reply, 0);
			reply.readException();
			// The volume is read only after the exception header, matching the stub's
			// writeNoException then writeInt order.
			int volume = reply.readInt();
			return volume;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final int getPosition() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(7, data, reply, 0);
			reply.readException();
			int position = reply.readInt();
			return position;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final boolean isPlaying() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(8, data, reply, 0);
			reply.readException();
			// The boolean crosses as an int: the stub writes 1 for playing and 0 otherwise, and
			// any nonzero value counts as true here.
			int isPlaying = reply.readInt();
			return isPlaying != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final int getDuration() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			binder.transact(9, data, reply, 0);
			reply.readException();
			int duration = reply.readInt();
			return duration;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
