/*
 * Pairs an int command with an int status; the no-argument constructor leaves both at 0, which is
 * neither ERR nor OK.
 */
package it.mahd.taxidriver.event;

public class ServiceCMDEvent {
    public static final int ERR = 1;
    public static final int OK = 2;


    private int Command;
    private int status;

    public int getCommand() {
        return Command;
    }

    public void setCommand(int command) {
        Command = command;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ServiceCMDEvent(int command, int status) {
        Command = command;
        this.status = status;
    }

    public ServiceCMDEvent() {
    }
}
