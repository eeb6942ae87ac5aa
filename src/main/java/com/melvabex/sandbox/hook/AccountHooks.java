/*
 * Routes account-manager calls for the current virtual user to an AccountService, passing
 * AltClient.getVuid() as the user id on each service call. Methods that return lists fetch from
 * the service and then drop entries that AccountTypeChecker reports as hidden. Most single-account
 * methods check the type first and return a fallback (null, false, -1, an empty map) without
 * calling the service. The async methods report a hidden type through response.onError instead.
 * initialize must run before getInstance returns anything but null, and a RemoteException is
 * printed and swallowed in every method.
 */
package com.melvabex.sandbox.hook;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import com.ixtatec.assistant.AccountTypeChecker;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.account.AccountService;
import com.melvabex.sandbox.account.AccountWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountHooks {

	/**
	 * A RemoteException gives an empty array, but a null from the service stays null, because
	 * filterAccountWrappers returns null input unchanged.
	 */
	public AccountWrapper[] getAccountWrappers(String accountType) {
		try {
			AccountWrapper[] wrappers = service.getAccountWrappers(AltClient.getVuid(), accountType);
			return filterAccountWrappers(wrappers);
		} catch (RemoteException e) {
            e.printStackTrace();
		}
		return new AccountWrapper[0];
	}

	/**
	 * Delegates to removeAccountsByType, which asks the service whether an authenticator of that
	 * type serves the user.
	 */
	public boolean isAccountBlocked(Account account) {
		// Skips the hidden-type check and returns exactly what hasAuthenticator reports, or false
		// when the service call fails.
		return removeAccountsByType(account.type);
	}

	private AccountHooks(AccountService service) {
		this.service = service;
	}

	/**
	 * Assigned once by the private constructor and dereferenced by every public method, so it must
	 * be non-null.
	 */
	private AccountService service;

	/**
	 * Stays null until initialize runs, so any getInstance call made earlier yields null.
	 */
	private static AccountHooks instance;

	public static AccountHooks getInstance() {
		return instance;
	}

	public static void initialize(AccountService service) {
		// Later calls are ignored, so the service passed on the first call is kept for the life of
		// the process.
		if (instance == null) {
			instance = new AccountHooks(service);
		}
	}

	/**
	 * Keeps only accounts whose type isHiddenType rejects with the flag true, in their original
	 * order. For example, types [a, h, b] with h hidden give [a, b]. Null or empty input is
	 * returned as is rather than turned into a new array.
	 */
	private static Account[] filterAccounts(Account[] accounts) {
		if (accounts != null && accounts.length != 0) {
			List<Account> result = new ArrayList<>();
			for (Account account : accounts) {
				if (!AccountTypeChecker.isHiddenType(account.type, true)) {
					result.add(account);
				}
			}
			accounts = result.toArray(new Account[0]);
		}
		return accounts;
	}

	/**
	 * An entry survives only if both checks pass: its type is not hidden (flag true) and its
	 * packageName is not a hidden package.
	 */
	private static AuthenticatorDescription[] filterAuthenticators(AuthenticatorDescription[] authenticators) {
		if (authenticators != null && authenticators.length != 0) {
			List<AuthenticatorDescription> result = new ArrayList<>();
			for (AuthenticatorDescription description : authenticators) {
				if (!AccountTypeChecker.isHiddenType(description.type, true) &&
					!AccountTypeChecker.isHiddenPackage(description.packageName)) {
					result.add(description);
				}
			}
			authenticators = result.toArray(new AuthenticatorDescription[0]);
		}
		return authenticators;
	}

	/**
	 * The second isHiddenType argument comes from each wrapper's isSystem, so two wrappers of the
	 * same type can be kept and dropped differently.
	 */
	private static AccountWrapper[] filterAccountWrappers(AccountWrapper[] arr) {
		if (arr != null && arr.length != 0) {
			List<AccountWrapper> result = new ArrayList<>();
			for (AccountWrapper wrapper : arr) {
				if (!AccountTypeChecker.isHiddenType(wrapper.type, wrapper.isSystem)) {
					result.add(wrapper);
				}
			}
			arr = result.toArray(new AccountWrapper[0]);
		}
		return arr;
	}

	/**
	 * Reads through peekAuthToken. A hidden type, a service failure and an absent token all give
	 * null, so callers cannot tell them apart.
	 */
	public String getAuthToken(Account account, String authTokenType) {
		try {
			if (!AccountTypeChecker.isHiddenType(account.type, false)) {
				return service.peekAuthToken(AltClient.getVuid(), account, authTokenType);
			}
		} catch (RemoteException e) {
            e.printStackTrace();
		}
		return null;
	}

	/**
	 * A hidden type is ignored without any signal, so the caller is not told the token was not
	 * stored.
	 */
	public void setAuthToken(Account account, String authTokenType, String authToken) {
		try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                service.setAuthToken(AltClient.getVuid(), account, authTokenType, authToken);
            }
		} catch (RemoteException e) {
            e.printStackTrace();
		}
	}

	/**
	 * After the hidden-type check, forwards account, options and expectActivity unchanged to the
	 * service's confirmCredentials.
	 */
	public void addAccountAsync(IAccountManagerResponse response,
								Account account,
								Bundle options,
								boolean expectActivity) {
        try {
			// The inner catch takes any exception from the check or from onError. The return is
			// then skipped, so the call still falls through to the service below. The same shape
			// repeats in every async method here.
			try {
			if (AccountTypeChecker.isHiddenType(account.type, false)) {
				// The same code 4 and message are used by each async method here. After it the
				// method returns, so the response gets no service callback.
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		service.confirmCredentials(AltClient.getVuid(), response, account, options, expectActivity);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Forwards to the service's renameAccount, with authToken in its last argument position.
	 */
	public void getAuthTokenAsync(IAccountManagerResponse response,
								  Account account,
								  String authToken) {
        try {
			try {
			if (AccountTypeChecker.isHiddenType(account.type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		service.renameAccount(AltClient.getVuid(), response, account, authToken);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Forwards all five arguments, in order, to the service's updateCredentials.
	 */
	public void getAuthTokenWithOptionsAsync(IAccountManagerResponse response,
											 Account account,
											 String authTokenType,
											 boolean notifyOnAuthFailure,
											 Bundle options) {
        try {
			try {
			if (AccountTypeChecker.isHiddenType(account.type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		service.updateCredentials(AltClient.getVuid(), response, account, authTokenType, notifyOnAuthFailure,options);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Forwards all six arguments, in order, to the service's getAuthToken.
	 */
	public void getAuthTokenFullAsync(IAccountManagerResponse response,
									  Account account,
									  String authTokenType,
									  boolean notifyAuthFailure,
									  boolean expectActivity,
									  Bundle loginOptions) {
        try {
			try {
			if (AccountTypeChecker.isHiddenType(account.type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		service.getAuthToken(AltClient.getVuid(),response,account, authTokenType, notifyAuthFailure, expectActivity, loginOptions);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Forwards to the service's removeAccount with value as its last argument.
	 */
	public void hasFeaturesAsync(IAccountManagerResponse response,
								 Account account,
								 boolean value ) {
		try {
			if (AccountTypeChecker.isHiddenType(account.type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
        // This try is separate from the check's, but the control flow matches the nested form used
        // above.
        try {
            service.removeAccount(AltClient.getVuid(), response, account,value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns null for a hidden type or a failed call, the same as for a missing password.
	 */
	public String getPassword(Account account) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.getPassword(AltClient.getVuid(), account);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

	public String getUserData(Account account, String key) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.getUserData(AltClient.getVuid(), account, key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Does nothing for a hidden type, and the caller is not told.
	 */
	public void setUserData(Account account, String key, String value) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                service.setUserData(AltClient.getVuid(), account, key, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * The check uses accountType directly. The fallback is an empty insertion-ordered map, but a
	 * null from the service is returned unchanged.
	 */
	public Map getAccountsMap(String key, String accountType) {
        try {
            if (!AccountTypeChecker.isHiddenType(accountType, false)) {
                return service.getAccountsVisibilityForPackage(AltClient.getVuid(), key, accountType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new LinkedHashMap();
    }

	/**
	 * Forwards the features array to the service's hasFeatures.
	 */
	public void getAccountFeaturesAsync(IAccountManagerResponse response,
										Account account,
										String[] features) {
		try {
			if (AccountTypeChecker.isHiddenType(account.type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
        try {
            service.hasFeatures(AltClient.getVuid(), response, account, features);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Checks the plain type string instead of an Account, then calls the service's
	 * getAuthTokenLabel with type and authToken.
	 */
	public void getAuthTokenByTypeAsync(IAccountManagerResponse response,
										String type,
										String authToken) {
		try {
			try {
				if (AccountTypeChecker.isHiddenType(type, false)) {
					response.onError(4,
							"account.type does not exist");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		service.getAuthTokenLabel(
				AltClient.getVuid(), response, type, authToken);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Forwards every argument, in order, to the service's addAccount.
	 */
	public void addAccountByTypeAsync(IAccountManagerResponse response,
									  String type,
									  String authToken,
									  String[] features,
									  boolean expectActivity,
									  Bundle options) {
		try {
			try {
				if (AccountTypeChecker.isHiddenType(type, false)) {
					response.onError(4,
							"account.type does not exist");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		service.addAccount(AltClient.getVuid(), response, type, authToken, features, expectActivity, options);
		} catch (RemoteException e) {
			e.printStackTrace();
        }
	}

	/**
	 * Calls the service's getAccounts with type and features. No filtering is applied here, unlike
	 * the array-returning methods.
	 */
	public void getFeaturesByTypeAsync(IAccountManagerResponse response,
									   String type,
									   String[] features) {
		try {
			if (AccountTypeChecker.isHiddenType(type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		try {
			service.getAccounts(AltClient.getVuid(), response, type, features);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards type and has to the service's editProperties.
	 */
	public void hasFeaturesByTypeAsync(IAccountManagerResponse response,
									   String type,
									   boolean has) {
		try {
			if (AccountTypeChecker.isHiddenType(type, false)) {
				response.onError(4,
						"account.type does not exist");
				return;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		try {
			service.editProperties(AltClient.getVuid(), response, type, has);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes secret as the last argument of the service's invalidateAuthToken.
	 */
	public void setAccountSecret(String accountType, String secret) {
        try {
            if (!AccountTypeChecker.isHiddenType(accountType, false)) {
                service.invalidateAuthToken(AltClient.getVuid(), accountType, secret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the service's setAccountVisibility result, or false for a hidden type or a failure.
	 */
	public boolean setAccountFlag(Account account, String flagName, int value) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.setAccountVisibility(AltClient.getVuid(), account, flagName, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	public boolean addAccountExplicitly(Account account, String password, Bundle extras) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.addAccountExplicitly(AltClient.getVuid(), account, password, extras);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * The && short-circuits, so a hidden type returns false without ever calling the service.
	 */
	public boolean addAccountExplicitlyWithMap(Account account, String password, Bundle extras, Map userDataMap) {
        try {
            return  !AccountTypeChecker.isHiddenType(account.type, false) &&
					service.addAccountExplicitlyWithVisibility(AltClient.getVuid(), account, password, extras, userDataMap);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * No hidden-type check is made; any type is passed straight to hasAuthenticator.
	 */
	public boolean removeAccountsByType(String accountType) {
        try {
			return service.hasAuthenticator(AltClient.getVuid(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * -1 marks both a hidden type and a failed call.
	 */
	public int getAccountFlag(Account account, String flagName) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.getAccountVisibility(AltClient.getVuid(), account, flagName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

	public void clearPassword(Account account) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                service.clearPassword(AltClient.getVuid(), account);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	public boolean removeAccountExplicitly(Account account) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.removeAccountExplicitly(AltClient.getVuid(), account);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

	public String getPreviousName(Account account) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.getPreviousName(AltClient.getVuid(), account);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Returns the result of the service's accountAuthenticated, not a removal.
	 */
	public boolean removeAccount(Account account) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.accountAuthenticated(AltClient.getVuid(),account);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * On failure returns a zero-length array; otherwise the result is filtered by both type and
	 * package.
	 */
	public AuthenticatorDescription[] getAuthenticatorTypes() {
        try {
            AuthenticatorDescription[] descriptions = service.getAuthenticatorTypes(AltClient.getVuid());
            return filterAuthenticators(descriptions);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new  AuthenticatorDescription[0];
    }

	/**
	 * Filters with the flag true, while the per-account methods here pass false.
	 */
	public Account[] getAccountsByType(String accountType) {
        try {
            return filterAccounts(service.getAccountsByType(AltClient.getVuid(),accountType));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new Account[0];
    }

	/**
	 * Calls the service's setPassword, passing key as the password value.
	 */
	public void clearUserData(Account account, String key) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                service.setPassword(AltClient.getVuid(), account,key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Calls the service's getAccountPackageVisibility. The fallback is an empty HashMap, whose
	 * iteration order is unspecified.
	 */
	public Map getUserDataMap(Account account) {
        try {
            if (!AccountTypeChecker.isHiddenType(account.type, false)) {
                return service.getAccountPackageVisibility(AltClient.getVuid(), account);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new HashMap();
    }



}
