/*
 * Empty base type; ServerEventPoster extends it, and it adds no fields or methods.
 */
package com.talvetra.molive.impb.event;

public class EventBase {
}
