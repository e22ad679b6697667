/*
 * Runs the client's receiveLoop on its own thread until the loop returns.
 */
package www.app.rbclw.aclw.util;

class ReceiveThread extends Thread {
    final SocketClient client;

    ReceiveThread(SocketClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        client.receiveLoop();
    }
}
