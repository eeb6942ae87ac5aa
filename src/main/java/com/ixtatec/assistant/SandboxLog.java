/*
 * The tag prefix is built once per process at class load as "<Sandbox:" plus the pid. Each level
 * method takes a format string and arguments, some also a Throwable. Every body is empty, so a
 * call returns at once with no output, though the caller still evaluates the arguments.
 */
package com.ixtatec.assistant;

public class SandboxLog {
	private static String tagPrefix = "<Sandbox>";
	
	static {
		tagPrefix = "<Sandbox:" + android.os.Process.myPid() + ">";
	}
	
	public static void warn(String log, Throwable info, Object... args) {
	}

	public static void warn(String log, Object... args) {
	}

	public static void info(String log, Throwable info, Object... args) {
	}

	public static void info(String log, Object... args) {
	}

	public static void debug(String log, Throwable info, Object... args) {
	}

	public static void debug(String log, Object... args) {
	}

	public static void verbose(String log, Object... args) {
	}

	public static void error(String log, Object... args) {
	}

	public static void wtf(String log, Object... args) {
	}
}
