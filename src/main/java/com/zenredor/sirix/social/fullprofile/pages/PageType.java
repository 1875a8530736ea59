/*
 * Keys identifying each profile page, used to find pages and to map them to positions.
 */
package com.zenredor.sirix.social.fullprofile.pages;

public enum PageType {
    STREAM,
    POSITIONS,
    PORTFOLIO,
    COMMUNITY
}
