package com.norvavo.android.protocol.identify;

/**
 * The outcome of identifying this device and application, handed on to the login dialog when
 * identification asks for a login.
 */
public class IdentifyResponse {
}
