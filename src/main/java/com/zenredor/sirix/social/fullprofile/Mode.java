/*
 * Layout direction that decides which position each page type occupies in the pager.
 */
package com.zenredor.sirix.social.fullprofile;

public enum Mode {
    LTR,
    RTL
}
