/*
 * Merges four listener interfaces, so one class handles view clicks, date picks, dialog buttons
 * and checkbox changes.
 */
package net.zalnemex.bulb.base.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

public interface BaseInterface extends View.OnClickListener,
		DatePickerDialog.OnDateSetListener,
		DialogInterface.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
}
