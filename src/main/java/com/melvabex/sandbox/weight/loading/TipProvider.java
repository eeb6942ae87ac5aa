package com.melvabex.sandbox.weight.loading;

import com.melvabex.common.GlobalApp;
import com.melvabex.module.sandbox.R;

import java.util.Random;

/**
 * The tips shown while a game starts in the sandbox; ids run from 1 to the number of tips.
 */
public class TipProvider {
    private static final Random random = new Random();

    private static String[] tips() {
        return GlobalApp.CONTEXT.getResources().getStringArray(R.array.sandbox_launch_tips);
    }

    public static int randomTipId() {
        return random.nextInt(tips().length) + 1;
    }

    /**
     * Null for an id with no tip.
     */
    public static CharSequence getTip(int id) {
        String[] tips = tips();
        return id >= 1 && id <= tips.length ? tips[id - 1] : null;
    }
}
