/*
 * Argument type of pay; it declares no fields or methods.
 */
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayInfo {
}
