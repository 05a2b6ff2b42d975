package unnamed;

/**
 * Held by StatisticsManager; crashes themselves are reported through UncaughtHandlerWrapper.
 */
final class ErrorHandler {
}
