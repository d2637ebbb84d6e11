/*
 * Empty marker event that BootCompleteReceiver posts when the system time changes.
 */
package com.ds.event;

public class TimeChangeEvent {
}
