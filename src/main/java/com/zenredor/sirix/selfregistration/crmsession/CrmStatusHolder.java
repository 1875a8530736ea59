package com.zenredor.sirix.selfregistration.crmsession;

/**
 * Exposes which registration forms the selected trading environment supports and the web form's
 * link.
 */
public interface CrmStatusHolder {
    /**
     * Checks if the CRM registration is supported.
     *
     * @return <code>true</code>  if CRM form is supported, otherwise <code>false</code>
     */
    boolean isCrmSupported();

    /**
     * Checks if the WEB registration is supported.
     *
     * @return <code>true</code>  if WEB form is supported, otherwise <code>false</code>
     */
    boolean isWebRegistrationSupported();

    /**
     * Gets the link for the WEB registration.
     *
     * @return String, containing link for the WEB
     */
    String getWebRegLink();

}
