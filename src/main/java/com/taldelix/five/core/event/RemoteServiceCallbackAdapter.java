/*
 * Implements all three callbacks as no-ops, so callers can subclass it and override only the
 * outcomes they handle.
 */
package com.taldelix.five.core.event;

import com.taldelix.five.core.model.Fail;

public class RemoteServiceCallbackAdapter<T> implements IRemoteServiceCallback<T> {
  @Override
  public void onSuccess(T data) {

  }

  @Override
  public void onError(String message) {

  }

  @Override
  public void onFail(Fail error) {

  }
}
