/*
 * Holds three fixed text constants that are read statically; it has no instance state.
 */
package com.brarolix.onlinemeatsales;

public class Config
{
    public static final String name = "Prime Butcher Shop";
    public static final String description = "New Notification from Admin";
    public static final String id = "Admin";
}
