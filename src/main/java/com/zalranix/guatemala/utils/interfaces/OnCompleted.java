/*
 * Single-method callback that passes an id string and two further strings.
 */
package com.zalranix.guatemala.utils.interfaces;

public
interface OnCompleted {

    void onCamera(String id, String first, String second);
}
