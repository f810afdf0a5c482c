package it.mahd.taxidriver.network;

import java.io.Serializable;

/**
 * One promotion condition of a ride: a total between Min and Max gets Value (money or percent,
 * by the ride's ispercent flag). Model and SoCho name the car type and seat count it holds for
 * (empty / 0 means any car).
 */
public class ConditionModel implements Serializable {
    private double Min;
    private double Max;
    private double Value;
    private String Model;
    private int SoCho;

    public double getMin() {
        return Min;
    }

    public double getMax() {
        return Max;
    }

    public double getValue() {
        return Value;
    }

    public String getModel() {
        return Model;
    }

    public int getSoCho() {
        return SoCho;
    }
}
