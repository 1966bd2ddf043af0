// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

/** Start-up options; the local stand-in needs none. */
public class EMOptions {
}
