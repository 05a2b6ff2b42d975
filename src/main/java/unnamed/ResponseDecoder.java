package unnamed;

/**
 * The step every text body from the ad server passes through (AdNetworkManager.executeHttp). The
 * code names no encoding for these bodies, so the text is handed on as it came.
 */
public final class ResponseDecoder {

    public static String decode(String body) {
        return body;
    }
}
