package unnamed;

import galmevel.push.PushMessageService;

/**
 * Bridge to Service APIs.
 *
 */
public final class ServiceBridge extends ServiceControl {
    final PushMessageService service;
    public ServiceBridge(final PushMessageService service) {
        this.service = service;
    }

    @Override
    public final void stop() {
        // Every call fetches the client from the service again rather than keeping a reference.
        PushMessageService.getPushClient(service).stop();
    }

    @Override
    public final void start() {
        PushMessageService.getPushClient(service).start();
    }

    @Override
    public final void setInterval(final int interval) {
        // The pause between polls, in ms, as the request_interval extra sets it.
        PushMessageService.getPushClient(service).retryDelay = interval;
    }
}
