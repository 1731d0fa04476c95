/*
 * An empty class with no fields or methods.
 */
package com.ixsarex.nms.common.validator;

public class DoubleValidator {

}
