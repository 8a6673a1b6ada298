package com.fenralix.fenralix.payment;

/**
 * 汇付
 */
public class HeePay {
}
