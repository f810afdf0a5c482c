package it.mahd.taxidriver.event;

/**
 * Asks the service to connect to or disconnect from the taximeter (ConnectBluetoothActivity), and
 * tells the screens the link state (the service posts it sticky with CONNECTED / DISCONNECTED).
 */
public class BluetoothEvent {
    public enum BluetoothCommand {
        CONNECT, DISCONNECT, CONNECTED, DISCONNECTED
    }

    private BluetoothCommand command;
    private String address;
    private String name;

    public BluetoothEvent(BluetoothCommand command, String address, String name) {
        this.command = command;
        this.address = address;
        this.name = name;
    }

    public BluetoothCommand getCommand() {
        return command;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
