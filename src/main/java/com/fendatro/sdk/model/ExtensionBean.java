/*
 * An empty model with no fields or methods.
 */
package com.fendatro.sdk.model;

public class ExtensionBean {
}
