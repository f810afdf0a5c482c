package it.mahd.taxidriver.event;

/**
 * Asks the service to connect to or disconnect from the taximeter (ConnectBluetoothActivity), and
 * tells the screens the link state (the service posts it sticky with CONNECTED / DISCONNECTED).
 */
public class BluetoothEvent {
    public enum BluetoothCommand {
        /**
         * CONNECT and DISCONNECT are requests to the service; CONNECTED and DISCONNECTED are the
         * state it reports.
         */
        CONNECT, DISCONNECT, CONNECTED, DISCONNECTED
    }

    private BluetoothCommand command;

    public BluetoothEvent(BluetoothCommand command) {
        this.command = command;
    }

    public BluetoothCommand getCommand() {
        return command;
    }
}
