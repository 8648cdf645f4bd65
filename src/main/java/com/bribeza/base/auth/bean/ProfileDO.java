/*
 * The profile object that the server sends with a user.
 */
package com.bribeza.base.auth.bean;

import java.io.Serializable;

public class ProfileDO implements Serializable {
}
