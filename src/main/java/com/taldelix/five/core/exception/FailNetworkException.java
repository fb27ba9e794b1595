/*
 * Unchecked exception that carries a Fail. The no-argument constructor leaves fail null until
 * setFail is called.
 */
package com.taldelix.five.core.exception;

import com.taldelix.five.core.model.Fail;

public class FailNetworkException extends RuntimeException {
  
  private Fail fail;
  
  public FailNetworkException(Fail fail) {
    this.fail = fail;
  }
  
  public FailNetworkException() {
  }
  
  public Fail getFail() {
    return fail;
  }
  
  public void setFail(Fail fail) {
    this.fail = fail;
  }
}
