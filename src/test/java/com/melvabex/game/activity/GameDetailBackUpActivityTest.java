package com.melvabex.game.activity;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.common.utils.Md5Utils;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.ISandboxService;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backup page of a game lists the saved backups and fills up to three slots with "add" entries. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailBackUpActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().logout();
        // later tests get the sandbox service without the recording wrapper
        GameTests.useSandbox();
    }

    @Test
    public void aSavedBackupIsListedBesideTwoAddSlots() throws Throwable {
        AccountTests.signIn("bob", "secret");
        File folder = new File(Environment.getExternalStorageDirectory(), "sandbox/" + Md5Utils.md5OfString(String.valueOf(AccountModule.getInstance().getUid())) + "/com.example.pixel");
        folder.mkdirs();
        java.nio.file.Files.write(new File(folder, "关卡三.zip").toPath(), new byte[]{1, 2, 3});

        GameDetailBackUpActivity.start(RuntimeEnvironment.getApplication(), "com.example.pixel");
        GameDetailBackUpActivity page = GameTests.follow(GameDetailBackUpActivity.class);
        ViewGroup slots = page.findViewById(R.id.layId_backup_root);
        assertEquals("关卡三", ((android.widget.TextView) slots.findViewById(R.id.tv_backup_name)).getText().toString());
        assertEquals(2, Collections.frequency(ShellTests.texts(slots), "+"));
        slots.findViewById(R.id.ll_right_three_point).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete));
    }

    @Test
    public void aBackupOfAGameLaunchedFromTheAppIsListed() throws Throwable {
        AccountTests.signIn("bob", "secret");
        GameTests.useSandbox("com.example.pixel");
        SandboxModule.getInstance().launcher("com.example.pixel");
        Map<String, Thread> fileWork = recordFileWork();

        GameDetailBackUpActivity.start(RuntimeEnvironment.getApplication(), "com.example.pixel");
        GameDetailBackUpActivity page = GameTests.follow(GameDetailBackUpActivity.class);
        ((View) com.melvabex.market.ui.Views.withText(page.findViewById(R.id.layId_backup_root), "+").getParent()).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_backup_desc)).setText("第一关");
        dialog.findViewById(R.id.tv_backup).performClick();
        ShellTests.waitFor(() -> ShellTests.texts(page.findViewById(R.id.layId_backup_root)).contains("第一关"));

        GameTests.rowWith(page.findViewById(R.id.layId_backup_root), "第一关").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ShellTests.waitFor(() -> "恢复成功".equals(AccountTests.latestToast()));
        // Both the backup and the restore ran off the main thread.
        assertEquals(Arrays.asList("backupFolder", "restoreFolder"), new ArrayList<>(fileWork.keySet()));
        assertFalse(fileWork.containsValue(Thread.currentThread()));
    }

    /** Wraps the sandbox service to note the thread that does each backup and restore. */
    private static Map<String, Thread> recordFileWork() throws Exception {
        Map<String, Thread> threads = Collections.synchronizedMap(new LinkedHashMap<>());
        ISandboxService real = SandboxModule.getInstance().getSandboxService();
        Field service = SandboxModule.class.getDeclaredField("sandboxService");
        service.setAccessible(true);
        service.set(SandboxModule.getInstance(), Proxy.newProxyInstance(ISandboxService.class.getClassLoader(), new Class<?>[]{ISandboxService.class}, (proxy, method, args) -> {
            if (method.getName().endsWith("Folder")) {
                threads.put(method.getName(), Thread.currentThread());
            }
            return method.invoke(real, args);
        }));
        return threads;
    }
}
