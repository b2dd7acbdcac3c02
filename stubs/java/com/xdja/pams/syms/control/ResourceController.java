/*
 * Stand-in for the platform's resource controller (com.xdja.pams.syms.control.ResourceController):
 * the class alone, which ResourcePowerController names its logger after.
 */
package com.xdja.pams.syms.control;

public class ResourceController {
}
