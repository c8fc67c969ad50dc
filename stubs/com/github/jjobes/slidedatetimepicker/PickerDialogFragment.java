// Stand-in helper (no picker-library type): the dialog SlideDateTimePicker and SlideTimePicker show through the support FragmentManager.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class PickerDialogFragment extends DialogFragment {

	interface Content {
		View create(Context context);

		void done();
	}

	private Content content;

	static void show(FragmentManager fm, Content content) {
		PickerDialogFragment f = new PickerDialogFragment();
		f.content = content;
		f.show(fm, "slide_picker");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored without its listener: nothing to report to, so nothing is shown.
		if (content == null) {
			setShowsDialog(false);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setView(content.create(getActivity()))
				.setPositiveButton("确定", (d, which) -> content.done()).setNegativeButton("取消", null).create();
	}
}
