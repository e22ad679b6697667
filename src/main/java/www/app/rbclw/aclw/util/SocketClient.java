/*
 * Holds one blocking TCP connection that carries UTF-8 text messages ending in '#'. Calls must go
 * open, then connect: open makes a fresh channel and ReceiveThread in the Padding state, and
 * connect acts only in that state, marking the client Open and starting the thread. The thread
 * runs receiveLoop, which decodes incoming bytes and passes each complete message to every
 * MessageListener on that thread, while send writes from the caller's thread. Either close or the
 * loop itself, when a read yields nothing, sets Stop and closes the channel, telling every
 * ConnectListener first.
 */
package www.app.rbclw.aclw.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import www.app.rbclw.aclw.model.ConnectionState;

public class SocketClient {
    private String host = "";
    private int port = 7700;
    public ConnectionState state;
    private SocketChannel channel;
    private Thread receiveThread;

    private Vector<MessageListener> messageListeners = new Vector<MessageListener>();
    private Lock listenersLock = new ReentrantLock();

    private Vector<ConnectListener> connectListeners = new Vector<ConnectListener>();
    private Lock connectLock = new ReentrantLock();
    private Lock closeLock = new ReentrantLock();

    public int bufferSize = 8192;
    public ByteBuffer readBuffer = ByteBuffer.allocate(bufferSize);
    public ByteBuffer writeBuffer = ByteBuffer.allocate(bufferSize);
    /**
     * Built once when the object is made, from the values host and port have at that time;
     * changing those fields later does not change where connect goes.
     */
    InetSocketAddress address = new InetSocketAddress(host, port);
    private StringBuffer pending = new StringBuffer();
    // Bytes of a character that the last read cut off; they wait at the buffer's start.
    private int carried = 0;

    public void open() {
        state = ConnectionState.Padding;
        try {
            channel = SocketChannel.open();
            // A Thread can start only once, so each reconnection must call open again to get a new
            // one.
            receiveThread = new ReceiveThread(this);
        } catch (IOException ex) {
            Log.e("AsyncClient.AsyncClient", ex.getMessage());
        }
    }

    public boolean connect() {
        try {
            // In any other state connect does nothing and still returns true, for example on a
            // second call while Open.
            if (state == ConnectionState.Padding) {
                Log.i("AsyncClient.Start", "Connecting now...");
                channel.connect(address);
                while (!channel.finishConnect()) {
                }
                Log.i("AsyncClient.Start", "Connection has been established!...");
                // State becomes Open before the thread starts because receiveLoop exits at once
                // unless it sees Open.
                state = ConnectionState.Open;
                receiveThread.start();
                Log.i("AsyncClient.Start", "Start Receive");
            }
        } catch (Exception ex) {
            state = ConnectionState.ConnectError;
            return false;
        }
        return true;
    }

    public void close() {
        state = ConnectionState.Stop;
        receiveThread = null;
        closeSocket();
    }

    public boolean send(String message) {
        return sendWithRetry(message, 0);
    }

