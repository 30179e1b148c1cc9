// Stand-in for the remote-config host (config/RemoteConfigDataDownloadService): serves
// bizcal2/remoteconfig.json as the run stores it with setConfig; 404 until one is stored. The
// setting remoteconfig.url points the app at it.
package extras.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class RemoteConfigServer extends LocalServer {

    private volatile String mConfig;
    private volatile int mRequests;

    private RemoteConfigServer() {
        super("remoteconfig.url");
    }

    public static RemoteConfigServer start(String json) {
        RemoteConfigServer server = new RemoteConfigServer();
        server.mConfig = json;
        server.listen();
        return server;
    }

    public int requests() {
        return mRequests;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        mRequests++;
        boolean known = "/bizcal2/remoteconfig.json".equals(exchange.getRequestURI().getPath());
        send(exchange, "application/json", known ? mConfig : null);
    }
}
