package com.taldelix.five.core.event;

/**
 * Generic interface to receive a callback with a result.
 *
 * @param <T> type of data which should be return with callback
 */
public interface IDatabaseCallback<T> {
  /**
   * DatabaseCallbackAdapter provides an empty default for callers that ignore results.
   */
  void onResult(T data);
}
