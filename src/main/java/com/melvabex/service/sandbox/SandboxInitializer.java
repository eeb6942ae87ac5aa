package com.melvabex.service.sandbox;

/**
 * Run by ISandboxService.initializer once the process kind is known.
 */
public interface SandboxInitializer {

    void onMainProcess();

    void onSandboxProcess();
}
