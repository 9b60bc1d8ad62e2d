/*
 * Runs the inherited request on a new thread and blocks until it ends, so the call stays
 * synchronous for callers. The worker wraps an IOException in a RuntimeException, the
 * uncaught-exception handler unwraps it into the field, and after join it is rethrown on the
 * calling thread.
 */
package com.solsavex.license.remote.sentinel;

import java.io.IOException;

public class LicenseSyncRequester extends LicenseRequester {
	private volatile IOException e;

	public LicenseSyncRequester(String _serverUrl, String productKey, String c2v) {
		super(_serverUrl, productKey, c2v);
	}

	@Override
	public void requestLicense() throws IOException {
		Thread licenseRequestThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LicenseSyncRequester.super.requestLicense();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});

		licenseRequestThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				LicenseSyncRequester.this.e = (IOException) e.getCause();
			}
		});

		licenseRequestThread.start();

		try {
			licenseRequestThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(e != null) {
			throw e;
		}
	}
}
