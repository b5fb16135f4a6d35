/*
 * An empty class with no fields or methods.
 */
package com.dorvevex.bean;

public class MerchantManager {
}
