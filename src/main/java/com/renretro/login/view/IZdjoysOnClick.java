/*
 * A marker interface with no methods, so implementers have nothing to provide.
 */
package com.renretro.login.view;

public interface IZdjoysOnClick {
}
