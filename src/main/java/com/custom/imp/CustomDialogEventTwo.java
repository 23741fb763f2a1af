/*
 * Four callbacks; MyPhoneShowDialog invokes one per tapped option after dismissing.
 */
package com.custom.imp;

public interface CustomDialogEventTwo {
    void level();
    void camal();
    void photo();
    void cancel();
}
