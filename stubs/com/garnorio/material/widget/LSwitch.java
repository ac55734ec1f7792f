// Replacement for the outside material widget library's LSwitch, which no registry serves:
// a real on/off switch, handed on to the platform's Switch.
package com.garnorio.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class LSwitch extends Switch {

	public LSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
