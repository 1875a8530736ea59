package com.zenredor.sirix.selfregistration.crmsession;

/**
 * Reacts to environment selection and to CRM session results by updating the link view and the
 * click listener.
 */
public interface SessionManager {

    /**
     * Process onSelectEnvironment event.
     *
     * @param crmStatusHolder the CrmStatusHolder
     */
    void onSelectEnvironment(CrmStatusHolder crmStatusHolder);

    /**
     * Process onCrmSession event.
     *
     * @param crmSessionHolder the CrmSessionHolder
     */
    void onCrmSession(CrmSessionHolder crmSessionHolder);

}
