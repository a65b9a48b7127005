/*
 * Holds one saved address as seven strings whose names match the keys the address form writes.
 * Firebase creates an instance through the no-argument constructor and fills it from a database
 * child; the list and default-address code read it back through the fields and getters.
 */
package com.brarolix.onlinemeatsales;

public class AddressModelClass {
    /**
     * All strings, so the "-" used for blank optional fields fits, and numbers keep any leading
     * zeros.
     */
    String Name,Mail,Address,AdditionalMobile,City,Mobile,PostalCode;

    /**
     * Required by Firebase's mapper, which creates the object before setting its values.
     */
    public AddressModelClass() {
    }

    public AddressModelClass(String name, String mail, String address, String additionalMobile, String city, String mobile, String postalCode) {
        Name = name;
        Mail = mail;
        Address = address;
        AdditionalMobile = additionalMobile;
        City = city;
        Mobile = mobile;
        PostalCode = postalCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMail() {
        return Mail;
    }

    public void setMail(String mail) {
        Mail = mail;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAdditionalMobile() {
        return AdditionalMobile;
    }

    public void setAdditionalMobile(String additionalMobile) {
        AdditionalMobile = additionalMobile;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }
}
