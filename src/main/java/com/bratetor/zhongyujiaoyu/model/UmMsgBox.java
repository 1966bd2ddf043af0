/*
 * Serializable type with no fields or methods of its own.
 */
package com.bratetor.zhongyujiaoyu.model;

import java.io.Serializable;

public class UmMsgBox implements Serializable {
}
