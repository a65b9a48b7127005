/*
 * Holds one order as a plain data object: product, payment, delivery and customer details in
 * package-private fields, with a full constructor and a getter and setter for each value. Two
 * pairs are aliases. getKiyaOrderID and setKiyaOrderID use the same OrderID field as getOrderID
 * and setOrderID, and getRazorOrderId and setRazorOrderId use the RazorPayOrderId field of
 * getRazorPayOrderId and setRazorPayOrderId. No method validates, converts or derives anything;
 * every value is stored and returned as given.
 */
package com.brarolix.onlinemeatsales;

import androidx.annotation.NonNull;

public class Orders {
    /**
     * Dates and statuses are plain strings, so their format is whatever the caller wrote; nothing
     * here parses or compares them.
     */
    String Type,PaymentMethod,OrderedProducts,OrderedDate,SaveDate,CancelReason,DeliveryStatus,DeliveryDate,OrderID,CancelRequest;
    /**
     * Package-private, so other classes in this package can read and write these fields directly,
     * bypassing the setters.
     */
    String Name,Address,MailId,City,DeliveryType,ZipCOde,Mobile,AdditionalMobile,UserID,RazorPaymentId,RazorPayOrderId,Coupon,Suggestion,OrderStatus;
    /**
     * The amounts and the quantity are whole numbers, so a fractional amount has to be rounded by
     * the caller; Weight is the only value that keeps fractions.
     */
    int ProductQty,AmountToPay,ProductWiseAmount;
    float Weight;

    /**
     * A public no-argument constructor is what bean mappers such as Firebase's getValue(Class)
     * need to create an instance before setting its properties; until then every String is null
     * and every number 0.
     */
    public Orders(){

    }

    public Orders(String type, String paymentMethod, String orderedProducts, String orderedDate, String saveDate,
                  String cancelReason,String deliveryStatus, @NonNull String deliveryDate,@NonNull String OrderID, String cancelRequest,
                  String name, String address, String mailId, String city, String deliveryType,
                  String zipCOde, String mobile,String additionalMobile, @NonNull String userID, int productQty, int amountToPay,
                  int productWiseAmount, float weight,String razorPaymentId, String razorPayOrderId,String coupon,String suggestion,
                  String orderStatus) {
        Type = type;
        PaymentMethod = paymentMethod;
        OrderedProducts = orderedProducts;
        OrderedDate = orderedDate;
        SaveDate = saveDate;
        CancelReason = cancelReason;
        DeliveryStatus = deliveryStatus;
        DeliveryDate = deliveryDate;
        // this. is required because the parameter OrderID has the same name as the field and would
        // otherwise be assigned to itself.
        this.OrderID = OrderID;
        CancelRequest = cancelRequest;
        Name = name;
        Address = address;
        MailId = mailId;
        City = city;
        DeliveryType = deliveryType;
        ZipCOde = zipCOde;
        Mobile = mobile;
        AdditionalMobile = additionalMobile;
        UserID = userID;
        ProductQty = productQty;
        AmountToPay = amountToPay;
        ProductWiseAmount = productWiseAmount;
        Weight = weight;
        RazorPaymentId = razorPaymentId;
        RazorPayOrderId = razorPayOrderId;
        Coupon = coupon;
        Suggestion=suggestion;
        OrderStatus=orderStatus;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getSuggestion() {
        return Suggestion;
    }

    public void setSuggestion(String suggestion) {
        Suggestion = suggestion;
    }

    /**
     * Reads the same field as getKiyaOrderID, so both getters always return the same value.
     */
    public String getOrderID() {
        return OrderID;
    }

    /**
     * Also changes what getKiyaOrderID returns.
     */
    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * Reads the same field as getRazorOrderId.
     */
    public String getRazorPayOrderId() {
        return RazorPayOrderId;
    }

    /**
     * Also changes what getRazorOrderId returns.
     */
    public void setRazorPayOrderId(String razorPayOrderId) {
        RazorPayOrderId = razorPayOrderId;
    }

    public String getCoupon() {
        return Coupon;
    }

    public void setCoupon(String coupon) {
        Coupon = coupon;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public String getCancelRequest() {
        return CancelRequest;
    }

    public void setCancelRequest(String cancelRequest) {
        CancelRequest = cancelRequest;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getOrderedProducts() {
        return OrderedProducts;
    }

    public void setOrderedProducts(String orderedProducts) {
        OrderedProducts = orderedProducts;
    }

    public String getOrderedDate() {
        return OrderedDate;
    }

    public void setOrderedDate(String orderedDate) {
        OrderedDate = orderedDate;
    }

    public String getSaveDate() {
        return SaveDate;
    }

    public void setSaveDate(String saveDate) {
        SaveDate = saveDate;
    }

    public String getDeliveryStatus() {
        return DeliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        DeliveryStatus = deliveryStatus;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(@NonNull String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    /**
     * Alias of getOrderID; no separate field holds a Kiya order ID.
     */
    public String getKiyaOrderID() {
        return OrderID;
    }

    /**
     * Overwrites OrderID, the same field setOrderID sets, so whichever of the two setters runs
     * last decides the value.
     */
    public void setKiyaOrderID(@NonNull String kiyaOrderID) {
        this.OrderID = kiyaOrderID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMailId() {
        return MailId;
    }

    public void setMailId(String mailId) {
        MailId = mailId;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    public String getZipCOde() {
        return ZipCOde;
    }

    public void setZipCOde(String zipCOde) {
        ZipCOde = zipCOde;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAdditionalMobile() {
        return AdditionalMobile;
    }

    public void setAdditionalMobile(String additionalMobile) {
        AdditionalMobile = additionalMobile;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(@NonNull String userID) {
        UserID = userID;
    }

    public int getProductQty() {
        return ProductQty;
    }

    public void setProductQty(int productQty) {
        ProductQty = productQty;
    }

    public int getAmountToPay() {
        return AmountToPay;
    }

    public void setAmountToPay(int amountToPay) {
        AmountToPay = amountToPay;
    }

    public int getProductWiseAmount() {
        return ProductWiseAmount;
    }

    public void setProductWiseAmount(int productWiseAmount) {
        ProductWiseAmount = productWiseAmount;
    }

    public float getWeight() {
        return Weight;
    }

    public void setWeight(float weight) {
        Weight = weight;
    }

    public String getRazorPaymentId() {
        return RazorPaymentId;
    }

    public void setRazorPaymentId(String razorPaymentId) {
        RazorPaymentId = razorPaymentId;
    }

    /**
     * Alias of getRazorPayOrderId, returning the same field.
     */
    public String getRazorOrderId() {
        return RazorPayOrderId;
    }

    /**
     * Writes RazorPayOrderId, the field setRazorPayOrderId also sets; the later of the two calls
     * wins.
     */
    public void setRazorOrderId(String razorOrderId) {
        RazorPayOrderId = razorOrderId;
    }
}
