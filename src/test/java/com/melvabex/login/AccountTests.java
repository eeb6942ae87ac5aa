package com.melvabex.login;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.melvabex.common.base.BaseResult;
import com.melvabex.login.account.model.ProfileData;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account tests: wait on the main looper, read the toast and the screen, and
 * sign in through the app's own login call.
 */
public final class AccountTests {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.toast_one);
            return text == null ? null : text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts the activity's screen shows, after laying it out at phone size. */
    public static List<String> screenTexts(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return texts(decor);
    }

    /** The texts of every row the list's adapter binds. */
    @SuppressWarnings("unchecked")
    public static List<String> rowTexts(android.support.v7.widget.RecyclerView list) {
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder holder;
            try {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            } catch (IllegalStateException shownAlready) {
                // a header, empty or loading view the list shows already can't be made twice: skip it
                continue;
            }
            adapter.bindViewHolder(holder, i);
            out.addAll(texts(holder.itemView));
        }
        return out;
    }

    /** All texts shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** Signs in with the username login of the app (forumLogin) and keeps the account. */
    public static void signIn(String user, String password) throws Throwable {
        BaseResult<ProfileData> result = Backend.await(ApiProvider.getInstance().getApi()
                .login("username", user, com.ixtatec.assistant.common.utils.Md5Utils.md5Hex(password.getBytes())));
        AccountManager.getInstance().updateAccount(result.getData());
        AccountManager.getInstance().notifyLogin(result.getData().getProfile());
    }
}
