/*
 * Package-private callback that receives the CheckBtn that was clicked.
 */
package com.selritra.soj.myinterface;

import com.selritra.soj.view.CheckBtn;

interface OnCheckClickListner {
	void Click(CheckBtn btn);
}
