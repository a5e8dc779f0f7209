/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.dalrerio.mixsdk.sdk;

public class ProductQueryResult {
}
