package com.melvabex.sandbox.hook;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.client.AltClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The services of one guest process: the services it runs itself (started here by class name),
 * the binders in-game plugins offer in place of system or app services (by name, component or
 * action), and the service binders the engine hands it from other processes.
 */
public class LocalServiceManager {
    private static LocalServiceManager instance;
    private static boolean usingDummyGMSService;
    private final Context context;
    private final Map<String, IBinder> servicesByName = new HashMap<>();
    private final Map<ComponentName, IBinder> servicesByComponent = new HashMap<>();
    private final Map<String, IBinder> servicesByAction = new HashMap<>();
    private final Map<ComponentName, IBinder> registered = new HashMap<>();
    private final Map<String, Service> running = new HashMap<>();
    private int startId;

    private LocalServiceManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LocalServiceManager(context);
        }
    }

    public static LocalServiceManager getInstance() {
        return instance;
    }

    /**
     * Whether the game's GMS calls go to the plugins' dummy service (the game's setting).
     */
    public static void setUsingDummyGMSService(boolean using) {
        usingDummyGMSService = using;
    }

    public synchronized void addServiceByName(String name, IBinder binder) {
        servicesByName.put(name, binder);
    }

    public synchronized void addServiceByComponent(ComponentName component, IBinder binder) {
        servicesByComponent.put(component, binder);
    }

    public synchronized void addServiceByAction(String action, IBinder binder) {
        servicesByAction.put(action, binder);
    }

    /**
     * 1 when a plugin offers a service under that name, else 0.
     */
    public synchronized int checkService(String name) {
        return servicesByName.containsKey(name) ? 1 : 0;
    }

    /**
     * Whether this process answers for the component: a plugin's service or one it runs.
     */
    public synchronized boolean checkComponent(ComponentName component, int uid) {
        return servicesByComponent.containsKey(component) || registered.containsKey(component)
                || (running.containsKey(component.getClassName()) && component.getPackageName().equals(AltClient.getInitPackage()));
    }

    /**
     * The components of the services this process runs.
     */
    public synchronized List<ComponentName> getRunningServices() {
        List<ComponentName> list = new ArrayList<>();
        for (String className : running.keySet()) {
            list.add(new ComponentName(AltClient.getInitPackage(), className));
        }
        return list;
    }

    public synchronized void registerService(IInterface callback, IBinder service) {
        registerServiceComponent(null, callback, service);
    }

    public synchronized void registerServiceComponent(ComponentName name, IInterface callback, IBinder service) {
        registered.put(name, service);
    }

    /**
     * Starts a service of the process's package in this process (created once, then each start
     * reaches onStartCommand); answers what onStartCommand returns, 0 when it can't be made.
     */
    public int startService(String className) {
        Service service;
        int id;
        synchronized (this) {
            service = running.get(className);
            if (service == null) {
                ComponentName component = new ComponentName(AltClient.getInitPackage(), className);
                ServiceInfo info = null;
                try {
                    info = context.getPackageManager().getServiceInfo(component, 0);
                } catch (Exception ignored) {
                    // the engine's package manager may not know it: the Application is used as it is
                }
                service = LocalActivityService.getInstance().createService(info, component, new ServiceBinder());
                if (service == null) {
                    return 0;
                }
                running.put(className, service);
            }
            id = ++startId;
        }
        return service.onStartCommand(null, 0, id);
    }

    /**
     * The process is about to be stopped: its services are destroyed.
     */
    public void prepareForceStop() {
        List<Service> services;
        synchronized (this) {
            services = new ArrayList<>(running.values());
            running.clear();
        }
        for (Service service : services) {
            service.onDestroy();
        }
    }

    /**
     * The token of a service this process runs; it learns its Service before attach.
     */
    public static class ServiceBinder extends Binder {
        private Service service;

        public void setService(Service service) {
            this.service = service;
        }
    }
}
