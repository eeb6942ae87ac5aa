package com.melvabex.sandbox.hook2;

class ScanObserver extends SandboxProvider.BaseNativeObserver {
    final long[]sizes;
    ScanObserver(SandboxProvider outer,long[]sizes){
        outer.super();
        this.sizes=sizes;
    }
    @Override
    public void onResult(int type, long sizeParam) {
        if (type == 1) {
            sizes[0] = sizeParam;
        }
    }
}
