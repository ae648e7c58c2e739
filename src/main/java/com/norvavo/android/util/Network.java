package com.norvavo.android.util;

/**
 * Network helper held by the packet uploader. The uploader calls none of its members yet.
 */
public class Network {
}
