/*
 * Gives subclasses one WebOperationScheduler, made on the first getScheduler call and reused for
 * every later request.
 */
package com.bravalio.app.Activities.Base;

import com.bravalio.app.Network.WebOperationScheduler;

public class MXingNetworkActivity extends MXingActivity {
	private WebOperationScheduler scheduler;

	public WebOperationScheduler getScheduler() {
		if (scheduler == null) {
			scheduler = new WebOperationScheduler(this);
		}
		return scheduler;
	}
}
