/*
 * Marker interface that adds nothing to View.OnClickListener.
 */
package com.ixtatec.assistant;

import android.view.View;

public interface CodeClickListener extends View.OnClickListener{
}
