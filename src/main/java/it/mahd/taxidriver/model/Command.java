package it.mahd.taxidriver.model;

/**
 * A taximeter command line ("*$$$$$$,METER|VACANT|096#\r\n") on the EventBus. Screens post it with
 * type 0; the service writes it to the meter and posts it back with type 2 when the meter answered
 * it, or 1 when it could not be sent or got no answer.
 */
public class Command {
    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_SENT = 2;

    private String cmd;
    private int type;

    /**
     * Leaves type at 0, which is TYPE_REQUEST, until something else sets it.
     */
    public Command() {
    }

    public Command(String cmd, int type) {
        this.cmd = cmd;
        this.type = type;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getType() {
        return type;
    }
}
