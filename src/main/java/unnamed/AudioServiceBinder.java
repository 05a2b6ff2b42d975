/*
 * Passes each call of the audio service interface to the AudioEngine of the service it was built
 * for, looked up with AudioService.getEngine on every call rather than kept. Results come back
 * unchanged; only setSource also records the url on the service.
 */
package unnamed;

import galmevel.MediaPlay.AudioService;

/**
 * The binder AudioService hands out: each call goes to the service's engine.
 */
public final class AudioServiceBinder extends AudioServiceStub {
	final AudioService service;

	public AudioServiceBinder(AudioService service) {
		this.service = service;
	}

	@Override
	public final void setSource(String url, int mediaType) {
		// Runs before the engine call, even for a null url, which AudioEngine.setSource then
		// ignores.
		AudioService.setUrl(service, url);
		AudioService.getEngine(service).setSource(url, mediaType);
	}

	@Override
	public final void start() {
		AudioService.getEngine(service).start();
	}

	@Override
	public final void stop() {
		AudioService.getEngine(service).stop();
	}

	@Override
	public final void pause() {
		AudioService.getEngine(service).pause();
	}

	@Override
	public final void setVolume(int volume) {
		AudioService.getEngine(service).setVolume(volume);
	}

	@Override
	public final int getVolume() {
		return AudioService.getEngine(service).getVolume();
	}

	@Override
	public final int getPosition() {
		return AudioService.getEngine(service).getPosition();
	}

	@Override
	public final boolean isPlaying() {
		return AudioService.getEngine(service).isPlaying();
	}

	@Override
	public final int getDuration() {
		return AudioService.getEngine(service).getDuration();
	}
}
