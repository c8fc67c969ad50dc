/*
 * Shows the user's stored plate one character per box and, once the user confirms, asks the server
 * to apply a plate modification. The button's R.id.a tag holds a flag. The confirm dialog opens
 * only while it is false; refreshUI sets it true on success before finishing, or back to false
 * when the request fails for any reason other than a bad token. The request runs as a FindCarTask
 * on the shared task manager, and its result arrives in refreshUI.
 */
package com.selritra.soj.activites.findcar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class FindCarPlateActivity extends BaseActivity implements IUIController {

	private Button mModifyPlate;
	private EditText[] mEdits;
	private EditText mEdit0, mEdit1, mEdit2, mEdit3, mEdit4, mEdit5, mEdit6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_carplate);
		initActivity(R.string.find_alreadybind_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mModifyPlate = (Button) find(R.id.modifycarplate);
		mEdit0 = (EditText) find(R.id.edit_0);
		mEdit1 = (EditText) find(R.id.edit_1);
		mEdit2 = (EditText) find(R.id.edit_2);
		mEdit3 = (EditText) find(R.id.edit_3);
		mEdit4 = (EditText) find(R.id.edit_4);
		mEdit5 = (EditText) find(R.id.edit_5);
		mEdit6 = (EditText) find(R.id.edit_6);
		mEdits = new EditText[] { mEdit0, mEdit1, mEdit2, mEdit3, mEdit4,
				mEdit5, mEdit6 };

	}

	@Override
	public void setupViews() {
		// UserBean.pn must be non-null and at most seven characters, because i indexes the seven
		// boxes directly. A five-character plate fills edit_0 to edit_4 and leaves the other two
		// as laid out.
		char[] plate = UserBean.pn.toCharArray();
		for (int i = 0; i < plate.length; i++) {
			mEdits[i].setText(String.valueOf(plate[i]));
		}
		// The tag must be set before the first click, because an unset tag would unbox null in the
		// listener and throw.
		mModifyPlate.setTag(R.id.a, false);
		mModifyPlate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean flag = (Boolean) v.getTag(R.id.a);
				
				if (!flag) {
					showRemindDialog(R.string.remind,
							R.string.find_comfirm2modify,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Hidden again at the start of refreshUI.
									showProgressDialog();
									AsynApplication.TaskManager.getInstance()
											.addTask(
													new FindCarTask(
															FindCarTask.MODIFY_CARPLATE,
															getIdentification()));
								}
							}, null);
				}
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result only hides the progress dialog, and the flag keeps its value.
		if (params != null) {
			if (id == FindCarTask.MODIFY_CARPLATE) {
				BaseJson json = (BaseJson) params;
				if (json.code == 0) {
					mModifyPlate.setTag(R.id.a, true);
					showToast(json.msg);
					finish();
				} else if (json.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				} else {
					mModifyPlate.setTag(R.id.a, false);
				}
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class FindCarTask extends ITask {

		private static final int MODIFY_CARPLATE = 1;

		public FindCarTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {

			Object obj = null;
			if (mId == MODIFY_CARPLATE) {
				// No text from the boxes goes into this request.
				obj = new CommonAdo(getApplicationContext()).applyModifyPlate();
			}
			return obj;
		}

	}
}
