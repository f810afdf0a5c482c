package it.mahd.taxidriver.event;

/**
 * Posted sticky by AdsunService to the login and app-type screens: LOGIN_AVAILIBLE once the
 * service runs with a token, so they may go on to the main screen.
 */
public class ServiceToLoginEvent {
    public enum ServiceCommand {
        /**
         * Sticky, so a screen that registers after the post still receives it.
         */
        LOGIN_AVAILIBLE
    }

    private ServiceCommand command;

    public ServiceToLoginEvent(ServiceCommand command) {
        this.command = command;
    }

    public ServiceCommand getCommand() {
        return command;
    }
}
