/*
 * Generic result contract: onSuccess receives a value of type T, and onFail receives an integer
 * code.
 */
package com.bravonor.wealth.interfaces;

public interface Callback<T> {

    public void onSuccess(T t);

    public void onFail(int code);

}
