package com.melvabex.sandbox.common;

import android.content.pm.PackageInfo;

/**
 * Stands for "no package": it has no label (PackageLabels).
 */
public class EmptyPackageInfo extends PackageInfo {
}
