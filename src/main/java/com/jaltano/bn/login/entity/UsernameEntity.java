/*
 * Plain data holder with two public fields and no logic.
 */
package com.jaltano.bn.login.entity;

/**
 * Answer of the quick registration (/account/quickReg): a generated account and its password.
 */
public class UsernameEntity {
    public String username;
    public String password;
}
