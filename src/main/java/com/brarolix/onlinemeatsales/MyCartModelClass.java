/*
 * Holds one cart entry: a type, a product identifier, and the line's total price, quantity and
 * weight. Values are set once through the five-argument constructor and read back through getters,
 * as no setters exist.
 */
package com.brarolix.onlinemeatsales;

public class MyCartModelClass {
    public String type;
    public String productId;

    /**
     * Package-private and capitalised, so outside the package these totals are reachable only
     * through the getters below.
     */
    int TotalPrice;
    int TotalQuantity;
    float TotalWeight;

    public MyCartModelClass() {
    }

    public MyCartModelClass(String type, String productId, int totalPrice, int totalQuantity, float totalWeight) {
        this.type = type;
        this.productId = productId;
        TotalPrice = totalPrice;
        TotalQuantity = totalQuantity;
        TotalWeight = totalWeight;
    }

    public String getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }

    public int getTotalPrice() {
        return TotalPrice;
    }

    public int getTotalQuantity() {
        return TotalQuantity;
    }

    public float getTotalWeight() {
        return TotalWeight;
    }

}
