// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.beans;

/** A place near the user; the stand-in offers none. */
public class LocationItem {
}
