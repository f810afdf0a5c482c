package it.mahd.taxidriver.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the payment screens get as the "serialize_data" extra: trip id, passenger name, fare,
 * promotion, the extra fees by name and the card payment request.
 */
public class BundelThanhToanModel implements Serializable {
    /**
     * Travels as an intent extra, so every field must stay Serializable; this includes
     * ThanhToanModel.
     */
    private String idCuoc;
    private String name;
    private double money;
    private double promotion;
    /**
     * Extra fee name to amount.
     */
    private HashMap<String, Double> hashMap;
    private ThanhToanModel thanhToanModel;

    public BundelThanhToanModel(String idCuoc, String name, double money, double promotion,
                                HashMap<String, Double> hashMap, ThanhToanModel thanhToanModel) {
        this.idCuoc = idCuoc;
        this.name = name;
        this.money = money;
        this.promotion = promotion;
        // Stores the caller's map itself, so later changes to it show here.
        this.hashMap = hashMap;
        this.thanhToanModel = thanhToanModel;
    }

    public String getIdCuoc() {
        return idCuoc;
    }

    public String getName() {
        return name;
    }

    public double getMoney() {
        return money;
    }

    public double getPromotion() {
        return promotion;
    }

    public HashMap<String, Double> getHashMap() {
        return hashMap;
    }

    public ThanhToanModel getThanhToanModel() {
        return thanhToanModel;
    }
}
