package com.zenredor.sirix.utils;

/**
 * Supplies a short brand identifier string.
 */
public interface BrandIdentifier {

    public String getBrandIdentifier();
}