    /**
     * Only an IOException triggers a retry, and retries stop after the attempt with retryCount 6,
     * so there are seven writes at most. A client whose state is not Open returns false without
     * writing.
     */
    private boolean sendWithRetry(String message, int retryCount) {
        try {
            if (state == ConnectionState.Open) {
                // The encoded message must fit in bufferSize bytes, 8192 by default; a longer one
                // makes arraycopy throw an exception that the IOException catch does not handle.
                byte[] buf = message.getBytes("UTF8");
                System.arraycopy(buf, 0, writeBuffer.array(), 0, buf.length);
                // After clear the position is 0, so flip sets both position and limit to 0; the
                // next line then sets the limit to the message length so that only its bytes are
                // written.
                writeBuffer.flip();
                writeBuffer.limit(buf.length);
                while (writeBuffer.hasRemaining()) {
                    channel.write(writeBuffer);
                }
                Log.i("AsyncClient.Send", message);
                writeBuffer.clear();
                return true;
            }
        } catch (IOException ex) {
            Log.e("AsyncClient.Send", ex.getMessage());
            if (retryCount <= 5) {
                return sendWithRetry(message, retryCount + 1);
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Runs on ReceiveThread while state is Open. Each read lands after any carried bytes, and a
     * read that returns 0 or -1, or fails, closes the client and ends the loop.
     */
    final void receiveLoop() {
        int size = 0;
        while (state == ConnectionState.Open) {
            readBuffer.clear();
            readBuffer.position(carried);
            try {
                size = channel.read(readBuffer);
            } catch (IOException e) {
                size = 0;
                e.printStackTrace();
            }
            if (size > 0) {
                readBuffer.flip();
                byte[] readData = null;
                String receiveText = null;
                try {
                    int total = carried + size;
                    // A character cut off at the end waits for its other bytes: the trailing
                    // continuation bytes are counted, then their lead byte tells if more follow.
                    int tail = 0;
                    while (tail < 3 && tail < total && (readBuffer.get(total - 1 - tail) & 0xC0) == 0x80) {
                        tail++;
                    }
                    // When no non-continuation byte is found within the total, lead becomes 0, so
                    // length is 1 and nothing is carried.
                    int lead = tail < total ? readBuffer.get(total - 1 - tail) & 0xFF : 0;
                    int length = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
                    // Example: with carried 0 and a 5-byte read ending E4 B8, tail is 1 and lead
                    // E4 gives length 3, which is more than 2, so carried is 2 and 3 bytes are
                    // decoded now. If the read ends E4 B8 AD instead, tail is 2, length is 3 and
                    // carried is 0.
                    carried = length > tail + 1 ? tail + 1 : 0;
                    readData = new byte[total - carried];
                    System.arraycopy(readBuffer.array(), 0, readData, 0, readData.length);
                    receiveText = new String(readData, "UTF-8");
                    // Moves the carried bytes to the start of the buffer, where the next read
                    // appends after them.
                    System.arraycopy(readBuffer.array(), readData.length, readBuffer.array(), 0, carried);
                    Log.i("AsyncClient.Receive", receiveText);
                    pending.append(receiveText);
                    // each message ends with '#'
                    while (pending.indexOf("#") >= 0) {
                        // For example, pending A#B#C dispatches A, then B, and keeps C until a
                        // later read brings its '#'. Listeners run on this thread, so a slow
                        // listener delays reading.
                        dispatchMessage(pending.substring(0, pending.indexOf("#")));
                        pending.delete(0, pending.indexOf("#") + 1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // close sets Stop, so Message.ensureConnected sees a state that is not Open and
                // calls open and connect again.
                close();
                return;
            }
        }
    }

    private void closeSocket() {
        closeLock.lock();
        try {
            // Only an open channel in the Stop state is closed, and listeners get onClosed before
            // the socket shuts; if shutting down throws, the channel is closed directly.
            if (channel.isOpen()) {
                if (state == ConnectionState.Stop) {
                    Log.i("AsyncClient.CloseSocket", "Socket has been closed...");
                    notifyClosed();
                    if (!channel.socket().isClosed()) {
                        channel.socket().shutdownInput();
                        channel.socket().shutdownOutput();
                        channel.socket().close();
                    }
                    channel.close();
                }
            }
        } catch (IOException ex) {
            Log.e("AsyncClient.CloseSocket", ex.getMessage());
            try {
                channel.close();
            } catch (IOException closeError) {
                Log.e("AsyncClient.CloseSocket", closeError.getMessage());
            }
        } finally {
            closeLock.unlock();
        }
    }

    public void addMessageListener(MessageListener messageListener) {
        listenersLock.lock();
        try {
            messageListeners.addElement(messageListener);
        } finally {
            listenersLock.unlock();
        }
    }

    public void dispatchMessage(String msg) {
        // Walks the Vector without listenersLock and calls the listeners in the order they were
        // added.
        for (Enumeration<MessageListener> e = messageListeners.elements(); e.hasMoreElements(); ) {
            MessageListener messageListener = e.nextElement();
            messageListener.onMessage(msg);
        }
    }

    public void addConnectListener(ConnectListener connectListener) {
        connectLock.lock();
        try {
            connectListeners.addElement(connectListener);
        } finally {
            connectLock.unlock();
        }
    }

    public void notifyClosed() {
        for (Enumeration<ConnectListener> e = connectListeners.elements(); e
                .hasMoreElements(); ) {
            ConnectListener connectListener = e.nextElement();
            connectListener.onClosed();
        }
    }

    public interface MessageListener extends EventListener {
        public void onMessage(String msg);
    }

    public interface ConnectListener extends EventListener {
        public void onClosed();
    }
}
