/*
 * Holds one process-wide flag that MessagingService reads when choosing the screen a notice opens.
 */
package com.zalranix.guatemala;

/**
 * INSTANCE is true while MainActivity exists, so a tapped notice can open its screen directly.
 */
public class Inicialize {

    public static boolean INSTANCE = false;
}
