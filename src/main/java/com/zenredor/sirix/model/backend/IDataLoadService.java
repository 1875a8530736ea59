/*
 * Contract for binding and unbinding subscribers, which are typed only as Object.
 */
package com.zenredor.sirix.model.backend;

public interface IDataLoadService {

    void bind(Object subscriber);

    void unbind(Object subscriber);
}
