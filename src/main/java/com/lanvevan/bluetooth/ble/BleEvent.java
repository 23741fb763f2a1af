/*
 * Holder for three nested event classes, each carrying a single value set by its constructor: an
 * int connection state, a boolean sync flag and a package-private version string.
 */
package com.lanvevan.bluetooth.ble;

public class BleEvent {

    public static class BleConnState{
        public int  state=0;
       public BleConnState(int state)
       {
           this.state=state;
       }
    }
    public static class  SyHistiryData
    {
        public  boolean syState=false;
        public  SyHistiryData(boolean  synstate)
        {
            this.syState=synstate;
        }
    }

    public static class  DeviceVersionDEvent
    {
        String version="";
        public  DeviceVersionDEvent(String  version)
        {
            this.version=version;
        }
    }


}
