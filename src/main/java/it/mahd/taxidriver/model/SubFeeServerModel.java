/*
 * Carries one fee item with a description, a name and an integer value, read from or written to an
 * org.json object under the keys Description, Name and Value; the Gson names on the fields use the
 * same keys.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class SubFeeServerModel {

    /**
     * Description : abc
     * Name : abc
     * Value : 0
     */

    @SerializedName("Description")
    private String description;
    @SerializedName("Name")
    private String name;
    @SerializedName("Value")
    private int value;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public SubFeeServerModel(JSONObject jsonObject) {
        // A null object leaves description and name null and value 0.
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string and optInt gives 0 when a key is missing, so an absent
        // key never leaves null here.
        description = jsonObject.optString("Description");
        name = jsonObject.optString("Name");
        value = jsonObject.optInt("Value");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Description", description);
            jsonObject.put("Name", name);
            jsonObject.put("Value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
