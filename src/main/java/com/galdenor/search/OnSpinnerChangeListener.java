/*
 * Callback through which SearchFragment hands back the chosen data.
 */
package com.galdenor.search;

public interface OnSpinnerChangeListener<T> {
    void OnItemClick(T data);
}
