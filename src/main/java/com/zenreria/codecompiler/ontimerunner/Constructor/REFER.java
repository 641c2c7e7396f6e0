package com.zenreria.codecompiler.ontimerunner.Constructor;

/**
 * Record stored at REFER/<refer number>/<key> for a customer who signed up with a refer number;
 * the getters name the stored properties.
 */
public class REFER {
    private String name;
    private String mobile;
    private String key;

    public REFER(String name, String mobile, String key) {
        this.name = name;
        this.mobile = mobile;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getKey() {
        return key;
    }
}
