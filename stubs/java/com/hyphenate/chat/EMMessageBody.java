// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
