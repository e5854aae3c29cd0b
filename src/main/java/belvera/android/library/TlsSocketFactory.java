/*
 * Wraps the socket factory of a given SSLContext. Every createSocket overload passes its arguments
 * to the delegate unchanged and then runs the result through disableProtocols, which replaces the
 * enabled protocol list of any SSLSocket. Cipher-suite queries go straight to the delegate.
 */
package belvera.android.library;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    /**
     * Sockets that are not SSLSocket instances are returned as they are.
     */
    private static Socket disableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(
                    new String[] {});
        }
        return socket;
    }

    TlsSocketFactory(@NonNull final SSLContext context) {
        // The delegate factory is taken once, when the object is constructed.
        this.delegate = context.getSocketFactory();
    }

    @NonNull
    @Override
    public final Socket createSocket() throws IOException {
        return disableProtocols(this.delegate.createSocket());
    }

    @NonNull
    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @NonNull
    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @NonNull
    @Override
    public final Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; with autoClose true, closing the returned socket
        // also closes s.
        return disableProtocols(this.delegate.createSocket(s, host, port, autoClose));
    }

    @NonNull
    @Override
    public final Socket createSocket(String host, int port) throws
            IOException, UnknownHostException {
        return disableProtocols(this.delegate.createSocket(host, port));
    }

    @NonNull
    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        return disableProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @NonNull
    @Override
    public final Socket createSocket(InetAddress host, int port)
            throws IOException {
        return disableProtocols(this.delegate.createSocket(host, port));
    }

    @NonNull
    @Override
    public final Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return disableProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
    }
}
