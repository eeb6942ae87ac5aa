/*
 * Data binding for a layout whose only bound view is its root FrameLayout; with no variables or
 * observed fields, binding work reduces to setting and clearing one dirty flag. The constructor
 * maps the root, exposes it as rootLayout and schedules a rebind through invalidateAll, and bind()
 * checks the view's tag before constructing.
 */
package com.ixtatec.assistant;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class GameDetailCardRewardBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap = null;
    @NonNull
    public final FrameLayout rootLayout;
    // status bit flag to indicate view updates thread safe.
    private long dirtyFlags = -1L;

    public GameDetailCardRewardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for one binding slot; with no included layouts and no ID map, slot 0 holds the root
        // FrameLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewIdMap);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static GameDetailCardRewardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only views whose tag equals this exact string are accepted; any other tag, including
        // null, throws a RuntimeException.
        if (!"layout/game_detail_card_reward_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GameDetailCardRewardBinding(bindingComponent, view);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets the flags under the lock so an invalidateAll on another thread is not
        // lost; no expressions are evaluated afterward.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 1 marks the single dirty bit, which hasPendingBindings reports until
            // executeBindings clears it.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and returns true, though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
