/*
 * Enumerates five plain constants that have no fields, constructors or methods.
 */
package com.zalranix.guatemala.utils.enums;

public
enum Type {
    TYPE,
    NUMBER,
    LETTER,
    DATOS,
    NOTIFICATION
}
