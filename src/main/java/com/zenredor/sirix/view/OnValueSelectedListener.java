/*
 * Callback receiving one chosen value; FiveRadioButtonsView sends the selected row index.
 */
package com.zenredor.sirix.view;

public interface OnValueSelectedListener<T> {
    public void valueSelected(T value);
}
