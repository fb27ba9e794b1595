/*
 * No-op IDatabaseCallback, so subclasses override onResult only where they need it.
 */
package com.taldelix.five.core.event;

public class DatabaseCallbackAdapter<T> implements IDatabaseCallback<T> {
  @Override
  public void onResult(T data) {

  }
}
