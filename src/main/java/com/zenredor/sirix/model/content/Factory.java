/*
 * Creates new instances; ContentFacade uses it to build each facade on first request.
 */
package com.zenredor.sirix.model.content;

public interface Factory<T> {
    T newInstance();
}
