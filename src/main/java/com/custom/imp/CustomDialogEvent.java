/*
 * Callback pair with two no-argument actions: yes and back.
 */
package com.custom.imp;

public interface CustomDialogEvent {
    void yes();
    void back();

}
