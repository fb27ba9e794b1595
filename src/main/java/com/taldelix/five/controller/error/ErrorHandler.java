/*
 * Declares how errors and failures are reported, how a loading dialog is shown or hidden, and how
 * listeners are registered.
 */
package com.taldelix.five.controller.error;

import com.taldelix.five.core.model.Fail;

public interface ErrorHandler {
	void handleError(String error);

	void handleFail(Fail fail);

	void manageLoadDialog(boolean show);

	void manageLoadDialog(boolean show, String message);

	void addListener(ErrorHandlerListener listener);

	void removeListener(ErrorHandlerListener listener);
}
