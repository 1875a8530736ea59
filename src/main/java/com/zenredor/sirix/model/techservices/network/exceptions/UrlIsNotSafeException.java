/*
 * Unchecked exception without message or cause, so callers need no throws clause.
 */
package com.zenredor.sirix.model.techservices.network.exceptions;

public class UrlIsNotSafeException extends RuntimeException {
}
