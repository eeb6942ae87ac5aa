/*
 * Tracks one play session per package name. When a session ends, its duration is logged as an
 * event and reported to the server along with the package's game id. Sessions live in one static
 * concurrent map, and ending a package that was never started does nothing.
 */
package com.ixtatec.assistant;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.track.LauncherEvents;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.sandbox.ApiClientHolder;
import com.melvabex.sandbox.local.LocalGameCache;
import com.melvabex.sandbox.local.LocalPackageInfo;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SessionTracker{
	private static Map<String,TimedSession> sessions = new ConcurrentHashMap<>();

	public static void startSession(String packageName, long startTime){
		// A new start for the same package replaces any pending session.
		sessions.put(packageName,new TimedSession(startTime));
	}

	public static void endSession(String packageName, long endTime){
		if(sessions.containsKey(packageName)){
			TimedSession session = sessions.get(packageName);
			session.endTime = endTime;
			if(session.endTime - session.startTime > TimeUnit.MINUTES.toMillis(15L)){
				long currentTime = System.currentTimeMillis();
				if(AppPreferences.getScoreCompleteTime() == 0L){
				}
				if(currentTime - AppPreferences.getScoreCompleteTime() > TimeUnit.HOURS.toMillis(24L)){
				}
			}
			Map<String,LocalPackageInfo> packages = LocalGameCache.getPackages();
			// The game id is null when the package is not in the local game cache, and the report
			// is still sent.
			String gameId = packages.containsKey(packageName) ? packages.get(packageName).getGameId() : null;
			Map<String,Object> params = new HashMap<>();
			// The duration is in milliseconds; for example, start 1000 and end 61000 give 60000.
			params.put("playTime",session.endTime - session.startTime);
			ShareModule.getInstance().logEvent(LauncherEvents.actionLauncherWithSandbox,params);
			ApiClientHolder.getInstance().getApi().reportPlayTime(gameId,packageName,session.endTime - session.startTime).subscribe(new BaseResultObserver<Data>(){
				@Override
				public void onResult(BaseResult<Data> result){
					if(result.getRc() == 0){
						// The two-argument remove deletes the entry only if it still holds this
						// session, so a session restarted meanwhile survives. On a non-zero result
						// code the entry stays.
						sessions.remove(packageName,session);
					}
				}
			});
		}
	}
}
