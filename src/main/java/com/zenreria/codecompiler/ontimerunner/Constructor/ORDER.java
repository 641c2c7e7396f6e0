/*
 * Holds one delivery order as plain fields with a getter and setter for each, plus an empty
 * constructor and a full positional one. Customer, sender, shop and rider details are strings;
 * amount and charge are doubles; four int fields complete it. Status values such as delivered and
 * the timing fields are kept as strings, so callers compare text rather than flags. The adapter
 * reads the description, amount, charge and delivered state for each row, and copies most text
 * fields into the detail screen's argument array.
 */
package com.zenreria.codecompiler.ontimerunner.Constructor;

public class ORDER {
    private String customerName;
    private String customerContact;
    /**
     * The field starts with a capital letter, but its accessors are getCustomerAddress and
     * setCustomerAddress, so bean-style property lookups see the name customerAddress.
     */
    private String CustomerAddress;
    /**
     * The list adapter treats any value containing "http" as a prescription link rather than an
     * item name.
     */
    private String item;
    private String paymentMethod;
    private String taken;
    /**
     * The adapter treats "N" as not delivered and every other value as delivered; null is not
     * handled there.
     */
    private String delivered;
    private String key;
    private String shopId;
    private String deliveryName;
    private String deliveryContact;
    private int mainView;
    private int customerView;
    private int vendorView;
    private int deliveryView;
    /**
     * Total purchase amount, always formatted with two decimals for display.
     */
    private double amount;
    /**
     * Shown to the rider as their income in BDT and passed to the detail screen.
     */
    private double charge;
    private String senderName;
    private String senderAddress;
    private String date;
    private String vendortime;
    private String delivrytime;
    private String deliveryComplete;
    private String instruction;


    /**
     * Lets an empty order be created and then filled in field by field through the setters.
     */
    public ORDER() {
    }

    /**
     * Arguments are positional: eighteen strings, then four ints, then two doubles. The sender
     * fields come before the delivery fields here, unlike the field order above, so swapping two
     * strings compiles silently and corrupts the data.
     */
    public ORDER(String customerName, String customerContact, String customerAddress, String item, String paymentMethod, String taken, String delivered, String key, String shopId, String senderName, String senderAddress,
                 String deliveryName, String deliveryContact, String date,String vendortime,String delivrytime,String deliveryComplete,String instruction, int mainView, int customerView, int vendorView, int deliveryView, double amount, double charge) {
        this.customerName = customerName;
        this.customerContact = customerContact;
        // No "this." is needed because the field's capital letter keeps it distinct from the
        // parameter.
        CustomerAddress = customerAddress;
        this.item = item;
        this.paymentMethod = paymentMethod;
        this.taken = taken;
        this.delivered = delivered;
        this.key = key;
        this.shopId = shopId;
        this.senderName = senderName;
        this.senderAddress = senderAddress;
        this.deliveryName = deliveryName;
        this.deliveryContact = deliveryContact;
        this.date = date;
        this.vendortime = vendortime;
        this.delivrytime = delivrytime;
        this.deliveryComplete=deliveryComplete;
        this.instruction=instruction;
        this.mainView = mainView;
        this.customerView = customerView;
        this.vendorView = vendorView;
        this.deliveryView = deliveryView;
        this.amount = amount;
        this.charge=charge;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String taken) {
        this.taken = taken;
    }

    public String getDelivered() {
        return delivered;
    }

    public void setDelivered(String delivered) {
        this.delivered = delivered;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryContact() {
        return deliveryContact;
    }

    public void setDeliveryContact(String deliveryContact) {
        this.deliveryContact = deliveryContact;
    }

    public int getMainView() {
        return mainView;
    }

    public void setMainView(int mainView) {
        this.mainView = mainView;
    }

    public int getCustomerView() {
        return customerView;
    }

    public void setCustomerView(int customerView) {
        this.customerView = customerView;
    }

    public int getVendorView() {
        return vendorView;
    }

    public void setVendorView(int vendorView) {
        this.vendorView = vendorView;
    }

    public int getDeliveryView() {
        return deliveryView;
    }

    public void setDeliveryView(int deliveryView) {
        this.deliveryView = deliveryView;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVendortime() {
        return vendortime;
    }

    public void setVendortime(String vendortime) {
        this.vendortime = vendortime;
    }

    /**
     * The spelling of the getter must stay as is, since the adapter calls getDelivrytime directly.
     */
    public String getDelivrytime() {
        return delivrytime;
    }

    public void setDelivrytime(String delivrytime) {
        this.delivrytime = delivrytime;
    }

    /**
     * Sent to the detail screen as array entry 14, right after the delivery time.
     */
    public String getDeliveryComplete() {
        return deliveryComplete;
    }

    public void setDeliveryComplete(String deliveryComplete) {
        this.deliveryComplete = deliveryComplete;
    }

    /**
     * The last array entry given to the detail screen.
     */
    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
