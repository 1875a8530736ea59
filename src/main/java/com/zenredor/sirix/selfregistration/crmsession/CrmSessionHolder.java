package com.zenredor.sirix.selfregistration.crmsession;

/**
 * Reports the outcome of obtaining a CRM session; neither result is true while the status is still
 * unknown.
 */
public interface CrmSessionHolder {

    /**
     * Checks if session is obtained.
     *
     * @return <code>true</code>  if CRM session is obtained, otherwise <code>false</code>
     */
    boolean isSessionObtained();

    /**
     * Checks if session is failed.
     *
     * @return <code>true</code>  if CRM session is failed, otherwise <code>false</code>
     */
    boolean isFailObtainingSession();

}
