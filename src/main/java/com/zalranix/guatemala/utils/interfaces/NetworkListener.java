/*
 * Single-method callback that receives one boolean flag named isConnect.
 */
package com.zalranix.guatemala.utils.interfaces;

public
interface NetworkListener {

    void response(boolean isConnect);
}
