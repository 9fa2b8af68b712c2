// Stand-in for the app's push notification server: a TCP server on 127.0.0.1 that keeps each
// connection the app's push service opens and writes every message to all of them as one line of
// JSON {"title":..,"message":..}.
package server;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PushServer {

    private final ServerSocket socket;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private PushServer(ServerSocket socket) {
        this.socket = socket;
    }

    public static PushServer start(int port) throws Exception {
        PushServer server = new PushServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        Thread accept = new Thread(server::accept, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private void accept() {
        try {
            while (true) {
                clients.add(socket.accept());
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public synchronized void send(String title, String message) {
        byte[] line = ("{\"title\":" + BackendServer.json(title) + ",\"message\":" + BackendServer.json(message)
                + "}\n").getBytes(UTF_8);
        for (Socket client : clients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(line);
                out.flush();
            } catch (IOException e) {
                // the app went away
                clients.remove(client);
                close(client);
            }
        }
    }

    public void stop() {
        close(socket);
        for (Socket client : clients) {
            close(client);
        }
        clients.clear();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
