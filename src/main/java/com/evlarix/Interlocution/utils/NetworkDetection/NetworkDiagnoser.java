package com.evlarix.Interlocution.utils.NetworkDetection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks the way to one server: the app and device, the network state, the server's address and a
 * TCP connection to it. Each line goes to the listener as it is found; the whole log at the end.
 * The server is given as a host or a URL (its port is used; 80 otherwise).
 */
public class NetworkDiagnoser {
    private final Context context;
    private final String server;
    private final DiagnosisListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    private String version = "";
    private String deviceId = "";
    private boolean verbose;

    public NetworkDiagnoser(Context context, String server, DiagnosisListener listener) {
        this.context = context;
        this.server = server;
        this.listener = listener;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getVerbose() {
        return verbose;
    }

    /** With verbose on, the address lookup and connection times are logged too. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void start() {
        new Thread(this::run, "network-diagnosis").start();
    }

    private void run() {
        try {
            Uri uri = Uri.parse(server.contains("://") ? server : "http://" + server);
            String host = uri.getHost();
            int port = uri.getPort() > 0 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            line("应用版本: " + version);
            line("设备ID: " + deviceId);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            line("当前网络: " + (info != null && info.isConnected() ? info.getTypeName() : "未连接"));
            long t = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) ips.append(ips.length() == 0 ? "" : ",").append(a.getHostAddress());
            line("域名解析: " + host + " -> " + ips + (verbose ? " (" + (System.currentTimeMillis() - t) + "ms)" : ""));
            t = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(addresses[0], port), 3000);
                line("TCP连接 " + host + ":" + port + ": 成功" + (verbose ? " (" + (System.currentTimeMillis() - t) + "ms)" : ""));
            }
            final String all = log.toString();
            main.post(() -> listener.onDiagnosisDone(all));
        } catch (final Exception e) {
            main.post(() -> listener.onDiagnosisError(e));
        }
    }

    private void line(String text) {
        final String l = text + "\n";
        log.append(l);
        main.post(() -> listener.onDiagnosisLog(l));
    }
}
