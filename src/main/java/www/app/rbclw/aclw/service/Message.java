/*
 * Keeps one socket connection as a service and links it to broadcasts. onCreate builds the shared
 * SocketClient, subscribes to its messages and closes, and registers CommandReceiver for outgoing
 * commands. onStart and each command call ensureConnected, which opens and connects only when the
 * client is not Open. Incoming messages arrive on the socket's receive thread; one branch stores
 * deviceId and the other rebroadcasts the message with the Recevice action.
 */
package www.app.rbclw.aclw.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import www.app.rbclw.aclw.model.ConnectionState;
import www.app.rbclw.aclw.util.SocketClient;

public class Message extends Service implements SocketClient.MessageListener, SocketClient.ConnectListener {

    /**
     * Set from field 2 of an incoming message and null until one arrives; string concatenation in
     * CommandReceiver then sends the text null in its place.
     */
    String deviceId;
    /**
     * Static, so that CommandReceiver and ensureConnected reach the same client; each run of
     * onCreate replaces it.
     */
    static SocketClient socketClient;

    private BroadcastReceiver commandReceiver = new CommandReceiver(this);

    @Override
    public IBinder onBind(Intent arg0) {
        Log.v("Message", "ServiceDemo onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Log.v("Message", "ServiceDemo onCreate");
        super.onCreate();
        // Allows network calls on the main thread, where onStart and CommandReceiver run the
        // blocking connect and send of ensureConnected.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        socketClient = new SocketClient();
        socketClient.addMessageListener(this);
        socketClient.addConnectListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fw.gps.jjdz.aclw.Send");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only apps signed as this one hold the permission, so no other app's command is sent on.
            registerReceiver(commandReceiver, intentFilter, getPackageName() + ".permission.SEND_COMMAND", null);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v("Message", "ServiceDemo onStart");
        super.onStart(intent, startId);
        if (socketClient == null) {
            onCreate();
        }
        ensureConnected();
    }

    /**
     * Returns true when the client is already Open or has just connected. It returns false when
     * there is no client or connect fails, which leaves state at ConnectError so that the next
     * call opens a fresh channel.
     */
    static boolean ensureConnected() {
        if (socketClient == null) {
            return false;
        }
        if (socketClient.state != ConnectionState.Open) {
            socketClient.open();
            if (!socketClient.connect()) {
                return false;
            }
            socketClient.send("");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // close sets the Stop state, which ends the receive loop and calls onClosed before the
        // socket shuts.
        socketClient.close();
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("Message", "ServiceDemo onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onMessage(String msg) {
        Log.i("Message.onReceive", msg);
        try {
            // Fields are separated by commas, and field 1 picks the branch; a message with fewer
            // than two fields throws here, and the catch logs it.
            String[] msgs = msg.split(",");
            if (msgs[1].equals("")) {
                deviceId = msgs[2];
            } else {
                Intent broadcast = new Intent();
                broadcast.setAction("com.fw.gps.jjdz.aclw.Recevice");
                broadcast.putExtra("Command", msgs[1]);
                String parameter = "";
                // Fields from index 3 on are joined again with commas. For example, a,CMD,7,x,y
                // gives Command CMD and Parameter x,y; with three fields or fewer, no Parameter
                // extra is added and field 2 is not forwarded.
                for (int i = 3; i < msgs.length; i++) {
                    parameter += msgs[i] + ",";
                }
                if (parameter.length() > 0) {
                    parameter = parameter.substring(0, parameter.length() - 1);
                    broadcast.putExtra("Parameter", parameter);
                }
                sendBroadcast(broadcast);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
