/*
 * Runs the start-up load as a chain of asynchronous steps, each of which calls the next from its
 * callback: SIM check, operator check, IMSI check, then either the number-binding path or the
 * version, system-text and auto-login steps. The step methods themselves are left to subclasses
 * through LoadHelper and LoadBinder; this class only decides the order and the branches. The
 * volatile isCutLoad flag is checked before almost every step, so setting it stops the chain at
 * the next step. The isWIFI flag picks whether a network APN must be activated before a network
 * step.
 */
package com.dalretra.g3eye.model.load.bind;

import android.util.Log;

import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.load.wap.LoadBinder;
import com.dalretra.g3eye.model.textinfo.TextInfo;

public abstract class LoadManagerBind implements LoadHelper, LoadBinder {

	/**
	 * Volatile so that a cut-off written by another thread is seen by a chain already running on
	 * its own thread.
	 */
	private volatile boolean isCutLoad = false;
	
	private boolean isWIFI;

	public final void beginLoad() {
		Log.i("", "****************Load Start****************");
		if (!isCutLoad) {
			// With no SIM and no WIFI, the chain skips straight to the version step;
			// getLoadVersion checks the cut flag itself.
			checkSIMCard(new LoadCallback() {

				@Override
				public void positive() {
					if (!isCutLoad) {
						// Both operator results continue with the same IMSI check, so this step
						// only has to finish before it.
						checkOperator(new LoadCallback() {

							@Override
							public void positive() {
								if (!isCutLoad) {
									checkIMSI();
								}
							}

							@Override
							public void negative() {
								if (!isCutLoad) {
									checkIMSI();
								}
							}
						});
					}

				}

				@Override
				public void negative() {
					getLoadVersion();
				}
			});
		}
	}

	/**
	 * check if use cached IMSI number or need to obtain number
	 */
	private final void checkIMSI() {
		if (!isCutLoad) {

			checkIMSINumber(new IMSINumberCallback() {

				// The number has to be bound. Over WIFI, binding starts at once; otherwise a
				// network APN is brought up first through checkNetBeforeBind, which checks the cut
				// flag itself.
				@Override
				public void needGetNumber() {
					if (!isCutLoad) {
						saveGetNumberState(true);
					}

					if (isWIFI) {
						Log.i("LoadManagerBind", "######### >>>>>  checkIMSI WIFI");
						if (!isCutLoad) {
							go2Bind();
						}
					} else {
						checkNetBeforeBind();
					}
				}

				@Override
				public void NoNeedGetNumber() {
					if (!isCutLoad) {
						noNeedNum();
					}
				}
			});
		}
	}
	
	/**
	 * check apn before bind
	 */
	public void checkNetBeforeBind(){
		if (isCutLoad) {
			return;
		}
		// A failed activation does nothing, so the chain ends here without binding.
		activateNET(new LoadCallback() {

			@Override
			public void positive() {
				if (!isCutLoad) {
					go2Bind();
				}
			}

			@Override
			public void negative() {
			}
		});
	}

	/**
	 * do not need obtain number
	 */
	public final void noNeedNum() {
		Log.i("", "****************do not need number****************");

		// Over WIFI the version check can start at once; otherwise loadActivateAPN(false) brings
		// up the network APN first and then runs getLoadVersion.
		if (isWIFI) {
			if (!isCutLoad) {
				getLoadVersion();
			}
		} else {
			if (!isCutLoad) {
				loadActivateAPN(false);
			}
		}
	}

	/**
	 * if WIFI is open
	 * 
	 * @param isWIFI
	 *            true is open
	 */
	public void setWIFI(boolean isWIFI) {
		this.isWIFI = isWIFI;
	}

	/**
	 * start get version process
	 */
	public final void getLoadVersion() {
		if (!isCutLoad) {
			// No number is passed to getVersion here.
			getVersion(new LoadCallback() {

				@Override
				public void positive() {
					if (!isCutLoad) {
						getTextInfo();
					}
				}

				@Override
				public void negative() {
				}
			}, null);
		}
	}

	private void getTextInfo() {
		if (!isCutLoad) {
			// If the text fetch fails, the chain ends with neither autoLogin nor load called.
			getSysText(new TextCallback() {

				@Override
				public void getTextOK(TextInfo info) {
					if (!isCutLoad) {
						checkAutoLogin(new LoadCallback() {

							@Override
							public void positive() {
								if (!isCutLoad) {
									autoLogin();
								}
							}

							@Override
							public void negative() {
								if (!isCutLoad) {
									load(); 
								}
							}
						});
					}
				}

				@Override
				public void getTextFail() {

				}
			});
		}
	}

	/**
	 * start get number process
	 */
	private final void getLoadNumber() {
		if (!isCutLoad) {
			getNumber(new LoadCallback() {

				@Override
				public void positive() {
					// Once the number is obtained over WAP, a WIFI device reopens WIFI and waits
					// until it is usable before the version step; otherwise the network APN is
					// activated as in noNeedNum.
					if (isWIFI) {
						if (!isCutLoad) {
							reOpenWIFIVersion();
						}
					} else {
						if (!isCutLoad) {
							loadActivateAPN(false);
						}
					}
				}

				@Override
				public void negative() {
				}

				private void reOpenWIFIVersion() {
					reOpenWIFI();
					if (!isCutLoad) {
						isWIFIAvailable(new LoadCallback() {

							@Override
							public void positive() {
								if (!isCutLoad) {
									getLoadVersion();
								}
							}

							@Override
							public void negative() {
							}
						});
					}
				}
			});
		}
	}

	/**
	 * start apn process
	 * 
	 * @param isWap
	 *            if cmwap
	 */
	private final void loadActivateAPN(boolean isWap) {
		Log.d("loadActivateAPN", "isWap=" + isWap);
		if (isWap) {
			Log.d("loadActivateAPN", "loadActivateAPN-->activateWapNumber");
			if (!isCutLoad) {
				activateWapNumber();
			}
		} else {
			// Only the log line is gated here; activateNetVersion checks the cut flag before it
			// activates anything.
			if (!isCutLoad) {
				Log.d("loadActivateAPN", "loadActivateAPN-->activateNetVersion");
			}
			activateNetVersion();
		}
	}

	private final void activateWapNumber() {
		if (!isCutLoad) {
			activateWAP(new LoadCallback() {

				@Override
				public void positive() {
					if (!isCutLoad) {
						getLoadNumber();
					}
				}

				@Override
				public void negative() {
					// A failed WAP activation ends the chain; on a WIFI device it only reopens
					// WIFI.
					if (isWIFI) {
						reOpenWIFI();
					}
				}
			});
		}
	}

	private final void activateNetVersion() {
		if (!isCutLoad) {
			activateNET(new LoadCallback() {

				@Override
				public void positive() {
					getLoadVersion();
				}

				@Override
				public void negative() {
				}
			});
		}
	}

	/**
	 * setting cut off login flag
	 * 
	 * @param cutLogin
	 *            true is cut off
	 */
	public void setCutThreadFlag(boolean cutLogin) {
		isCutLoad = cutLogin;
	}

}
