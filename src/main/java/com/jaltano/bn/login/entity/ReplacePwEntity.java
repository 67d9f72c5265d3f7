/*
 * Data holder with one public field: the account name the password reset answer names.
 */
package com.jaltano.bn.login.entity;

/**
 * Answer of the password reset (/account/telChgPwd): the account whose password changed.
 */
public class ReplacePwEntity {
    public String user_name;
}
