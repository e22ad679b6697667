/*
 * Maps connection states to the numbers 0 to 5 and back again. Over that range, value() and
 * valueOf(int) undo each other.
 */
package www.app.rbclw.aclw.model;

/**
 * Each constant's value matches its declaration order, 0 to 5.
 */
public enum ConnectionState {
    Padding(0),
    Open(1),
    Close(2),
    Stop(3),
    Error(4),
    ConnectError(5);

    private ConnectionState(int value) {
        this.value = value;
    }

    /**
     * Set to 0 before the constructor body runs, then overwritten with each constant's own number.
     */
    private int value = 0;

    public int value() {
        return value;
    }

    /**
     * Any number outside 0-5 returns null, so callers must check for it.
     */
    public static ConnectionState valueOf(int value) {
        ConnectionState state = null;
        switch (value) {
            case 0:
                state = ConnectionState.Padding;
                break;
            case 1:
                state = ConnectionState.Open;
                break;
            case 2:
                state = ConnectionState.Close;
                break;
            case 3:
                state = ConnectionState.Stop;
                break;
            case 4:
                state = ConnectionState.Error;
                break;
            case 5:
                state = ConnectionState.ConnectError;
                break;
        }
        return state;
    }
}
