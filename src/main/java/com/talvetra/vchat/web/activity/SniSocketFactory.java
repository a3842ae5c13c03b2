/*
 * Layers TLS over an already connected socket for one HttpsURLConnection. The SNI name it sends is
 * the connection's Host request header when set, else the host the caller passed.
 * createSocket(Socket, String, int, boolean) opens a fresh SSLSocket to the plain socket's remote
 * address on port i and sets SNI. It then checks the session against the platform's default
 * hostname verifier before returning the socket.
 */
package com.talvetra.vchat.web.activity;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 一个 TLS/SSL socket 工厂：用连接的 Host 请求头设置 SNI 主机名，并校验主机名。
 */
public class SniSocketFactory extends SSLSocketFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String tag = SniSocketFactory.class.getSimpleName();
    /**
     * The connection whose Host header names the server; read on each layered createSocket call.
     */
    private HttpsURLConnection connection;
    /**
     * Checked against the chosen host name, not the address connected to.
     */
    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public SniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{socket, s, new Integer(i), new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 63110, new Class[]{Socket.class, String.class, Integer.TYPE, Boolean.TYPE}, Socket.class);
        if (result.isSupported) {
            return (Socket) result.result;
        }
        // getRequestProperty ，返回 Host 属性对应的数据 的第一个。如果没有设置任何值，此方法将返回 null 。
        String host = connection.getRequestProperty("Host");

        if (host == null) {
            host = s;
        }

        VLog.info(tag, "customized createSocket. host: " + host);

        // Only the remote address is taken from the plain socket; the TLS socket is a new
        // connection to it.
        InetAddress address = socket.getInetAddress();
        if (b) {
            // b is autoClose: when set, the plain socket is closed, since the new TLS socket
            // replaces it.
            socket.close();
        }

        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // Connecting by address needs no new lookup; the host name reaches the server only through
        // SNI.
        SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, i);

        // 启用所有支持的协议
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        // SNI 在平台 android 4.2（api 17 +）. 下以文档记录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            VLog.info(tag, "Setting SNI hostname");
            // Must run before the handshake, which getSession below starts.
            sslSocketFactory.setHostname(ssl, host);
        } else {
            VLog.debug(tag, "No documented SNI support on Android <4.2, trying with reflection");
            try {
                Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                // Older sockets may expose a public setHostname. Any failure only logs, and the
                // handshake then goes ahead without SNI.
                setHostnameMethod.invoke(ssl, host);
            } catch (Exception e) {
                VLog.warn(tag, "SNI not useable");
            }
        }

        // 校验主机名
        SSLSession session = ssl.getSession();
        // getSession starts the handshake if needed and waits for it. The verifier then matches
        // host against that session's peer certificate.
        if (!hostnameVerifier.verify(host, session)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }

        VLog.info(tag, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                " using " + session.getCipherSuite());

        return ssl;

    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }
}
