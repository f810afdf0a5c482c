package it.mahd.taxidriver.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Card payment request of one trip: the card code read from its QR, the trip id, the amount and the
 * SHA-256 signature of card and trip.
 */
public class ThanhToanModel implements Serializable {
    private String MaThe;
    private String IdCuoc;
    private String Amount;
    private String Hash;

    public ThanhToanModel(String idCuoc) {
        this.IdCuoc = idCuoc;
    }

    public void setMaThe(String maThe) {
        this.MaThe = maThe;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public void setHash(String hash) {
        this.Hash = hash;
    }

    /**
     * Hex SHA-256 of "card code|trip id" (an absent one counts as ""), the request's signature.
     */
    public String getSHA256() {
        String text = (MaThe == null ? "" : MaThe) + "|" + (IdCuoc == null ? "" : IdCuoc);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The JSON body of the payment request.
     */
    public String toPostContent() {
        return new Gson().toJson(this);
    }
}
