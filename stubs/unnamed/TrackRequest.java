// Stand-in for a request to the live track service, which sends the image packets (type 11) of
// a channel's members to an ImageDataListener. That service cannot be had and no address of it
// is known, so this request is queued and run like the others and brings back no packet.
package unnamed;

public final class TrackRequest implements Runnable {

	final String[] memIds;
	final int[] fris;
	final ImageDataListener listener;

	public TrackRequest(String[] memIds, int[] fris, ImageDataListener listener) {
		this.memIds = memIds;
		this.fris = fris;
		this.listener = listener;
	}

	@Override
	public void run() {
	}
}
