/*
 * Serializable record holding an id, a dorsal, a name, a surname, a club, time values, several
 * position numbers, an average and a weight, all read and written through plain accessors.
 * Primitive fields read as zero when never set, while time, rawTime and mNew can be null.
 * composeFullName is the only method that derives a value.
 */
package com.allefen.core_copernico.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Leader implements Serializable {

    protected String id;

    protected Long time;

    protected double average;

    protected int pos;

    protected String dorsal;

    protected String name;

    protected String surname;

    protected String club;

    /**
     * Gson maps the JSON key new onto this field, because new is a Java keyword and cannot be used
     * as a field name.
     */
    @SerializedName("new")
    protected Boolean mNew;

    protected String split;

    protected int posGen;

    protected int posCat;

    protected double posNet;

    protected int posGenNet;

    protected int posCatNet;

    protected float weight;

    protected Long rawTime;

    public int getPosGen() {
        return posGen;
    }

    public void setPosGen(int posGen) {
        this.posGen = posGen;
    }

    public int getPosCat() {
        return posCat;
    }

    public void setPosCat(int posCat) {
        this.posCat = posCat;
    }

    public double getPosNet() {
        return posNet;
    }

    public void setPosNet(double posNet) {
        this.posNet = posNet;
    }

    public int getPosGenNet() {
        return posGenNet;
    }

    public void setPosGenNet(int posGenNet) {
        this.posGenNet = posGenNet;
    }

    public int getPosCatNet() {
        return posCatNet;
    }

    public void setPosCatNet(int posCatNet) {
        this.posCatNet = posCatNet;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    /**
     * Builds the display name: a null name becomes empty, and the surname follows one space only
     * when it is non-empty. Example: name N with surname S gives "N S", a null name with S gives "
     * S", and N with a null surname gives "N".
     */
    public String composeFullName() {
        String name = this.name;
        if (name == null)
            name = "";
        String surname = this.surname;
        if (surname != null && surname.length()>0)
            name += " " + surname;
        return name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public Boolean getmNew() {
        return mNew;
    }

    public void setmNew(Boolean mNew) {
        this.mNew = mNew;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public float getWeight() { return weight; }

    public void setWeight(float weight) { this.weight = weight; }

    public Long getRawTime() {
        return rawTime;
    }

    public void setRawTime(Long rawTime) {
        this.rawTime = rawTime;
    }
}
