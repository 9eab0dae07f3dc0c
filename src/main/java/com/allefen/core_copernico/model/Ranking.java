/*
 * Leader subtype that adds a category, a location, a net average and a net time, and supports
 * copying.
 */
package com.allefen.core_copernico.model;

public class Ranking extends Leader implements Cloneable {

    private String category;

    private double averageNet;

    private String location;

    /**
     * Boxed Long, so getNet returns null until it is set or loaded.
     */
    private Long net;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAverageNet(double averageNet) {
        this.averageNet = averageNet;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Long getNet() {
        return net;
    }

    /**
     * Takes a primitive long, so once set, net is never null.
     */
    public void setNet(long net) {
        this.net = net;
    }

    /**
     * Makes a shallow copy through Object.clone, so object references held in inherited Leader
     * fields are shared with the original. Because the class implements Cloneable, the exception
     * cannot occur and is wrapped in an AssertionError.
     */
    @Override
    public Ranking clone() {
        try {
            return (Ranking) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
