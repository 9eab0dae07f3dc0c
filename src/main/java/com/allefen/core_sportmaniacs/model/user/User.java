/*
 * User profile data: identity strings (id, email, name, two surnames, info), a nested photo holder
 * and a block of lead fields. The id, info and photo have getters only. The email, the name fields
 * and every lead field have both a getter and a setter, so they can be edited in place.
 */
package com.allefen.core_sportmaniacs.model.user;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Has no setter, so the id can only come in through field access such as deserialization.
     */
    private String id;
    private String email;
    private String name;
    private String surname;
    private String surname2;
    /**
     * Read-only like id; no setter exists for info.
     */
    private String info;
    private UserPhoto userPhoto;

    // Lead fields: read and written by name through reflection (get<Key>/set<Key>)
    private String phone;
    private String gender;
    /**
     * Kept as a plain string; no date format is enforced anywhere in this class.
     */
    private String birthday;
    private String dni;
    private String address;
    private String city;
    /**
     * The accessors keep the underscore (getPostal_code/setPostal_code), so a get/set name built
     * from the key postal_code matches them exactly. Renaming the field or its accessors breaks
     * that match.
     */
    private String postal_code;
    private String country;
    private String club;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Like every setter here, this stores the value as given, with no trimming or validation, and
     * null is accepted.
     */
    public void setEmail(String email) {
        this.email = email;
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

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getInfo() {
        return info;
    }

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    /**
     * Holds two photo variants as strings, sm and md; each has a setter, and sm also has a getter.
     */
    public static class UserPhoto implements Serializable {

        private String sm;
        private String md;

        public String getSm() {
            return sm;
        }

        public void setSm(String sm) {
            this.sm = sm;
        }

        public void setMd(String md) {
            this.md = md;
        }
    }
}
