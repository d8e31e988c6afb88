/*
 * Stand-in for the Baidu map SDK, which no registry serves: the base of map overlays.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
