/*
 * Pairs a distance string with a Begin and an End point; the five-argument constructor builds both
 * points from raw coordinates.
 */
package it.mahd.taxidriver.model;

public class UpdateDistance {

    private String distance;
    private End end;
    private Begin begin;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public End getEnd() {
        return end;
    }

    public void setEnd(End end) {
        this.end = end;
    }

    public Begin getBegin() {
        return begin;
    }

    public void setBegin(Begin begin) {
        this.begin = begin;
    }

    @Override
    public String toString() {
        return "ClassPojo [distance = " + distance + ", end = " + end + ", begin = " + begin + "]";
    }

    public UpdateDistance(String distance, double beginLat, double beginLng, double endLat, double endLng) {
        Begin begin = new Begin();
        // Begin takes its coordinates as text, so a beginLat of 21.5 is stored as "21.5", while
        // End below receives endLat and endLng as doubles.
        begin.setLat(String.valueOf(beginLat));
        begin.setLng(String.valueOf(beginLng));
        begin.setAddr("");
        this.begin = begin;
        End end = new End();
        end.setLat(endLat);
        end.setLng(endLng);
        end.setAddr("");
        this.distance = distance;
        this.end = end;
    }

    /**
     * Leaves distance, begin and end null, which toString prints as null.
     */
    public UpdateDistance() {

    }
}
