package com.bratetor.zhongyujiaoyu.model;

/**
 * A list of orders, as find_order.php answers it: the same shape as OrderingInfo.
 */
public class OrderListInfo extends OrderingInfo {
}
