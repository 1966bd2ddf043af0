// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.db.ctrl.impl;

/** The stand-in keeps no database; the type only is used. */
public class DatabaseAPI {
}
