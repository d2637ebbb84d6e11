/*
 * Empty marker event: the type of the event is the whole message.
 */
package com.ds.event;

public class GetSocketStatusEvent {

}
