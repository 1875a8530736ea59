package com.zenredor.sirix.model.content;

import android.content.ContentValues;

/**
 * Interface for classes that can have content values factory
 */
public interface ContentValuesFactoryHolder {
    /**
     * Lets ContentFacade inject the shared ContentValues factory into each facade it creates.
     */
    Factory<ContentValues> getContentValuesFactory();
    void setContentValuesFactory(Factory<ContentValues> factory);
}
