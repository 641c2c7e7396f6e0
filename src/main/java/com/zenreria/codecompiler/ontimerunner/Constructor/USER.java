/*
 * Holds one app user as plain fields with getters and setters, plus an empty constructor and a
 * full positional one. Every field is a string except paidAmount, which is a whole-number int.
 */
package com.zenreria.codecompiler.ontimerunner.Constructor;

public class USER {
    private String Name;
    private String Password;
    private String Mobile;
    private String Address;
    private String deviceToken;
    private String catagory;
    private String permission;
    /**
     * Whole number only, unlike the double amounts and charges on orders.
     */
    private int paidAmount;


    /**
     * Allows an empty user to be created and then filled through the setters.
     */
    public USER() {
    }

    /**
     * All string arguments except the last, so passing two of them in the wrong order still
     * compiles.
     */
    public USER(String name, String password, String mobile, String address, String deviceToken, String catagory, String permission, int paidAmount) {
        // Capitalised fields do not clash with the lower-case parameters, so no "this." is needed.
        Name = name;
        Password = password;
        Mobile = mobile;
        Address = address;
        this.deviceToken = deviceToken;
        this.catagory = catagory;
        this.permission = permission;
        this.paidAmount = paidAmount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(int paidAmount) {
        this.paidAmount = paidAmount;
    }
}
