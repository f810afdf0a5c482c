package it.mahd.taxidriver.model;

/**
 * Meter figures of a finished trip (trip id, money, distance) for the server.
 */
public class UpdateTaxiMeter {
    private int id;
    private int money;
    private int distance;

    public UpdateTaxiMeter(int id, int money, int distance) {
        this.id = id;
        this.money = money;
        this.distance = distance;
    }
}
