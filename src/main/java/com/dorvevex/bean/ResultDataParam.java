/*
 * Adds nothing to ResultParam, so only success and msg can be read from it.
 */
package com.dorvevex.bean;

public class ResultDataParam extends ResultParam {
}
