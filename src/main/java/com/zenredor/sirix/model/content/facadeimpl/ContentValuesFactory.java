/*
 * Hands out a new empty ContentValues on each call, for facades that build rows through a Factory.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;

import com.zenredor.sirix.model.content.Factory;

public class ContentValuesFactory implements Factory<ContentValues> {
    @Override
    public ContentValues newInstance() {
        return new ContentValues();
    }
}
