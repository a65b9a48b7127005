/*
 * Holds static string constants for an email account and a Google Apps Script web-app endpoint.
 */
package com.brarolix.onlinemeatsales;

public class Utils {

    public static final String EMAIL = "orders@meatshop.example";
    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final String GoogleSheetsLink="https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec";

}
