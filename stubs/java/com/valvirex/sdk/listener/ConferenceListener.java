package com.valvirex.sdk.listener;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): told when a call should show
 * its conference screen.
 */
public interface ConferenceListener {
    void showConferenceActivity(int callIndex);
}
