package com.valvirex.module.call.data;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): a call detail record that the
 * native engine reports; the call module passes it by.
 */
public class CdrEvent {
}
