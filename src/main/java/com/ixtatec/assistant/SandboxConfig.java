package com.ixtatec.assistant;

import com.melvabex.sandbox.c.proxy.ActivityProxy;
import com.melvabex.sandbox.c.proxy.DialogProxy;
import com.melvabex.sandbox.c.proxy.ServiceProxy;
import com.melvabex.sandbox.s.proxy.JobProxy;
import com.melvabex.sandbox.s.proxy.PendingIntentActivityProxy;
import com.melvabex.sandbox.s.proxy.PendingIntentReceiverProxy;
import com.melvabex.sandbox.s.proxy.PendingIntentServiceProxy;
import com.melvabex.sandbox.s.proxy.ShortcutProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide settings held in static fields. The non-final ones can be changed at runtime by any
 * caller.
 */
public class SandboxConfig {
	/**
	 * "$P" is the binary name of a nested class P inside each proxy class.
	 */
	public static final String activityProxyName = ActivityProxy.class.getName() + "$P";
	public static final String dialogProxyName = DialogProxy.class.getName() + "$P";
	public static final String serviceProxyName = ServiceProxy.class.getName() + "$P";
	public static final String serviceProxyAlias = serviceProxyName;
	public static String processPrefix = "sandbox";
	public static final String jobProxyName = JobProxy.class.getName();
	public static final String pendingActivityProxyName = PendingIntentActivityProxy.class.getName();
	public static final String pendingServiceProxyName = PendingIntentServiceProxy.class.getName();
	public static final String pendingReceiverProxyName = PendingIntentReceiverProxy.class.getName();
	public static final String shortcutProxyName = ShortcutProxy.class.getName();
	public static String sandboxName = "sandbox";

	public static String sandboxPrefix = "sandbox";
	/**
	 * 8 hours, which is 28,800,000 ms.
	 */
	public static final long cacheDurationMillis = TimeUnit.HOURS.toMillis(8);

	public static Map<String, Integer> pluginCounts = new HashMap<String, Integer>();
	/**
	 * The static block below fills this with "image/", "video/" and "audio/".
	 */
	public static Set<String> mediaMimePrefixes = new HashSet<String>();
	public static boolean multiTaskMode = false;
	public static boolean forceExported = false;
	public static boolean retryPackageLoad = true; 
	public static boolean badgeSupport = false;
	public static int maxThreads = 16;
	public static boolean replaceInvalidChars = false;

	public static String processNameSuffix = "(sandbox)";
	public static String emptyName = "";

	public static String sandbox64Package = "com.melvabex.sandbox64";
	public static String sandbox64HelperName = "sandbox64Helper";

	public static boolean disableIntentHook = false;
	public static int versionCode = -1;
	
	public static int timeoutMillis = 150;
	static {
		mediaMimePrefixes.add("image/");
		mediaMimePrefixes.add("video/");
		mediaMimePrefixes.add("audio/");
	}
	/**
	 * Built on every call, so a changed processPrefix takes effect. With the default "sandbox"
	 * this gives "sandbox.init_provider".
	 */
	public static String getInitProviderAuthority() {
		return processPrefix + ".init_provider";
	}

	/**
	 * Account notifications of sandbox users go through the engine's notification service
	 * (SandboxEngine.getNotificationService) instead of straight to the host's.
	 */
	public static boolean flagR = false;

	/**
	 * A guest process shows its game's process name with its guest process number
	 * (ProcessNaming.forVpid) in argv0 and to the debugger.
	 */
	public static boolean vpidProcessNames = false;

	/**
	 * Whether guests of 64-bit users run in the 64-bit companion app (sandbox64Package); the
	 * companion is not part of the app, so they don't.
	 */
	public static boolean has64BitSupport = false;
}
