/*
 * Stand-in for the Baidu location SDK's position-reminder listener. Nothing registers one with
 * the client, so the stand-in gives it no members.
 */
package com.baidu.location;

public abstract class BDNotifyListener {
}
