/*
 * Reports the outcome of a remote call as data, an error message or a Fail.
 */
package com.taldelix.five.core.event;

import com.taldelix.five.core.model.Fail;

public interface IRemoteServiceCallback<T> {
  void onSuccess(T data);
  void onError(String message);
  void onFail(Fail error);
}
