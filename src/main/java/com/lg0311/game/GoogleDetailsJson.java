/*
 * Plain holder for one product's details, serialized with Gson and sent to Unity.
 */
package com.lg0311.game;

public class GoogleDetailsJson {
    public String skuType;
    public String productId;
    public String formattedPrice;
}
