/*
 * Single-method contract that the account actions implement to start their request.
 */
package com.belvilor.android.squaredance.account;

public interface IAccountAction {

    void doAction();
}
