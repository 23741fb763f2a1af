package com.andy.model.heath;

/**
 * Declared as a field type by SyncDateActivity only; no member is used.
 */
public class DownRecordBean {
}
