/*
 * Shows a plain black layout and closes itself about half a second later. finish is called from a
 * short-lived background thread, and the BaseActivity hooks are left empty.
 */
package com.ixrotro.ott;

import android.os.Bundle;
import android.view.View;

public class BlackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black);
		stay_awhile();
	}

	private void stay_awhile() {
		new Thread(){
			public void run() {
				try {
					// An interrupted sleep just ends the wait early.
					Thread.sleep(500);
				} catch (Exception e) {
				}
				BlackActivity.this.finish();
			};
		}.start();
		
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void setView() {
		
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void doInBackground() {
		
	}

	@Override
	protected void onPostExecute() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
