package com.zenredor.sirix.brand;

/**
 * Mode of application
 */
public enum AppMode {
    /* general mode for all features except copy traders */TRADE,
    /* social mode for copy traders */SOCIAL
    }
