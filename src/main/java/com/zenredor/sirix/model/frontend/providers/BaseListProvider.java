/*
 * Fixes a provider's data type to an Indexed collection of E.
 */
package com.zenredor.sirix.model.frontend.providers;

import veldedor.collections.Indexed;

public abstract class BaseListProvider<E> extends BaseProvider<Indexed<E>> implements IListDataProvider<E> {
}
