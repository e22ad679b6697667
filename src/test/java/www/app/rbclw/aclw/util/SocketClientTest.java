/*
 * Checks, over a real loopback socket, how SocketClient splits a stream of '#'-terminated text: a
 * leading '#' must yield an empty message, and a UTF-8 character split across two writes must
 * still arrive whole in the next message.
 */
package www.app.rbclw.aclw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @Test
    public void messagesAfterAnEmptyOneAndAcrossACutCharacterArriveWhole() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getLocalPort.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketClient client = new SocketClient();
            // The listener may add from a thread other than the one polling the size below.
            List<String> received = new CopyOnWriteArrayList<String>();
            client.addMessageListener(received::add);
            client.address = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort());
            client.open();
            assertTrue(client.connect());
            try (Socket platform = server.accept()) {
                OutputStream out = platform.getOutputStream();
                byte[] bytes = "#C2,1,R1,粤B12345#".getBytes("UTF-8");
                int cut = "#C2,1,R1,".length() + 1; // inside the three bytes of 粤
                // The prefix is nine one-byte characters, so writing ten bytes sends only the lead
                // byte of 粤.
                out.write(bytes, 0, cut);
                out.flush();
                // The pause lets the client read the first part on its own, so the character must
                // be joined across two reads.
                Thread.sleep(300);
                out.write(bytes, cut, bytes.length - cut);
                out.flush();
                // Polls every 20 ms for up to five seconds until both messages are in.
                long end = System.currentTimeMillis() + 5000;
                while (received.size() < 2 && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                // The empty string comes from the '#' that opens the stream.
                assertEquals(Arrays.asList("", "C2,1,R1,粤B12345"), received);
            } finally {
                client.close();
            }
        }
    }
}
