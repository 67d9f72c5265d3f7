/*
 * Plain pair of string key and value with no behavior.
 */
package com.jaltano.bn.verifyname.entity;

public class VerifyKeyValue {
    public String key;
    public String value;
}
