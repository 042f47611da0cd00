// Stand-in for ToBid / WindMill (com.windmill.sdk): the price an adapter bids.
package com.windmill.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "BidPrice(" + price + ")";
    }
}
