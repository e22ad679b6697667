package www.app.rbclw.aclw.model;

/**
 * Each constant's value matches its declaration order, 0 to 5.
 */
public enum FrameState {
    Padding(0),
    Open(1),
    Close(2),
    Stop(3),
    Error(4),
    ConnectError(5);

    private FrameState(int value) {
        this.value = value;
    }

    private int value = 0;

    public int Value() {
        return value;
    }

    /**
     * Any number outside 0-5 returns null, so callers must check for it.
     */
    public static FrameState ValueOf(int a) {
        FrameState state = null;
        switch (a) {
            case 0:
                state = FrameState.Padding;
                break;
            case 1:
                state = FrameState.Open;
                break;
            case 2:
                state = FrameState.Close;
                break;
            case 3:
                state = FrameState.Stop;
                break;
            case 4:
                state = FrameState.Error;
                break;
            case 5:
                state = FrameState.ConnectError;
                break;
        }
        return state;
    }
}
