/*
 * Holds a single public static flag that is false by default.
 */
package net.soltato.tpublishercore.utils;

public class LoggerUtil {
	public static boolean developmentMode = false;
}
