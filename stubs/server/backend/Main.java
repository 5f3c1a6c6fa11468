// Part of the stand-in for the app's backend server: the command-line start.
package backend;

/** Starts the backend stand-in on args[0] (default 0 = a free port) and keeps it running. */
public class Main {
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        BackendServer server = BackendServer.start(port);
        server.log = true;
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
