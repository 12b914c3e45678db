/*
 * Holds one donor's blood group, district, city and mobile number as plain strings, with a getter
 * and a setter for each and no checks.
 */
package com.midalio.models;

import java.io.Serializable;

/**
 * Serializable donor record from the donor search; every field starts as "".
 */
public class donorPostModel implements Serializable {
    /**
     * Each field starts as "", so its getter returns an empty string rather than null until its
     * setter runs; a setter given null stores null.
     */
    String bloodgrop = "";
    String district = "";
    String city = "";
    String mobile = "";

    public String getBloodgrop() {
        return bloodgrop;
    }

    public void setBloodgrop(String bloodgrop) {
        this.bloodgrop = bloodgrop;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
