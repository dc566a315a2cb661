/*
 * Turns the three platform state callbacks into per-action events for a ShareActionListener,
 * showing a toast for most outcomes. Each callback branches on the action code, posts a toast to
 * the UI thread, then calls the matching notify method. That method in turn posts the listener
 * call to the UI thread. The listener and an optional one-shot callback are set on the instance
 * before it is handed to a platform; the callback runs only after an authorize or login success
 * and is then cleared. Action codes without a branch are ignored.
 */
package com.sina.sinagame.sharesdk;

import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.sinagame.share.R;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.usercredit.AccountManager;

public class AuthorizeCallbackAdapter extends AbstractAuthorizeListener {

	/**
	 * One-shot action run after the listener on an authorize or login success, then set to null so
	 * a second success does not run it again; null means there is nothing to run.
	 */
	protected Runnable callback;

	/**
	 * Receiver of the per-action events; may be null. Each notify method checks it when its posted
	 * task runs, not when the task is posted, so a listener set in between still gets the event.
	 */
	protected ShareActionListener listener;

    /**
     * Handled here as a cancel report, which is how WXEntryActivity's handleUserCancel reports a
     * cancel: each action code goes to its notify...Cancel method, for example ACTION_LOGIN to
     * notifyLoginCancel. Only ACTION_AUTHORIZING also shows a toast; ACTION_USERINFO and unknown
     * codes do nothing.
     */
    @Override
    public void onShareStarted(SharePlatform platform, int shareAction) {

        if (AbstractAuthorizeListener.ACTION_AUTHORIZING == shareAction) {

            // Posted through runOnUiThread so the toast is built on the UI thread, whichever
            // thread delivers this callback.
            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_authorize_cancel, Toast.LENGTH_SHORT).show();
                }
            });

            notifyAuthorizeCancel(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_UNAUTHORIZE == shareAction) {

            notifyUnauthorizeCancel(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_LOGIN == shareAction) {

            notifyLoginCancel(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_LOGOUT == shareAction) {

            notifyLogoutCancel(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_SHARE == shareAction) {

            notifyShareCancel(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_INVITE == shareAction) {

            notifyInviteCancel(platform.getType());

        }
    }

    /**
     * Each action shows its own success toast and then notifies the listener; for authorize and
     * login the notify step also runs and clears the stored callback. ACTION_USERINFO shows no
     * toast and passes the current account string from AccountManager as the user info.
     */
    @Override
	public void onShareSucceeded(SharePlatform platform, int shareAction) {

		if (AbstractAuthorizeListener.ACTION_AUTHORIZING == shareAction) {

			RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
							R.string.share_lib_authorize_sucess, Toast.LENGTH_SHORT).show();
				}
			});

			notifyAuthorizeSuccess(platform.getType());

		} else if (AbstractAuthorizeListener.ACTION_UNAUTHORIZE == shareAction) {

			RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
							R.string.share_lib_unauthorize_sucess, Toast.LENGTH_SHORT).show();
				}
			});

			notifyUnauthorizeSuccess(platform.getType());

		} else if (AbstractAuthorizeListener.ACTION_LOGIN == shareAction) {

			RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
							R.string.share_lib_login_sucess, Toast.LENGTH_SHORT).show();
				}
			});

			notifyLoginSuccess(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_LOGOUT == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_logout_sucess, Toast.LENGTH_SHORT).show();
                }
            });

            notifyLogoutSuccess(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_SHARE == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_share_sucess, Toast.LENGTH_SHORT).show();
                }
            });

            notifyShareSuccess(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_INVITE == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_invite_sucess, Toast.LENGTH_SHORT).show();
                }
            });

            notifyInviteSuccess(platform.getType());

        } else if(AbstractAuthorizeListener.ACTION_USERINFO == shareAction) {

            // The account string is read here, on the calling thread, and captured for the posted
            // listener call.
            notifyUserInfoSuccess(platform.getType(), AccountManager.getInstance().getCurrentAccount());

        }
	}

	/**
	 * Unlike the success path, all seven action codes show a failure toast here, ACTION_USERINFO
	 * included, before the matching notify...Fail call. The stored callback is never run on
	 * failure and stays set.
	 */
	@Override
	public void onShareFailed(SharePlatform platform, int shareAction) {

		if (AbstractAuthorizeListener.ACTION_AUTHORIZING == shareAction) {

			RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
							R.string.share_lib_authorize_fail, Toast.LENGTH_SHORT).show();
				}
			});

			notifyAuthorizeFail(platform.getType());

		} else if (AbstractAuthorizeListener.ACTION_UNAUTHORIZE == shareAction) {

			RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
							R.string.share_lib_unauthorize_fail, Toast.LENGTH_SHORT).show();
				}
			});

			notifyUnauthorizeFail(platform.getType());

		} else if (AbstractAuthorizeListener.ACTION_LOGIN == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_login_fail, Toast.LENGTH_SHORT).show();
                }
            });

			notifyLoginFail(platform.getType());

		} else if (AbstractAuthorizeListener.ACTION_LOGOUT == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_logout_fail, Toast.LENGTH_SHORT).show();
                }
            });

			notifyLogoutFail(platform.getType());

		} else if (AbstractAuthorizeListener.ACTION_SHARE == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_share_fail, Toast.LENGTH_SHORT).show();
                }
            });

			notifyShareFail(platform.getType());

        } else if (AbstractAuthorizeListener.ACTION_INVITE == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_invite_fail, Toast.LENGTH_SHORT).show();
                }
            });

            notifyInviteFail(platform.getType());

        } else if(AbstractAuthorizeListener.ACTION_USERINFO == shareAction) {

            RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RunningEnvironment.getInstance().getApplicationContext(),
                            R.string.share_lib_userinfo_fail, Toast.LENGTH_SHORT).show();
                }
            });

            // No account value is read or passed on this failure path.
            notifyUserInfoFail(platform.getType());
        }

	}

	/**
	 * Like the other notify methods, posts the listener call to the UI thread and drops it when no
	 * listener is set.
	 */
	public void notifyAuthorizeCancel(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onAuthorizeCancel(type);
				}
			}

		});

	}

	public void notifyAuthorizeFail(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onAuthorizeFail(type);
				}
			}

		});

	}

	/**
	 * Runs the listener first and the callback second, both on the UI thread. The finally block
	 * clears the callback even when the listener throws, so in that case the callback is skipped
	 * and not kept for a later success.
	 */
	public void notifyAuthorizeSuccess(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (listener != null) {
						listener.onAuthorizeSuccess(type);
					}
					// Null when the caller passed no callback, or when an earlier success already
					// consumed it.
					if (callback != null) {
						callback.run();
					}
				} finally {
					if (callback != null) {
						callback = null;
					}
				}
			}

		});

	}

    /**
     * Forwards a text message, together with the platform type, to the listener on the UI thread.
     */
    public void notifyAuthorizeMessage(final PlatformType type, final String message) {

        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onAuthorizeMessage(type, message);
                }
            }

        });

    }

	public void notifyInviteCancel(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onInviteCancel(type);
				}
			}

		});

	}

	public void notifyInviteFail(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onInviteFail(type);
				}
			}

		});

	}

	public void notifyInviteSuccess(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onInviteSuccess(type);
				}
			}

		});

	}

	public void notifyLoginCancel(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginCancel(type);
				}
			}

		});

	}

	public void notifyLoginFail(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginFail(type);
				}
			}

		});

	}

	/**
	 * Same one-shot pattern as notifyAuthorizeSuccess: listener, then callback, then the callback
	 * is cleared in finally. A login success and an authorize success on one adapter therefore
	 * share the single stored callback.
	 */
	public void notifyLoginSuccess(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (listener != null) {
						listener.onLoginSuccess(type);
					}
					if (callback != null) {
						callback.run();
					}
				} finally {
					if (callback != null) {
						callback = null;
					}
				}
			}

		});

	}

    public void notifyLogoutCancel(final PlatformType type) {

        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogoutCancel(type);
                }
            }

        });

    }

    public void notifyLogoutFail(final PlatformType type) {

        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogoutFail(type);
                }
            }

        });

    }

    /**
     * Unlike authorize and login success, logout success only notifies the listener and leaves the
     * stored callback untouched.
     */
    public void notifyLogoutSuccess(final PlatformType type) {

        RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogoutSuccess(type);
                }
            }

        });

    }

	public void notifyShareCancel(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onShareCancel(type);
				}
			}

		});

	}

	public void notifyShareFail(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onShareFail(type);
				}
			}

		});

	}

	public void notifyShareSuccess(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onShareSuccess(type);
				}
			}

		});

	}

	public void notifyUnauthorizeCancel(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onUnauthorizeCancel(type);
				}
			}

		});

	}

	public void notifyUnauthorizeFail(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onUnauthorizeFail(type);
				}
			}

		});

	}

	public void notifyUnauthorizeSuccess(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onUnauthorizeSuccess(type);
				}
			}

		});

	}

	public void notifyUserInfoFail(final PlatformType type) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onUserInfoFail(type);
				}
			}

		});

	}

	/**
	 * info arrives already read, so the listener sees the account value from when the success was
	 * reported, not from when this task runs.
	 */
	public void notifyUserInfoSuccess(final PlatformType type, final String info) {

		RunningEnvironment.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onUserInfoSuccess(type, info);
				}
			}

		});

	}

	/**
	 * Replaces any pending callback; set it before the adapter is given to a platform so the
	 * success notification can find it.
	 */
	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/**
	 * Read by every notify task when it runs; passing null silences the listener events, but the
	 * toasts still show.
	 */
	public void setListener(ShareActionListener listener) {
		this.listener = listener;
	}
}
