package unnamed;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** HttpHelper's https sockets, from its TLS context. */
public final class SslContextSocketFactory extends SSLSocketFactory {

	public SslContextSocketFactory(SSLContext context) {
		super(context.getSocketFactory());
	}
}
