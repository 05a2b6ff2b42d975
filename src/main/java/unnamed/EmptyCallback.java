/*
 * Memberless PlayerCallback that SdkEnvironment installs as its default callback.
 */
package unnamed;

final class EmptyCallback implements PlayerCallback {

}
