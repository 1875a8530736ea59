/*
 * Data provider whose whole data set is an Indexed list of E.
 */
package com.zenredor.sirix.model.frontend.providers;

import veldedor.collections.Indexed;

public interface IListDataProvider<E> extends IDataProvider<Indexed<E>> {
}
