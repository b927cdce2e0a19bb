/*
 * Serializable so an Intent extra can carry it; a field stays null when its message key is
 * missing.
 */
package com.zalranix.guatemala.model;

import java.io.Serializable;

/**
 * A pushed notice, handed between screens under Type.NOTIFICATION.
 */
public class Notification implements Serializable {

    public String title;
    public String description;
    public String image;
    public String link;
}
