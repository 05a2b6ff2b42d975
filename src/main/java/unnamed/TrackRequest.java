package unnamed;

import java.net.HttpURLConnection;

/**
 * Asks the live track service for the image packets (type 11) of a channel's members, one request
 * per member id with its fri, and hands each packet that comes to the listener. A refused or
 * failed request hands on nothing.
 */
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
		for (int i = 0; i < memIds.length; i++) {
			NetworkResponse response = HttpSender.execute(
					new HttpRequest(ApiUrls.getTrackUrl() + memIds[i] + "?fri=" + fris[i], 1));
			if (response.statusCode == HttpURLConnection.HTTP_OK && response.body != null)
				listener.receivePacket(response.body, 11);
		}
	}
}
